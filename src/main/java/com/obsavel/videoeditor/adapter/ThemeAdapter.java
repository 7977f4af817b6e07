/*
 * Builds material cells from an appended list, shows each one's download state from the app-wide
 * state map and task list, and starts downloads on a tap. The state map and task list are shared
 * with the download code, and both are read again at tap time, so each tap acts on the current
 * state rather than the state at bind. Subclasses change only downloadUrl, which download() calls
 * to fill the task's URL.
 */
package com.obsavel.videoeditor.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.makerperf.videoeditor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.db.MaterialDbHelper;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.manager.StoragePaths;
import com.obsavel.videoeditor.materialdownload.MaterialDownloader;
import com.obsavel.videoeditor.tool.AdConfig2;
import com.obsavel.videoeditor.util.ImageOptionsFactory;
import com.obsavel.videoeditor.view.ProgressPieView;

import java.util.ArrayList;
import java.util.Map;

/**
 * A horizontal list of an operation page's themes: each cell shows its cover, its name and its
 * download state ("play"+id icon, "process"+id pie, which the page updates). Tapping the state
 * icon of a material not yet installed downloads it; a pro one goes to the pro-material ad first,
 * unless the ad already unlocked pro materials for the day.
 * The FX and text-style lists are the same list over their own store.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.Holder> {

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final ImageView state;
        final ProgressPieView progress;

        Holder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.iv_cover_material_item);
            name = (TextView) view.findViewById(R.id.tv_name_material_item);
            state = (ImageView) view.findViewById(R.id.iv_download_state_material_item);
            progress = (ProgressPieView) view.findViewById(R.id.progressPieView_material_item);
        }
    }

    private final LayoutInflater inflater;
    private final Activity activity;
    private final MaterialDbHelper dao;
    private final View.OnClickListener proListener;
    private final DisplayImageOptions options;
    /**
     * Filled only through setList, which appends; clear() first to replace.
     */
    private final ArrayList<Material> materials = new ArrayList<>();

    public ThemeAdapter(LayoutInflater inflater, Activity activity, MaterialDbHelper dao,
                        View.OnClickListener proListener) {
        this.inflater = inflater;
        this.activity = activity;
        this.dao = dao;
        this.proListener = proListener;
        // Cover images show the ic_load_bg drawable via these options while they load.
        options = ImageOptionsFactory.createOptions(R.drawable.ic_load_bg, true, true, true);
    }

    public void clear() {
        materials.clear();
    }

    public void setList(ArrayList<Material> list, boolean notify) {
        // Appends; e.g. two pages of 12 give 24 cells unless clear() ran in between.
        materials.addAll(list);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return materials.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_operation_material, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final Material material = materials.get(position);
        holder.name.setText(material.getMaterial_name());
        VideoEditorApplication.getInstance().displayImage(material.getMaterial_icon(), holder.cover, options);
        // Tags carry the material id so the page can find this cell's icon and pie by tag while a
        // download runs, whichever recycled cell holds it.
        holder.state.setTag("play" + material.getId());
        holder.progress.setTag("process" + material.getId());
        final String id = String.valueOf(material.getId());
        // Ids are keyed as strings in both shared maps, hence String.valueOf above.
        Integer state = VideoEditorApplication.getInstance().getMaterialStateMap().get(id);
        SiteInfoBean task = VideoEditorApplication.getInstance().getTaskList().get(id);
        // A failed download (task state 6) shows as paused and can be started again.
        int downloadState = task != null && task.state == 6 ? 5 : state == null ? 0 : state;
        holder.progress.setVisibility(downloadState == 1 ? View.VISIBLE : View.GONE);
        // State 1 (downloading) shows the pie in place of the icon; every other state shows the
        // icon.
        holder.state.setVisibility(downloadState == 1 ? View.GONE : View.VISIBLE);
        // An installed theme can be applied (add icon); other installed materials show as finished.
        int installed = material.getMaterial_type() == 5 || material.getMaterial_type() == 14
                ? R.drawable.ic_store_add : R.drawable.ic_store_finish;
        // States 2 and 3 show the installed image, 5 the pause image, anything else, including a
        // missing entry (0), the download image.
        holder.state.setImageResource(downloadState == 2 || downloadState == 3 ? installed
                : downloadState == 5 ? R.drawable.ic_store_pause : R.drawable.ic_store_download);
        holder.state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer current = VideoEditorApplication.getInstance().getMaterialStateMap().get(id);
                SiteInfoBean task = VideoEditorApplication.getInstance().getTaskList().get(id);
                // A tap goes on only when there is no state yet, the state is 4 or 5, or the task
                // failed (6); e.g. state 1 or an installed 2 returns with no effect.
                if (current != null && current != 4 && current != 5 && (task == null || task.state != 6)) {
                    return;
                }
                // A pro material is handed to the pro listener instead of downloading unless the
                // user is pro or the ad lock already opened pro materials.
                if (material.getIs_pro() == 1 && !AdConfig2.isProUser(activity)
                        && !UserPrefs.isMaterialLockAd(activity)) {
                    proListener.onClick(v);
                    return;
                }
                if (material.getIs_new() == 1) {
                    // A new material is stored once and its flag cleared in memory, so a later tap
                    // in this list does not store it again.
                    dao.save(material);
                    material.setIs_new(0);
                }
                download(material);
                // The cell switches to an empty pie at once, before any progress update reaches it
                // through the "process" tag.
                holder.state.setVisibility(View.GONE);
                holder.progress.setProgress(0);
                holder.progress.setVisibility(View.VISIBLE);
            }
        });
    }

    /** Starts the material's download into its material folder. */
    private void download(Material material) {
        SiteInfoBean bean = new SiteInfoBean();
        bean.materialID = String.valueOf(material.getId());
        bean.materialName = material.getMaterial_name();
        bean.materialIcon = material.getMaterial_icon();
        bean.materialPic = material.getMaterial_pic();
        bean.materialType = material.getMaterial_type();
        bean.materialVerCode = material.getVer_code();
        bean.fileSize = material.getFile_size();
        // The material's item list goes into the task as a JSON string.
        bean.itemList = new Gson().toJson(material.getItemlist());
        bean.sURL = downloadUrl(material);
        // Types 5 and 14 download into the scene folder, all others into the general material
        // folder; the same two types show the add image once installed.
        bean.sFilePath = material.getMaterial_type() == 5 || material.getMaterial_type() == 14
                ? StoragePaths.getSceneMaterialDownloadDir() : StoragePaths.getMaterialDownloadDir();
        // The task is handed off here; the new state then comes back through the shared state map
        // and task list that onBindViewHolder reads.
        MaterialDownloader.startDownload(bean, activity);
    }

    /** A theme's zip carries its music. */
    protected String downloadUrl(Material material) {
        // Uses the music zip URL when it is non-null, otherwise the plain zip URL.
        return material.getDown_zip_music_url() != null ? material.getDown_zip_music_url() : material.getDown_zip_url();
    }
}
