/*
 * Shows the given loading view while a thumbnail loads and sets it to GONE when loading ends or
 * fails. A failed load therefore clears the indicator just as a successful one does.
 */
package com.evnotro.jimi.ui.adapters;

import android.graphics.Bitmap;
import android.view.View;

import com.evnotro.jimi.ui.widget.AsyncImageView;
import com.evnotro.jimi.ui.widget.AsyncImageView.OnImageViewLoadListener;

final class TopicImageLoadListener implements OnImageViewLoadListener {
	private TopicListAdapter adapter;
	private View loadingView;
	TopicImageLoadListener(TopicListAdapter adapter, View loadingView) {
		this.adapter = adapter;
		this.loadingView = loadingView;
	}
	@Override
	public void onLoadingStarted(AsyncImageView imageView) {
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingEnded(AsyncImageView imageView, Bitmap loadedBitmap) {
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingFailed(AsyncImageView imageView, Throwable error) {
		// The error itself is dropped.
		loadingView.setVisibility(View.GONE);
	}
}
