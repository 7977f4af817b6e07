/*
 * Provides a frame that inflates a list layout with a pull-to-refresh wrapper, a loading spinner,
 * an optional load-more spinner and an optional empty view, all configured from XML attributes.
 * The constructors first read the attributes with loadAttributes and then build the children with
 * initViews. initViews hands the inflated root to subclasses through onViewInflated, where the
 * list field is expected to be set. After that, setAdapter swaps the spinner for the list and
 * watches the adapter to toggle the empty view. onScroll asks an OnMoreListener for more items
 * near the end of the list, guarded by the loadingMore flag.
 */
package com.obsavel.videoeditor.util.superlistviewandgridview;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.funcamerastudio.videomaker.R;

public abstract class BaseSuperListView extends FrameLayout implements
        AbsListView.OnScrollListener {

    /**
     * The layout resource inflated into this frame by initViews; it must contain the ptr_layout,
     * progress, more_progress and empty ids looked up there.
     */
    protected int layoutId;
    /**
     * Not assigned in this class; subclasses set it in onViewInflated, and setAdapter, getAdapter,
     * onScroll and the listener setters all dereference it.
     */
    protected AbsListView list;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ViewStub progressStub;
    protected ViewStub moreProgressStub;
    protected ViewStub emptyStub;
    protected AbsListView.OnScrollListener scrollListener;

    /**
     * How many items remaining below the last visible row trigger a load-more request; 10 unless
     * changed through a setter.
     */
    protected int numberBeforeMore = 10;
    protected OnMoreListener moreListener;
    /**
     * Guards onScroll from requesting again; cleared when the adapter reports a change or by
     * setLoadingMore(false).
     */
    protected boolean loadingMore;

    protected boolean loadingEnabled;

    protected int listColor;
    protected float itemSpacing;
    protected int listHeight;
    protected int paddingTop;
    protected int paddingLeft;
    protected int paddingRight;
    protected int paddingBottom;

    protected int headerLayoutId;
    protected int emptyLayoutId;
    protected int columnCount;

    protected int moreProgressLayoutId;
    private int progressLayoutId;

    public BaseSuperListView(Context context) {
        super(context);
        // With no AttributeSet, loadAttributes falls back to its default values.
        loadAttributes(null);
        initViews();
    }

    public BaseSuperListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
        initViews();
    }

    public BaseSuperListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
        initViews();
    }

    public SwipeRefreshLayout getSwipeToRefresh() {
        return swipeRefreshLayout;
    }

    public AbsListView getList() {
        return list;
    }

    /**
     * Attribute values are read by position within the superlistview styleable, so these indices
     * must match that declaration order.
     */
    protected void loadAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                R.styleable.superlistview);

        try {
            loadingEnabled = ta.getBoolean(1, false);
            listColor = ta.getColor(2, 0);
            itemSpacing = ta.getDimension(3, 0f);
            // -1 is the fallback both for height and, below, for column count when the attribute
            // is absent.
            listHeight = (int) ta.getDimension(4, -1f);
            paddingTop = (int) ta.getDimension(8, 0f);
            paddingLeft = (int) ta.getDimension(5, 0f);
            paddingRight = (int) ta.getDimension(6, 0f);
            paddingBottom = (int) ta.getDimension(7, 0f);
            columnCount = ta.getInt(12, -1);

            emptyLayoutId = ta.getResourceId(0, 0);

            // Missing spinner layouts fall back to built-in ones, so the main progress stub always
            // has a layout, while empty and header default to 0, meaning none.
            moreProgressLayoutId = ta.getResourceId(10,
                    com.makerperf.videoeditor.R.layout.view_more_progress);
            progressLayoutId = ta.getResourceId(11,
                    com.makerperf.videoeditor.R.layout.view_progress);
            headerLayoutId = ta
                    .getResourceId(9, 0);
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading one value throws.
            ta.recycle();
        }
    }

    /**
     * Must run after loadAttributes, because the stub layouts set here come from the ids that it
     * reads.
     */
    private void initViews() {

        // In the layout editor preview nothing is inflated, so every child field stays null there.
        if (isInEditMode()) {
            return;
        }

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(layoutId, this);

        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(com.makerperf.videoeditor.R.id.ptr_layout);
        // Pull-to-refresh stays off until setRefreshListener supplies a listener.
        swipeRefreshLayout.setEnabled(false);

        progressStub = (ViewStub)view.findViewById(android.R.id.progress);
        progressStub.setLayoutResource(progressLayoutId);
        // The main spinner is inflated and visible from the start, and stays so until setAdapter
        // hides it.
        progressStub.inflate();

        moreProgressStub = (ViewStub)view.findViewById(com.makerperf.videoeditor.R.id.more_progress);
        moreProgressStub.setLayoutResource(moreProgressLayoutId);
        // With id 0 the stub is never inflated; setting it to GONE below does not inflate a
        // ViewStub.
        if(moreProgressLayoutId!=0) {
            moreProgressStub.inflate();
        }
        moreProgressStub.setVisibility(View.GONE);

        emptyStub = (ViewStub)view.findViewById(com.makerperf.videoeditor.R.id.empty);
        emptyStub.setLayoutResource(emptyLayoutId);
        if(emptyLayoutId!=0) {
            emptyStub.inflate();
        }
        emptyStub.setVisibility(View.GONE);

        onViewInflated(view);
    }

    protected abstract void onViewInflated(View view);

    /**
     * Each call registers one more observer on the given adapter, so passing the same adapter
     * twice makes every change notify two observers.
     */
    public void setAdapter(ListAdapter adapter) {

        progressStub.setVisibility(View.GONE);

        // The empty stub becomes the list's empty view only when an empty layout was configured.
        if(emptyStub != null && emptyLayoutId!=0)
            list.setEmptyView(emptyStub);
        list.setVisibility(View.VISIBLE);

        swipeRefreshLayout.setRefreshing(false);

        if (adapter != null) {
            // On every data change the observer hides the spinner, ends pull-to-refresh and clears
            // loadingMore, re-arming onScroll; it reads the count from the list's current adapter.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    progressStub.setVisibility(View.GONE);
                    loadingMore = false;

                    swipeRefreshLayout.setRefreshing(false);
                    if (list.getAdapter().getCount() == 0 && emptyLayoutId!=0) {
                        emptyStub.setVisibility(View.VISIBLE);
                    } else if(emptyLayoutId!=0) {
                        emptyStub.setVisibility(View.GONE);
                    }
                }
            });
        }

        // A null or empty adapter shows the empty view at once, without waiting for a change
        // notification.
        if (adapter == null || adapter.getCount()==0) {
            if(emptyLayoutId!=0) {
                emptyStub.setVisibility(View.VISIBLE);
            }
        }

    }

    public void showMoreProgress() {
        moreProgressStub.setVisibility(View.VISIBLE);
    }

    public void hideMoreProgress() {
        moreProgressStub.setVisibility(View.GONE);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        // Supplying a listener is what turns pull-to-refresh on, since initViews left it disabled.
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(listener);
    }

    public void setRefreshColors(int colorScheme1, int colorScheme2,
                                 int colorScheme3, int colorScheme4) {
        swipeRefreshLayout.setColorSchemeColors(colorScheme1, colorScheme2,
                colorScheme3, colorScheme4);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
    }

    /**
     * @return the adapter associated with the list.
     */
    public ListAdapter getAdapter() {
        return list.getAdapter();
    }

    private int getFirstVisiblePosition() {
        return list.getFirstVisiblePosition();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void setOnMoreListener(OnMoreListener listener, int numberBeforeMore) {
        moreListener = listener;
        this.numberBeforeMore = numberBeforeMore;
    }

    public void setOnMoreListener(OnMoreListener listener) {
        moreListener = listener;
    }

    public void setNumberBeforeMoreIsCalled(int numberBeforeMore) {
        this.numberBeforeMore = numberBeforeMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    /**
     * lastInScreen is one past the last visible position; for example, with first 30, visible 10
     * and total 50 it is 40, leaving 10 items below the screen.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        int lastInScreen = firstVisibleItem + visibleItemCount;

        // Fires when exactly numberBeforeMore items remain, or when the end is reached on a list
        // longer than one screen; with numberBeforeMore 10, the example above fires, but a 5-item
        // list that fits on screen never does.
        if (((totalItemCount - lastInScreen == numberBeforeMore)
                || (totalItemCount - lastInScreen == 0 && totalItemCount > visibleItemCount))
                && (!loadingMore)) {

            // Set even when no moreListener is registered, so later scrolls stay quiet until the
            // adapter changes or setLoadingMore(false) is called.
            loadingMore = true;

            if (moreListener != null) {
                moreProgressStub.setVisibility(VISIBLE);

                // Passes the current adapter count, the threshold and the first visible position
                // to the listener after showing the load-more spinner.
                moreListener.onLoadMore(list.getAdapter().getCount(),
                        numberBeforeMore, firstVisibleItem);
            }
        }

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        // Touch listeners are attached to the inner list instead of this frame.
        list.setOnTouchListener(listener);
    }

}
