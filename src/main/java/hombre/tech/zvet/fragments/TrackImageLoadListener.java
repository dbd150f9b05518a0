/*
 * Image-loading listener for the track fragment. It calls FragmentTrack.hideCenterProgress with
 * false when a load starts, and with true when the load completes or is cancelled. Each image
 * fades in only the first time its URI loads with a bitmap.
 */
package hombre.tech.zvet.fragments;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class TrackImageLoadListener extends SimpleImageLoadingListener
{
    final FragmentTrack track;

    final List<String> loadedImages;

    TrackImageLoadListener(final FragmentTrack track)
    {
        super();

        // Unlike the static list in MainImageLoadListener, this record belongs to one listener, so
        // a new listener fades every image in again.
        this.loadedImages = Collections.synchronizedList(new LinkedList<String>());

        this.track = track;
    }

    @Override
    public final void onLoadingStarted(final String imageUri, final View view)
    {
        FragmentTrack.hideCenterProgress(this.track, false);
    }

    @Override
    public final void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage)
    {
        // A null bitmap skips the fade and is not recorded, so a later successful load of that URI
        // still animates.
        if(loadedImage != null)
        {
            final ImageView imageView = (ImageView) view;
            if(!this.loadedImages.contains(imageUri))
            {
                FadeInBitmapDisplayer.animate(imageView, 1000);
                this.loadedImages.add(imageUri);
            }
        }
        FragmentTrack.hideCenterProgress(this.track, true);
    }

    @Override
    public final void onLoadingCancelled(final String imageUri, final View view)
    {
        FragmentTrack.hideCenterProgress(this.track, true);
    }
}
