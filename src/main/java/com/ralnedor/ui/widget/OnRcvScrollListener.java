package com.ralnedor.ui.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onBottom when a scroll comes to rest with the last adapter item visible. Works with
 * LinearLayoutManager and GridLayoutManager; subclasses override onBottom to load more.
 */
public class OnRcvScrollListener extends RecyclerView.OnScrollListener implements OnBottomListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();
        if (layoutManager.getChildCount() > 0 && totalItemCount > 0 && lastVisibleItem >= totalItemCount - 1) {
            onBottom();
        }
    }

    @Override
    public void onBottom() {
    }
}
