package com.obsavel.videoeditor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.obsavel.videoeditor.db.EffectDao;
import com.obsavel.videoeditor.gsonentity.Material;

/** The operation page's FX list: the theme list over the FX store, downloading each FX's zip. */
public class EffectAdapter extends ThemeAdapter {

    public EffectAdapter(LayoutInflater inflater, Activity activity, EffectDao dao, View.OnClickListener proListener) {
        super(inflater, activity, dao, proListener);
    }

    @Override
    protected String downloadUrl(Material material) {
        return material.getDown_zip_url();
    }
}
