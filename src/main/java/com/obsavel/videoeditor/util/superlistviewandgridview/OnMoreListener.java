package com.obsavel.videoeditor.util.superlistviewandgridview;

/**
 * Interface to listen for when the list needs more items
 */
public interface OnMoreListener {
    /**
     *
     * @param numberOfItems Number of items in the adapter
     * @param numberBeforeMore number of remaining items at which more are requested
     * @param firstVisibleItem first visible item in the list
     */
    public void onLoadMore(int numberOfItems, int numberBeforeMore, int firstVisibleItem);
}
