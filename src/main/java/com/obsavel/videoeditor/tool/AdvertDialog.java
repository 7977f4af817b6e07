/*
 * Shows one home advert's picture in a faded dialog with a close button. Tapping the picture
 * dismisses the dialog and, when the item has an advert link, opens that link with a view intent.
 * The close button only dismisses.
 */
package com.obsavel.videoeditor.tool;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.HomePosterAndMaterial;

/** A home advert of type 2: its picture; a tap opens its link. */
public class AdvertDialog extends Dialog {

    public AdvertDialog(final Context context, final HomePosterAndMaterial item) {
        super(context, R.style.fade_dialog_style);
        setContentView(R.layout.dialog_operation);
        ImageView poster = (ImageView) findViewById(R.id.iv_operation_poster);
        VideoEditorApplication.getInstance().displayImage(item.getPic_url(), poster, null);
        poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is gone whether or not a link follows.
                dismiss();
                // Without a link, the tap only closes the dialog.
                if (item.getAdvert_url() != null) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getAdvert_url())));
                }
            }
        });
        findViewById(R.id.iv_operation_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
