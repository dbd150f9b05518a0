/*
 * Image-loading listener for the sets screen that makes the activity's poster panel visible once a
 * poster bitmap has loaded. Start and failure are ignored, so after a failure the panel keeps
 * whatever visibility it had.
 */
package hombre.tech.zvet.fragments;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import hombre.tech.zvet.R;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class PosterLoadListener extends SimpleImageLoadingListener
{
	final FragmentSets sets;

	PosterLoadListener(FragmentSets fragment)
	{
		sets = fragment;
	}

	@Override
	public final void onLoadingStarted(String uri, View view)
	{
	}

	@Override
	public final void onLoadingComplete(String uri, View view, Bitmap loadedImage)
	{
		((LinearLayout) sets.getActivity().findViewById(R.id.posterPAnel)).setVisibility(View.VISIBLE);
	}

	@Override
	public final void onLoadingFailed(String uri, View view, FailReason failReason)
	{
	}
}
