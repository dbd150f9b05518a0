package hombre.tech.zvet.widgets;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * A circle of half the smaller side, centred like the one PlayPauseView draws, so clipping to the
 * outline keeps the button round.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
final class PlayPauseOutlineProvider extends ViewOutlineProvider {
    final PlayPauseView playPauseView;

    PlayPauseOutlineProvider(PlayPauseView playPauseView) {
        this.playPauseView = playPauseView;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        int width = playPauseView.getWidth();
        int height = playPauseView.getHeight();
        int radius = Math.min(width, height) / 2;
        outline.setOval(width / 2 - radius, height / 2 - radius, width / 2 + radius, height / 2 + radius);
    }
}
