/*
 * Image-loading listener for the main fragment. It calls FragmentMain.toggleImageProgress with
 * false when a load starts, and with true when the load completes or is cancelled. An image fades
 * in only the first time its URI loads with a bitmap.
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

final class MainImageLoadListener extends SimpleImageLoadingListener
{
    /**
     * Static, so one record of faded-in URIs is shared by every instance for the life of the
     * process, and this class never removes an entry. The synchronized wrapper makes each single
     * list call atomic.
     */
    static final List<String> loadedImages = Collections.synchronizedList(new LinkedList<String>());

    MainImageLoadListener()
    {
        super();
    }

    @Override
    public final void onLoadingStarted(final String imageUri, final View view)
    {
        FragmentMain.toggleImageProgress(view, false);
    }

    @Override
    public final void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage)
    {
        if(loadedImage != null)
        {
            final ImageView imageView = (ImageView) view;
            // Only the first load of a URI fades in; later loads of the same URI show the bitmap
            // without animation. A null bitmap skips both the fade and the record, but the
            // progress call below still runs.
            if(!MainImageLoadListener.loadedImages.contains(imageUri))
            {
                FadeInBitmapDisplayer.animate(imageView, 1000);
                MainImageLoadListener.loadedImages.add(imageUri);
            }
        }
        FragmentMain.toggleImageProgress(view, true);
    }

    @Override
    public final void onLoadingCancelled(final String imageUri, final View view)
    {
        FragmentMain.toggleImageProgress(view, true);
    }
}
