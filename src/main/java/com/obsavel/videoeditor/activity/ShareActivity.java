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
import android.widget.Toast;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.FaceBookInterstitialShareResultAd;
import com.obsavel.videoeditor.ads.FaceBookInterstitialShareResultAdDef;
import com.obsavel.videoeditor.billing.InAppPurchaseUtil;
import com.obsavel.videoeditor.draftbox.ShareAdsFragment;
import com.obsavel.videoeditor.tool.AdConfig2;
import com.obsavel.videoeditor.tool.PreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;

/**
 * Export and share. Given a project ("serializableImgData") and no file, it offers the export
 * quality and the channels the export screen sends to, and starts the export screen; a GIF project
 * ("editorType" gif_video) exports as a GIF at the settings' GIF quality. Given a finished file
 * ("path"), it shows where the file is, lists the apps that take it (choosing one sends the file
 * through the FileProvider) and shows an ad unless the opener turned ads off ("enableads") or the
 * user paid to be free of them.
 */
public class ShareActivity extends AppCompatActivity {
    private MediaDatabase mediaDatabase;
    private String path;
    private List<ResolveInfo> channels = new ArrayList<ResolveInfo>();
    /** The export screen's channel number of each offered channel; the one chosen and its app. */
    private final List<Integer> channelNumbers = new ArrayList<Integer>();
    private int shareChannel;
    private ResolveInfo shareApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        setTitle(R.string.share_title);
        path = getIntent().getStringExtra("path");
        mediaDatabase = (MediaDatabase) getIntent().getSerializableExtra("serializableImgData");
        if (path == null && mediaDatabase != null && "gif_video".equals(getIntent().getStringExtra("editorType"))) {
            export(PreferenceUtil.getFaceResolution(this, 1) + 1);
        } else if (path == null && mediaDatabase != null) {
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
            findViewById(R.id.ll_share_result).setVisibility(View.VISIBLE);
            offerChannels();
        } else if (path != null) {
            findViewById(R.id.ll_share_result).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_share_path)).setText(getString(R.string.share_saved_to, path));
            listChannels();
            if (savedInstanceState == null && getIntent().getBooleanExtra("enableads", true)
                    && !AdConfig2.isAdFreeFirstChannel(this)) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fl_share_ads, ShareAdsFragment.newInstance()).commit();
                if (!VideoEditorApplication.shareResultInterstitialShown) {
                    if (FaceBookInterstitialShareResultAd.getInstance().isLoaded()) {
                        FaceBookInterstitialShareResultAd.getInstance().showAd(this);
                    } else if (FaceBookInterstitialShareResultAdDef.getInstance().isLoaded()) {
                        FaceBookInterstitialShareResultAdDef.getInstance().showAd(this);
                    }
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Quality 1 (480p), 2 (720p) or 3 (1080p), or for a GIF 1 to 3 (320 to 640), in the frame of the
     * project's first clip; the export screen sends the file to the chosen channel, or comes back
     * here with it. 1080p is a VIP privilege (or unlocked for a day by a rewarded ad): others get
     * the VIP page.
     */
    private void export(int quality) {
        boolean gif = "gif_video".equals(getIntent().getStringExtra("editorType"));
        if (!gif && quality == 3 && !AdConfig2.isVipUser(this) && !UserPrefs.isExportLockAd(this)) {
            InAppPurchaseUtil.showVipPage(this, "ex1080p", "share_1080p");
            return;
        }
        Intent intent = new Intent(this, FullScreenExportActivity.class);
        intent.putExtra("serializableImgData", mediaDatabase);
        intent.putExtra("exportvideoquality", quality);
        MediaClip first = mediaDatabase.getClipArray().isEmpty() ? null : mediaDatabase.getClipArray().get(0);
        if (first != null && first.width > 0 && first.height > 0) {
            intent.putExtra("glViewWidth", first.width).putExtra("glViewHeight", first.height);
        }
        intent.putExtra("shareChannel", shareChannel);
        intent.putExtra("paramResolveInfo", shareApp);
        if (gif) {
            intent.putExtra("gif_video_activity", "gif_video_activity");
        }
        String exportType = getIntent().getStringExtra("exporttype");
        intent.putExtra("exporttype", exportType == null ? "4" : exportType);
        intent.putExtra("editorType", getIntent().getStringExtra("editorType"));
        intent.putExtra("name", getIntent().getStringExtra("name"));
        intent.putExtra("ordinal", getIntent().getIntExtra("ordinal", 0));
        startActivity(intent);
        finish();
    }

    /**
     * The export screen's channels whose app the device has: YouTube (6), Facebook (3), Messenger
     * (14), Instagram (5), WhatsApp (9), email (13) and SMS (10). A channel exports at the settings'
     * export quality (fast 1, HD 2); set to manual, the quality buttons then choose it.
     */
    private void offerChannels() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("video/*");
        Intent[] apps = {new Intent(send).setPackage("com.google.android.youtube"),
                new Intent(send).setPackage("com.facebook.katana"), new Intent(send).setPackage("com.facebook.orca"),
                new Intent(send).setPackage("com.instagram.android"), new Intent(send).setPackage("com.whatsapp"),
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))};
        int[] numbers = {6, 3, 14, 5, 9, 13, 10};
        for (int i = 0; i < apps.length; i++) {
            List<ResolveInfo> found = getPackageManager().queryIntentActivities(apps[i], 0);
            if (!found.isEmpty()) {
                channels.add(found.get(0));
                channelNumbers.add(numbers[i]);
            }
        }
        showChannels(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                shareChannel = channelNumbers.get(position);
                shareApp = channels.get(position);
                int quality = PreferenceUtil.getExportQuality(ShareActivity.this, 0);
                if (quality == 0) {
                    Toast.makeText(ShareActivity.this, R.string.share_quality_tip, Toast.LENGTH_SHORT).show();
                } else {
                    export(quality);
                }
            }
        });
    }

    private void listChannels() {
        final Intent send = shareIntent();
        if (send != null) {
            channels = getPackageManager().queryIntentActivities(send, 0);
        }
        showChannels(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ResolveInfo channel = channels.get(position);
                startActivity(new Intent(send).setClassName(channel.activityInfo.packageName, channel.activityInfo.name));
            }
        });
    }

    private void showChannels(AdapterView.OnItemClickListener listener) {
        ArrayList<CharSequence> labels = new ArrayList<CharSequence>();
        for (ResolveInfo channel : channels) {
            labels.add(channel.loadLabel(getPackageManager()));
        }
        ListView list = (ListView) findViewById(R.id.lv_share_channels);
        list.setEmptyView(findViewById(R.id.tv_share_no_channel));
        list.setAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(listener);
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
