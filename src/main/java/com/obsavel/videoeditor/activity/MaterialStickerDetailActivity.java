/*
 * Shows one sticker and drives a single button through its download and apply states. showState
 * derives the button from two shared sources: a record in the download manager's siteInfoDao means
 * installed, and an entry in the application's task list with state 1 means downloading. onResume
 * claims the application's one download listener slot, and onPause gives it up. A click either
 * applies the installed sticker or builds a SiteInfoBean from the material and starts its
 * download. Download callbacks arrive through the listener and repaint the button via the
 * main-thread handler.
 */
package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.manager.StoragePaths;
import com.obsavel.videoeditor.materialdownload.MaterialDownloadListener;
import com.obsavel.videoeditor.materialdownload.MaterialDownloader;

/**
 * A sticker's page (extra "material"): its picture and description and its download. When opened
 * to choose a sticker (extra "category_type" 1), a downloaded sticker is applied: the result is
 * RESULT_OK with its id as the String "apply_new_material_id".
 */
public class MaterialStickerDetailActivity extends BaseActivity implements MaterialDownloadListener,
        View.OnClickListener {

    /**
     * Required extra: the title is read from it right away in onCreate.
     */
    private Material material;
    /**
     * 1 means the screen was opened to choose a sticker; any other value means browsing.
     */
    private int categoryType;
    private Button actionButton;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_sticker_detail);
        material = (Material) getIntent().getSerializableExtra("material");
        categoryType = getIntent().getIntExtra("category_type", 0);
        setTitle(material.getMaterial_name());
        ((TextView) findViewById(R.id.tv_sticker_detail_name)).setText(material.getMaterial_name());
        ((TextView) findViewById(R.id.tv_sticker_detail_paper)).setText(material.getMaterial_paper());
        VideoEditorApplication.getInstance().displayImage(material.getMaterial_pic(),
                (ImageView) findViewById(R.id.iv_sticker_detail_pic), null);
        actionButton = (Button) findViewById(R.id.btn_sticker_detail_action);
        actionButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Claiming the slot on every resume takes it back from screens opened meanwhile.
        // showState(0) then re-reads a download that may have finished while paused.
        VideoEditorApplication.getInstance().materialDownloadListener = this;
        showState(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (VideoEditorApplication.getInstance().materialDownloadListener == this) {
            VideoEditorApplication.getInstance().materialDownloadListener = null;
        }
    }

    /**
     * Installed means the download manager has a site-info record for this id.
     */
    private boolean isInstalled() {
        return VideoEditorApplication.getInstance().getDownloadManager().siteInfoDao
                .getSiteInfo(material.getId()) != null;
    }

    private boolean isDownloading() {
        // Tasks are keyed by the id as a String, and only state 1 counts as downloading.
        SiteInfoBean task = VideoEditorApplication.getInstance().getTaskList().get("" + material.getId());
        return task != null && task.state == 1;
    }

    /**
     * Installed wins over downloading, which wins over idle. percent appears only in the
     * downloading text: 40 gives material_downloading formatted with 40.
     */
    private void showState(int percent) {
        if (isInstalled()) {
            // Browsing shows a disabled "downloaded" label; choosing shows an enabled apply
            // button.
            actionButton.setText(categoryType == 1 ? R.string.material_apply : R.string.material_downloaded);
            actionButton.setEnabled(categoryType == 1);
        } else if (isDownloading()) {
            actionButton.setText(getString(R.string.material_downloading, percent));
            actionButton.setEnabled(false);
        } else {
            actionButton.setText(R.string.material_download);
            actionButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // This branch is reachable only in choose mode, because the button stays disabled for an
        // installed sticker otherwise.
        if (isInstalled()) {
            setResult(RESULT_OK, new Intent().putExtra("apply_new_material_id", "" + material.getId()));
            finish();
            return;
        }
        // A positional constructor: argument order must match SiteInfoBean's, the material's id
        // fills two slots as a String, and its item list travels as JSON.
        SiteInfoBean bean = new SiteInfoBean(0, "", material.getDown_zip_url(),
                StoragePaths.getMaterialDownloadDir(), "" + material.getId(), 0, material.getMaterial_name(),
                material.getMaterial_icon(), "" + material.getId(), material.music_id, material.getMaterial_type(),
                0, material.getVer_code(), material.getPrice(), material.getMaterial_paper(), "",
                material.getMaterial_detail(), material.getPub_time(), material.getIs_new(),
                material.getMaterial_pic(), material.getMaterial_sort(), material.getMusic_timeStamp(),
                new Gson().toJson(material.getItemlist()), material.getFile_size(), 0, "", "", 1, null, null,
                null, "");
        MaterialDownloader.startDownload(bean, this);
        // Shows the downloading text at 0 if the downloader has already listed the task in state
        // 1; otherwise the idle label stays.
        showState(0);
    }

    @Override
    public void onDownloadProgress(Object bean) {
        final SiteInfoBean download = (SiteInfoBean) bean;
        // Progress of other materials is ignored, since the listener slot is shared by all
        // downloads.
        if (download.materialID.equals("" + material.getId())) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showState(download.getProgressText());
                }
            });
        }
    }

    @Override
    public void onDownloadError(Exception e, String msg, Object bean) {
        if (!((SiteInfoBean) bean).materialID.equals("" + material.getId())) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MaterialStickerDetailActivity.this, R.string.download_fail_try_again,
                        Toast.LENGTH_SHORT).show();
                showState(0);
            }
        });
    }

    @Override
    public void onDownloadFinish(Object bean) {
        // showState re-reads the installed record, so the label follows the actual state; 100
        // matters only if the task still counts as downloading.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showState(100);
            }
        });
    }
}
