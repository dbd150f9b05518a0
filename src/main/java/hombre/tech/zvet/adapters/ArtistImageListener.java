/*
 * Image-loading callbacks that ArtistAdapter passes for each artist thumbnail. All three overrides
 * have empty bodies, so the start, failure and end of a load add nothing beyond what the image
 * loader itself does.
 */
package hombre.tech.zvet.adapters;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class ArtistImageListener extends SimpleImageLoadingListener {
    final ArtistAdapter adapter;

    ArtistImageListener(ArtistAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public final void onLoadingComplete(String str, View view, Bitmap bitmap) {
    }
}
