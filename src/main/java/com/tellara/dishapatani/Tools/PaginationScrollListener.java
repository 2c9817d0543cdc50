/*
 * Asks a subclass for the next page when the adapter's last item becomes visible. The subclass
 * owns the loading and last-page state and should set loading before loadMoreItems returns;
 * otherwise each scroll event while the end shows asks again.
 */
package com.tellara.dishapatani.Tools;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls loadMoreItems() when the last item shows, unless a load is running or the last page is in.
 */
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;

    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int last = layoutManager.findLastVisibleItemPosition();
        // With nothing visible, last is -1; an empty adapter also gives getItemCount() - 1 = -1,
        // so the last >= 0 check stops a load on an empty list.
        if (!isLoading() && !isLastPage() && last >= 0 && last == layoutManager.getItemCount() - 1) {
            loadMoreItems();
        }
    }

    protected abstract void loadMoreItems();

    public abstract int getTotalPageCount();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
