/*
 * Shows a full-width bottom popup with GIF, MP3 and cancel choices, and turns a choice into a
 * launch of the video picker. Every tap closes the popup first. GIF and MP3 both open
 * EditorChooseActivityTab in video-input mode with the bottom bar hidden, and differ only in the
 * editortype extra.
 */
package com.obsavel.videoeditor.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;

/** The home screen's bottom popup: turn a video into a GIF or into an MP3 (each picks the video first). */
public class ConvertPopupWindow extends PopupWindow implements View.OnClickListener {
    private final Context context;

    public ConvertPopupWindow(Context context) {
        // The final true makes the popup focusable, so it takes key and touch focus while open.
        super(LayoutInflater.from(context).inflate(R.layout.popup_convert, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        // A transparent background drawable is set so the layout's own look shows through with no
        // default frame.
        setBackgroundDrawable(new ColorDrawable(0));
        getContentView().findViewById(R.id.tv_convert_gif).setOnClickListener(this);
        getContentView().findViewById(R.id.tv_convert_mp3).setOnClickListener(this);
        getContentView().findViewById(R.id.tv_convert_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.tv_convert_cancel) {
            return;
        }
        Intent intent = new Intent(context, EditorChooseActivityTab.class);
        intent.putExtra("type", "input");
        intent.putExtra("load_type", "video");
        intent.putExtra("bottom_show", "false");
        // Cancel returned above, so any id other than the GIF row here is treated as the MP3 row.
        intent.putExtra("editortype", v.getId() == R.id.tv_convert_gif ? "gif_video" : "mp3");
        // Starting an activity from a context that is not an Activity requires the new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
