/*
 * Lists one server category of music and either previews or picks a tapped entry. onCreate sends a
 * single list request, and the callback is posted to the main thread. There, each material's
 * material_pic is made absolute and the material is appended to musics while its name goes to the
 * adapter, so rows and materials share positions. A tap either starts PlayService or calls pick.
 * pick returns an installed file through MaterialOpenTask; otherwise it downloads the music with
 * this screen as the application-wide listener, and onDownloadFinish calls pick again. Subclasses
 * change only listAction.
 */
package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.makerperf.videoeditor.R;
import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.VsCommunity.Api.VSCommunityRequest;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.MaterialResult;
import com.obsavel.videoeditor.gsonentity.MusicInfoBean;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.manager.StoragePaths;
import com.obsavel.videoeditor.materialdownload.MaterialDownloadListener;
import com.obsavel.videoeditor.materialdownload.MaterialDownloader;
import com.obsavel.videoeditor.music.PlayService;
import com.obsavel.videoeditor.util.MaterialOpenTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A music category (extras "categoryTitle" and "category_material_tag_id"): the server's music of
 * that category; a tap plays its preview (a music material's material_pic is its audio) through
 * PlayService, which stops when the screen is left. Opened by the editor to pick its music (extra
 * "editor_mode"), a tap downloads the music into the music folder and hands it back (result 1).
 */
public class MaterialMusicActivity extends BaseActivity implements VSApiInterFace,
        AdapterView.OnItemClickListener, MaterialDownloadListener {

    /**
     * Parallel to the adapter's rows: index n is the material shown at list position n.
     */
    private final List<Material> musics = new ArrayList<>();
    /**
     * Request and download callbacks are posted through this handler, so the adapter and toasts
     * are touched on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayAdapter<String> adapter;
    /**
     * Null when the screen is opened from the store; any other value turns taps into picks and is
     * passed on to MaterialOpenTask.
     */
    private String editorMode;
    /**
     * The music whose download is awaited. onDownloadFinish matches finished downloads against its
     * id.
     */
    private Material picked;

    /** The server action that lists this screen's category. */
    protected String listAction() {
        // MaterialSoundsActivity overrides only this; the parameters and the parsing stay the
        // same.
        return "/musicClient/getMusics.htm";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_music);
        setTitle(getIntent().getStringExtra("categoryTitle"));
        editorMode = getIntent().getStringExtra("editor_mode");
        ListView list = (ListView) findViewById(R.id.lv_material_music);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        Map<String, Object> param = new HashMap<>();
        // A missing tag extra sends typeId 0. This is the screen's only request and always uses
        // startId 0.
        param.put("typeId", getIntent().getIntExtra("category_material_tag_id", 0));
        param.put("startId", 0);
        VSCommunityRequest request = VSCommunityRequest.getInstance();
        // Passing this as the listener routes the reply to VideoShowActionApiCallBake.
        request.putParam(param, this, this);
        request.sendRequest(listAction());
    }

    @Override
    public void VideoShowActionApiCallBake(String actionId, final int status, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Any status but 1 shows a toast and leaves the list as it was.
                if (status != 1) {
                    Toast.makeText(MaterialMusicActivity.this, R.string.network_bad, Toast.LENGTH_SHORT).show();
                    return;
                }
                MaterialResult result = new Gson().fromJson(msg, MaterialResult.class);
                for (Material music : result.getMateriallist()) {
                    // Rewritten in place: with resource_url "base/" and material_pic "a.mp3", the
                    // material keeps "base/a.mp3", which the preview then plays.
                    music.setMaterial_pic(result.getResource_url() + music.getMaterial_pic());
                    musics.add(music);
                    adapter.add(music.getMaterial_name());
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Material music = musics.get(position);
        if (editorMode != null) {
            pick(music);
            return;
        }
        // The service gets the id and the absolute audio address built in the callback.
        startService(new Intent(this, PlayService.class).setAction(PlayService.ACTION_MEDIA_PLAY)
                .putExtra("musicInfoBean", new MusicInfoBean(music.getId(), music.getMaterial_pic())));
    }

    /** An installed music goes back to the editor; one not yet downloaded is downloaded first. */
    private void pick(Material music) {
        // A file already at the music path skips the download; MaterialOpenTask builds the result
        // Intent, which goes back with result code 1.
        if (new File(music.getMusicPath()).isFile()) {
            new MaterialOpenTask(this, music, new MaterialOpenTask.MaterialOpenCallback() {
                @Override
                public void onOpen(Intent data) {
                    setResult(1, data);
                    finish();
                }
            }, editorMode).start();
            return;
        }
        picked = music;
        // The application holds one listener slot, so this replaces whatever screen was registered
        // before.
        VideoEditorApplication.getInstance().materialDownloadListener = this;
        SiteInfoBean bean = new SiteInfoBean();
        // The id is stored as a String; onDownloadFinish compares it in the same "" + id form.
        bean.materialID = "" + music.getId();
        bean.materialName = music.getMaterial_name();
        bean.sURL = music.getDown_zip_url();
        bean.sFilePath = StoragePaths.getSceneMaterialDownloadDir();
        MaterialDownloader.startDownload(bean, this);
    }

    /**
     * Progress is ignored; the picking screen shows none.
     */
    @Override
    public void onDownloadProgress(Object bean) {
    }

    @Override
    public void onDownloadError(Exception e, String msg, Object bean) {
        // Unlike the finish callback, this reports a failure of any material, without checking its
        // id.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MaterialMusicActivity.this, R.string.download_fail_try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDownloadFinish(Object bean) {
        // The listener slot is shared, so finished downloads of other materials are ignored here.
        if (!((SiteInfoBean) bean).materialID.equals("" + picked.getId())) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // pick runs again. If the file is now at the music path it is handed back;
                // otherwise another download starts.
                pick(picked);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the preview whenever the screen leaves the foreground, including after a pick
        // finishes it.
        startService(new Intent(this, PlayService.class).setAction(PlayService.ACTION_MEDIA_STOP_SERVICE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if this screen still holds the slot, so a newer screen's registration
        // survives.
        if (VideoEditorApplication.getInstance().materialDownloadListener == this) {
            VideoEditorApplication.getInstance().materialDownloadListener = null;
        }
    }
}
