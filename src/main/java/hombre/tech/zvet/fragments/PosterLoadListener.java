package hombre.tech.zvet.fragments;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import hombre.tech.zvet.R;

import unnamed.ImageLoadListener;

/**
 * Reveals the poster panel only once an image has actually loaded. A failed load leaves it hidden.
 */
final class PosterLoadListener implements ImageLoadListener
{
	final FragmentSets sets;

	PosterLoadListener(FragmentSets fragment)
	{
		sets = fragment;
	}

	@Override
	public final void onLoadingStarted(View paramView)
	{
	}

	@Override
	public final void onLoadingComplete(String uri, View paramView, Bitmap paramBitmap)
	{
		((LinearLayout) sets.getActivity().findViewById(R.id.posterPAnel)).setVisibility(View.VISIBLE);
	}

	@Override
	public final void onLoadingFailed(View paramView)
	{
	}
}
