/*
 * Binds an array of language names to rows with a radio image and reports row taps by position;
 * the host marks the chosen row with setSelectedPosition and reads it back with
 * getSelectedPosition.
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

/** The app languages; the selected one carries a check mark. */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.Holder> {
    private final Context context;
    private final String[] languages;
    /**
     * Starts at 0, so the first language is checked until the host sets another.
     */
    private int selectedPosition;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public LanguageAdapter(Context context, String[] languages) {
        this.context = context;
        this.languages = languages;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds every row so the previous row's radio turns off as the new one turns on.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.setting_editor_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.name.setText(languages[position]);
        // Each bind picks the enabled or disabled radio by comparing with selectedPosition, so a
        // recycled row never keeps a stale check.
        holder.check.setImageResource(position == selectedPosition ? R.drawable.radio_enable : R.drawable.radio_disable);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped while no listener is set.
                if (listener != null) {
                    // The position is read at tap time, not the one captured at bind, so it stays
                    // right if rows shifted after binding.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return languages.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView check;

        Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tx_st_item);
            check = (ImageView) view.findViewById(R.id.img_st_item);
        }
    }
}
