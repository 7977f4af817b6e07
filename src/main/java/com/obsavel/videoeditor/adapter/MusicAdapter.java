/*
 * Keeps a growing list of music materials and builds one row per item with its name, description
 * and a use button; pressing use passes the adapter and that row's material to the listener. The
 * host replaces content by calling clear() and then setList(), and updates the list only when it
 * passes notify true.
 */
package com.obsavel.videoeditor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.db.MusicDao;
import com.obsavel.videoeditor.gsonentity.Material;

import java.util.ArrayList;

/**
 * The music rows of an operation page: each shows the music's name and description; a tap on the
 * row previews it (the host's item click), its button hands the music to the listener to use.
 */
public class MusicAdapter extends BaseAdapter {

    /** Told which music the user chose to use. */
    public interface MusicAdapterListener {
        void onMaterialSelected(MusicAdapter musicAdapter, Material material);
    }

    private final Activity activity;
    private final MusicAdapterListener listener;
    private final ArrayList<Material> materials = new ArrayList<>();

    public MusicAdapter(Activity activity, boolean fromEditor, int mode, MusicAdapterListener listener,
                        MusicDao musicDao, String categoryName, String tagName, View.OnClickListener proListener) {
        this.activity = activity;
        // The listener is called on every use press without a null check, so it must be non-null.
        this.listener = listener;
    }

    public void clear() {
        // Empties the list without notifying, so a following setList(..., true) or an explicit
        // notify redraws it.
        materials.clear();
    }

    public void setList(ArrayList<Material> list, boolean notify) {
        // Appends rather than replaces: two calls with 10 items each give 20 rows unless clear()
        // ran between them.
        materials.addAll(list);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public Material getMaterial(int position) {
        return materials.get(position);
    }

    @Override
    public int getCount() {
        return materials.size();
    }

    @Override
    public Object getItem(int position) {
        return getMaterial(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the material ids, not positions.
        return materials.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled; every field and the click listener are set again below, so nothing
        // from a previous material stays behind.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_operation_music, parent, false);
        }
        final Material material = materials.get(position);
        ((TextView) convertView.findViewById(R.id.tv_music_name)).setText(material.getMaterial_name());
        TextView tagGroup = (TextView) convertView.findViewById(R.id.tv_tag_group);
        tagGroup.setText(material.getMaterial_paper());
        // The description view is tagged with the material id so it can be found by tag later,
        // whatever row holds it.
        tagGroup.setTag("tv_tag_group" + material.getId());
        Button use = (Button) convertView.findViewById(R.id.btn_music_use);
        // A fresh listener per bind captures this row's material, so a recycled row reports its
        // current music.
        use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMaterialSelected(MusicAdapter.this, material);
            }
        });
        return convertView;
    }
}
