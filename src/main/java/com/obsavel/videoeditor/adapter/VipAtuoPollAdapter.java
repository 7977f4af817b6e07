/*
 * Presents a fixed set of icon and text pairs as a list that never ends, for a list that scrolls
 * by itself.
 */
package com.obsavel.videoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.makerperf.videoeditor.R;

/** The VIP privileges (icon and text) repeated without end, for the self-scrolling list. */
public class VipAtuoPollAdapter extends RecyclerView.Adapter<VipAtuoPollAdapter.Holder> {
    private final Context context;
    private final int[] icons;
    private final int[] texts;

    public VipAtuoPollAdapter(Context context, int[] icons, int[] texts) {
        this.context = context;
        this.icons = icons;
        this.texts = texts;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_vip_auto_poll, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The modulo wraps any position onto the arrays, e.g. 5 icons and position 12 give index
        // 2; texts is read at the same index, so it needs at least as many entries as icons.
        int i = position % icons.length;
        holder.icon.setImageResource(icons[i]);
        holder.text.setText(texts[i]);
    }

    @Override
    public int getItemCount() {
        // An empty icons array gives no rows, so the modulo above never divides by zero.
        return icons.length == 0 ? 0 : Integer.MAX_VALUE;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView text;

        Holder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_vip_privilege);
            text = (TextView) view.findViewById(R.id.tv_vip_privilege);
        }
    }
}
