// Stand-in for the Facebook SDK's share dialog: without the Facebook app no share can run, so a
// result for its request code ends in the callback's cancel (RESULT_CANCELED) or error.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

public class ShareDialog {
    public static final int REQUEST_CODE = 0xface;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) manager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                String postId = data == null ? null : data.getStringExtra("postId");
                if (resultCode == Activity.RESULT_OK && postId != null) {
                    callback.onSuccess(new Sharer.Result(postId));
                } else if (resultCode == Activity.RESULT_OK) {
                    callback.onError(new FacebookException("no post"));
                } else {
                    callback.onCancel();
                }
                return true;
            }
        });
    }
}
