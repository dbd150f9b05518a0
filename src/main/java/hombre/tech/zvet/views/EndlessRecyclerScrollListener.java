/*
 * Drives endless loading for a RecyclerView. Each scroll shows or hides the main fragment's bottom
 * navigation by direction, and when AppState allows it, reports that direction to the subclass.
 * When the last visible item comes within visibleThreshold of the end, it asks for the next page.
 * The loading flag blocks further requests until the item count grows. A drop in the count
 * restarts numbering at startingPageIndex.
 */
package hombre.tech.zvet.views;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import hombre.tech.zvet.AppState;
import hombre.tech.zvet.MainActivity;
import hombre.tech.zvet.fragments.FragmentMain;

public abstract class EndlessRecyclerScrollListener extends RecyclerView.OnScrollListener {
    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotal = 0;
    /**
     * Starting true means the first non-empty count is taken as a page that has arrived, not as a
     * reason to load.
     */
    private boolean loading = true;
    private int startingPageIndex = 0;
    private int previousScrollOffset = 0;
    RecyclerView.LayoutManager layoutManager;

    /**
     * Accepts LinearLayoutManager or a subclass such as GridLayoutManager.
     */
    public EndlessRecyclerScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore(int page);

    public abstract void onScrollDirectionChanged(boolean scrollUp);

    @Override
    public final void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int currentScrollOffset = view.computeVerticalScrollOffset();
        // Only a moved offset counts: a layout pass (e.g. the bar hiding resizes the list) reports
        // the same offset and must not show the bar again.
        if (currentScrollOffset != previousScrollOffset)
            ((FragmentMain) MainActivity.pagerAdapter.getItem(0)).setBottomNavVisible(previousScrollOffset >= currentScrollOffset);
        // This runs on every scroll while the flag is set; scrollUp is true when the offset did
        // not grow, including a zero move.
        if (AppState.notifyScrollDirection)
            onScrollDirectionChanged(previousScrollOffset >= currentScrollOffset);
        // This must come after both comparisons above, which still need the old offset.
        previousScrollOffset = currentScrollOffset;
        int lastVisibleItemPosition = 0;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one last position per span, and the largest is kept: spans
            // ending at 17 and 19 give 19.
            int[] lastVisibleItemPositions =
                    ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            for (int i = 0; i < lastVisibleItemPositions.length; i++)
                if (i == 0)
                    lastVisibleItemPosition = lastVisibleItemPositions[i];
                else if (lastVisibleItemPositions[i] > lastVisibleItemPosition)
                    lastVisibleItemPosition = lastVisibleItemPositions[i];
        } else
            if (layoutManager instanceof GridLayoutManager)
                lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            else
                if (layoutManager instanceof LinearLayoutManager )
                    lastVisibleItemPosition = ((LinearLayoutManager )layoutManager).findLastVisibleItemPosition();

        // A smaller count means the data was replaced, so page numbering restarts. At zero items,
        // loading is set so that the next non-empty list counts as arrived data.
        if (totalItemCount < previousTotal) {
            this.currentPage = this.startingPageIndex;
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0)
                this.loading = true;
        }

        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
        }

        // With 40 items, the load fires once position 36 is the last one visible (36 + 5 > 40);
        // position 35 gives 40, which is not enough.
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage);
            loading = true;
        }
    }
}
