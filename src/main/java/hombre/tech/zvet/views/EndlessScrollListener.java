/*
 * Endless-loading listener for AbsListView lists. It also hides the main fragment's bottom
 * navigation when the first visible row moves down and shows it when the row moves back up. A page
 * counts as loaded when totalItemCount grows. The value onLoadMore returns becomes the loading
 * flag, so returning false lets the next scroll ask again.
 */
package hombre.tech.zvet.views;

import android.widget.AbsListView;

import hombre.tech.zvet.MainActivity;
import hombre.tech.zvet.fragments.FragmentMain;

public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;
    private int startingPage = 0;
    private int previousFirstVisibleItem;

    public abstract boolean onLoadMore(int page);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int currentFirstVisibleItem = view.getFirstVisiblePosition();
        if (currentFirstVisibleItem != previousFirstVisibleItem)
            ((FragmentMain) MainActivity.pagerAdapter.getItem(0)).setBottomNavVisible(currentFirstVisibleItem <= previousFirstVisibleItem);
        previousFirstVisibleItem = currentFirstVisibleItem;
        // A smaller count restarts at startingPage. At zero items, the next growth is treated as
        // the first page arriving.
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPage;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0)
                this.loading = true;
        }

        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            // The page number goes up on arrival, so onLoadMore gets the page after the last one
            // loaded.
            currentPage++;
        }
        // Starting at row 20 with 5 rows visible and 30 items, 20 + 5 + 5 >= 30 requests
        // currentPage + 1.
        if (!loading && (firstVisibleItem + visibleItemCount + visibleThreshold) >= totalItemCount)
            loading = onLoadMore(currentPage + 1);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
