/*
 * Reuses the theme list over the text-style store, changing only which URL a download uses.
 */
package com.obsavel.videoeditor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.obsavel.videoeditor.db.TextStyleDao;
import com.obsavel.videoeditor.gsonentity.Material;

/** The operation page's text-style list: the theme list over the text-style store. */
public class TextStyleAdapter extends ThemeAdapter {

    public TextStyleAdapter(LayoutInflater inflater, Activity activity, TextStyleDao dao, View.OnClickListener proListener) {
        super(inflater, activity, dao, proListener);
    }

    @Override
    protected String downloadUrl(Material material) {
        // Always the plain zip URL, without the theme's preference for a music zip.
        return material.getDown_zip_url();
    }
}
