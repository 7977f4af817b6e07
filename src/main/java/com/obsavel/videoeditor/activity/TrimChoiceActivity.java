/*
 * Lets the user choose between two trim modes and opens the video chooser set up for the chosen
 * one. onCreate sets up a back-arrow toolbar and sizes both preview images from the screen width
 * at a fixed 680:412 aspect. Both tiles send the same chooser intent, which differs only in the
 * editortype extra and the logged analytics event. The static instance field points at the most
 * recently created activity.
 */
package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.makerperf.videoeditor.R;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;

public class TrimChoiceActivity extends BaseActivity implements OnClickListener {
    /**
     * Set in onCreate and never cleared in this class, so it keeps pointing at the last created
     * instance even after that instance finishes.
     */
    public static TrimChoiceActivity instance;
    private Context context;
    private Toolbar toolbar;
    private ImageView imageLeft;
    private ImageView imageRight;
    private RelativeLayout quickTrimLayout;
    private RelativeLayout ultraCutLayout;
    private boolean pendingFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim_choice);
        context = this;
        instance = this;
        toolbar = (Toolbar) findViewById(com.aiming.mdt.R.id.toolbar);
        toolbar.setTitle(R.string.editor_mode_choose_tip);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageLeft = (ImageView) findViewById(R.id.imageView1);
        imageRight = (ImageView) findViewById(R.id.imageView2);
        // Each image spans the screen width minus the left margin taken twice; for a 1080 px
        // screen and a 30 px margin the width is 1020 and the height is 1020 * 412 / 680 = 618,
        // with integer division dropping any fraction.
        int trimImageWidth = VideoEditorApplication.getScreenWidth(activityContext, true) - activityContext.getResources().
                getDimensionPixelSize(R.dimen.syn_music_rl_margin_left) * 2;//680*412
        int trimImageHeight = trimImageWidth * 412 / 680;//680*412
        FrameLayout.LayoutParams trimParams = new FrameLayout.LayoutParams(trimImageWidth, trimImageHeight);
        imageLeft.setLayoutParams(trimParams);
        imageRight.setLayoutParams(trimParams);
        quickTrimLayout = (RelativeLayout) findViewById(R.id.rl_quick_trim);
        ultraCutLayout = (RelativeLayout) findViewById(R.id.rl_ultra_cut);
        quickTrimLayout.setOnClickListener(this);
        ultraCutLayout.setOnClickListener(this);
        MobclickAgent.onEvent(this, "TRIM_SELECT_MODE_PAGE_SHOW");
    }

    @Override
    public void onClick(View v) {
        // Both branches send type input, load_type video and bottom_show false; only editortype
        // differs, trim for quick trim and multi_trim for ultra cut, and this activity stays on
        // the back stack.
        Intent intent = new Intent();
        int id = v.getId();
        switch (id) {
            case R.id.rl_quick_trim:
                MobclickAgent.onEvent(context, "TRIM_SELECT_MODE_QUICK_CLICK");
                intent.setClass(context, EditorChooseActivityTab.class);
                intent.putExtra("type", "input");
                intent.putExtra("load_type", "video");
                intent.putExtra("bottom_show", "false");
                intent.putExtra("editortype", "trim");
                startActivity(intent);
                break;
            case R.id.rl_ultra_cut:
                MobclickAgent.onEvent(context, "TRIM_SELECT_MODE_ULTRA_CLICK");
                intent.setClass(context, EditorChooseActivityTab.class);
                intent.putExtra("type", "input");
                intent.putExtra("load_type", "video");
                intent.putExtra("bottom_show", "false");
                intent.putExtra("editortype", "multi_trim");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
