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
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.MaterialResult;
import com.obsavel.videoeditor.gsonentity.MusicInfoBean;
import com.obsavel.videoeditor.music.PlayService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A music category (extras "categoryTitle" and "category_material_tag_id"): the server's music of
 * that category; a tap plays its preview (a music material's material_pic is its audio) through
 * PlayService, which stops when the screen is left.
 */
public class MaterialMusicActivity extends BaseActivity implements VSApiInterFace,
        AdapterView.OnItemClickListener {

    private final List<Material> musics = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayAdapter<String> adapter;

    /** The server action that lists this screen's category. */
    protected String listAction() {
        return "/musicClient/getMusics.htm";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_music);
        setTitle(getIntent().getStringExtra("categoryTitle"));
        ListView list = (ListView) findViewById(R.id.lv_material_music);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        Map<String, Object> param = new HashMap<>();
        param.put("typeId", getIntent().getIntExtra("category_material_tag_id", 0));
        param.put("startId", 0);
        VSCommunityRequest request = VSCommunityRequest.getInstance();
        request.putParam(param, this, this);
        request.sendRequest(listAction());
    }

    @Override
    public void VideoShowActionApiCallBake(String actionId, final int status, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (status != 1) {
                    Toast.makeText(MaterialMusicActivity.this, R.string.network_bad, Toast.LENGTH_SHORT).show();
                    return;
                }
                MaterialResult result = new Gson().fromJson(msg, MaterialResult.class);
                for (Material music : result.getMateriallist()) {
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
        startService(new Intent(this, PlayService.class).setAction(PlayService.ACTION_MEDIA_PLAY)
                .putExtra("musicInfoBean", new MusicInfoBean(music.getId(), music.getMaterial_pic())));
    }

    @Override
    protected void onPause() {
        super.onPause();
        startService(new Intent(this, PlayService.class).setAction(PlayService.ACTION_MEDIA_STOP_SERVICE));
    }
}
