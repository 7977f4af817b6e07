package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.draftbox.DraftBoxFragment;
import com.obsavel.videoeditor.draftbox.MyStudioFragment;
import com.obsavel.videoeditor.event.EventCenter;
import com.obsavel.videoeditor.event.EventData;
import com.obsavel.videoeditor.event.EventListener;
import com.obsavel.videoeditor.gsonentity.MyStudioBatchDeleteInfo;

/**
 * My Studio: the exported videos (tab 0) and the drafts (tab 1); REQUEST_CODE picks the tab. While a
 * tab selects rows for deleting (event 24) the bar shows the count; its buttons post the tab's
 * delete or cancel code (videos 26/27, drafts 28/29); event 25 hides the bar.
 */
public class MyStudioActivity extends BaseActivity implements EventListener {
    public static final int REQUEST_EDITOR = 1;
    private ViewPager viewPager;
    private View batchBar;
    private TextView batchCount;
    private int batchType;
    private final MyStudioFragment videosFragment = new MyStudioFragment();
    private final DraftBoxFragment draftsFragment = new DraftBoxFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_studio);
        Toolbar toolbar = (Toolbar) findViewById(com.aiming.mdt.R.id.toolbar);
        toolbar.setTitle(R.string.my_studio);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        batchBar = findViewById(R.id.ll_batch_bar);
        batchCount = (TextView) findViewById(R.id.tv_batch_count);
        videosFragment.requestCode = REQUEST_EDITOR;
        final String[] titles = {getString(R.string.my_studio_videos), getString(R.string.my_studio_drafts)};
        viewPager = (ViewPager) findViewById(R.id.vp_my_studio);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? videosFragment : draftsFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        viewPager.setCurrentItem(getIntent().getIntExtra("REQUEST_CODE", 0) == 1 ? 1 : 0);
        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCenter.getInstance().post(batchType == 0 ? 26 : 28, null);
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCenter.getInstance().post(batchType == 0 ? 27 : 29, null);
            }
        });
        EventCenter.getInstance().register(24, this);
        EventCenter.getInstance().register(25, this);
    }

    @Override
    public void onEvent(EventData event) {
        if (event.getCode() == 24) {
            MyStudioBatchDeleteInfo info = (MyStudioBatchDeleteInfo) event.getData();
            batchType = info.getType();
            batchCount.setText(getString(R.string.my_studio_selected, info.getSize()));
            batchBar.setVisibility(View.VISIBLE);
        } else {
            batchBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        videosFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        EventCenter.getInstance().unregister(24, this);
        EventCenter.getInstance().unregister(25, this);
        super.onDestroy();
    }
}
