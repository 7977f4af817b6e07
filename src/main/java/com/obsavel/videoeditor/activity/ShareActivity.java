package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.billing.InAppPurchaseUtil;
import com.obsavel.videoeditor.draftbox.ShareAdsFragment;
import com.obsavel.videoeditor.tool.AdConfig2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xvideo.videoeditor.database.MediaDatabase;

/**
 * Export and share. Given a project ("serializableImgData") and no file, it offers the export
 * quality and starts the export screen. Given a finished file ("path"), it shows where the file
 * is, lists the apps that take it (choosing one sends the file through the FileProvider) and
 * shows an ad unless the user paid to be free of them.
 */
public class ShareActivity extends AppCompatActivity {
    private MediaDatabase mediaDatabase;
    private String path;
    private List<ResolveInfo> channels = new ArrayList<ResolveInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        setTitle(R.string.share_title);
        path = getIntent().getStringExtra("path");
        mediaDatabase = (MediaDatabase) getIntent().getSerializableExtra("serializableImgData");
        if (path == null && mediaDatabase != null) {
            findViewById(R.id.ll_share_quality).setVisibility(View.VISIBLE);
            int[] buttons = {R.id.bt_share_quality_low, R.id.bt_share_quality_medium, R.id.bt_share_quality_high};
            for (int i = 0; i < buttons.length; i++) {
                final int quality = i + 1;
                findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        export(quality);
                    }
                });
            }
        } else if (path != null) {
            findViewById(R.id.ll_share_result).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_share_path)).setText(getString(R.string.share_saved_to, path));
            listChannels();
            if (savedInstanceState == null && !AdConfig2.isAdFreeFirstChannel(this)) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fl_share_ads, ShareAdsFragment.newInstance()).commit();
            }
        } else {
            finish();
        }
    }

    /**
     * Quality 1 (480p), 2 (720p) or 3 (1080p); the export screen comes back here with the file.
     * 1080p is a VIP privilege (or unlocked for a day by a rewarded ad): others get the VIP page.
     */
    private void export(int quality) {
        if (quality == 3 && !AdConfig2.isVipUser(this) && !UserPrefs.isExportLockAd(this)) {
            InAppPurchaseUtil.showVipPage(this, "ex1080p", "share_1080p");
            return;
        }
        Intent intent = new Intent(this, FullScreenExportActivity.class);
        intent.putExtra("serializableImgData", mediaDatabase);
        intent.putExtra("exportvideoquality", quality);
        intent.putExtra("shareChannel", 0);
        String exportType = getIntent().getStringExtra("exporttype");
        intent.putExtra("exporttype", exportType == null ? "4" : exportType);
        intent.putExtra("editorType", getIntent().getStringExtra("editorType"));
        intent.putExtra("name", getIntent().getStringExtra("name"));
        intent.putExtra("ordinal", getIntent().getIntExtra("ordinal", 0));
        startActivity(intent);
        finish();
    }

    private void listChannels() {
        final Intent send = shareIntent();
        if (send != null) {
            channels = getPackageManager().queryIntentActivities(send, 0);
        }
        ArrayList<CharSequence> labels = new ArrayList<CharSequence>();
        for (ResolveInfo channel : channels) {
            labels.add(channel.loadLabel(getPackageManager()));
        }
        ListView list = (ListView) findViewById(R.id.lv_share_channels);
        list.setEmptyView(findViewById(R.id.tv_share_no_channel));
        list.setAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ResolveInfo channel = channels.get(position);
                startActivity(new Intent(send).setClassName(channel.activityInfo.packageName, channel.activityInfo.name));
            }
        });
    }

    /** A send of the file by its content URI, or null when the file is outside the shared folders. */
    private Intent shareIntent() {
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path));
        } catch (IllegalArgumentException e) {
            return null;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(path.toLowerCase().endsWith(".gif") ? "image/gif" : "video/*");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return send;
    }
}
