package com.obsavel.videoeditor.util.superlistviewandgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.makerperf.videoeditor.R;

/** The material grids: BaseSuperListView around a GridView (two columns unless columnCount is set). */
public class SuperHeaderGridview extends BaseSuperListView {

    public SuperHeaderGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void loadAttributes(AttributeSet attrs) {
        super.loadAttributes(attrs);
        // The base inflates layoutId right after this, from its constructor.
        layoutId = R.layout.view_super_header_gridview;
    }

    @Override
    protected void onViewInflated(View view) {
        GridView grid = (GridView) view.findViewById(R.id.gv_super_grid);
        grid.setNumColumns(columnCount == -1 ? 2 : columnCount);
        grid.setHorizontalSpacing((int) itemSpacing);
        grid.setVerticalSpacing((int) itemSpacing);
        grid.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        if (listColor != 0) {
            grid.setBackgroundColor(listColor);
        }
        grid.setOnScrollListener(this);
        list = grid;
    }

    /** The base only switches the views; the adapter goes to the grid here. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        list.setAdapter(adapter);
        super.setAdapter(adapter);
    }
}
