package hombre.tech.zvet.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import hombre.tech.zvet.AppState;
import hombre.tech.zvet.views.EndlessRecyclerScrollListener;

final class SetsScrollListener extends EndlessRecyclerScrollListener {
    final FragmentSets sets;

    SetsScrollListener(FragmentSets fragmentSets, LinearLayoutManager lm) {
        super(lm);
        sets = fragmentSets;
    }

    @Override
    public void onLoadMore(int currentPage) {
        // More pages load only while setsPoster is "none", compared without regard to case.
        if (AppState.setsPoster
                .equalsIgnoreCase("none")) {
            FragmentSets.reload(sets, currentPage + 1);
        }

    }

    @Override
    public void onScrollDirectionChanged(boolean scrollUp) {
        // Hides the poster panel when scrollUp is false. setsPosterHidden stops it running again,
        // and nothing here shows it back.
        if (!scrollUp && !AppState.setsPosterHidden) {
            AppState.setsPosterHidden = true;
            sets.posterPanel.setVisibility(View.GONE);
        }
    }
}
