package hombre.tech.zvet.adapters;

import android.graphics.Bitmap;
import android.view.View;

import unnamed.ImageLoadListener;

/**
 * Poster-load callbacks for artist rows. Every callback is empty, so load events change nothing.
 */
final class ArtistImageListener implements ImageLoadListener {
    final ArtistAdapter adapter;

    ArtistImageListener(ArtistAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onStart(View view) {
    }

    @Override
    public final void onFail(View view) {
    }

    @Override
    public final void onComplete(String str, View view, Bitmap bitmap) {
    }
}
