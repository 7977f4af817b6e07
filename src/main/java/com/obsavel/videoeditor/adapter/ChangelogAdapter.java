/*
 * Lists changelog entries as one-line text rows through the platform's simple list item layout.
 */
package com.obsavel.videoeditor.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** The changelog's entries, one text row each. */
public class ChangelogAdapter extends ArrayAdapter<Object> {

    public ChangelogAdapter(Context context, ArrayList entries) {
        // Each entry's toString() text fills the single text view of
        // android.R.layout.simple_list_item_1.
        super(context, android.R.layout.simple_list_item_1, entries);
    }
}
