package com.obsavel.videoeditor.draftbox;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.control.CacheCodeManager;
import com.obsavel.videoeditor.control.ServerConfig;

/** A tab of the home screen: tells its host when attached and may take the back press. */
public abstract class BaseHomeFragment extends Fragment {

    public interface PageListener {
        void setPageListener(BaseHomeFragment fragment);
    }

    /** What the home screen does once the server's cache codes are in. */
    public interface HomeHost {
        void onCacheCodesLoaded();
    }

    /** The cache codes decide whether the home advert is fetched again: the host loads it now. */
    protected HomeHost homeHost = new HomeHost() {
        @Override
        public void onCacheCodesLoaded() {
            ServerConfig.homeOperationCacheCode = CacheCodeManager.materialOperationCacheCode;
            Activity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).loadHomeOperation();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PageListener) {
            ((PageListener) context).setPageListener(this);
        }
    }

    /** True when the tab used the back press itself. */
    public boolean shouldInterceptBack() {
        return false;
    }

    public boolean handleBackPressed() {
        return shouldInterceptBack();
    }
}
