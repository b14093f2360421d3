package com.evnotro.jimi.ui.widget.itemview;

import android.graphics.Bitmap;
import android.view.View;

import com.evnotro.jimi.ui.widget.AsyncImageView;
import com.evnotro.jimi.ui.widget.AsyncImageView.OnImageViewLoadListener;

/**
 * Shows the row's progress view while its topic picture loads, and hides it when the load ends
 * or fails.
 */
final class TopicInvitedImageLoadListener implements OnImageViewLoadListener {

	private TopicInvitedListItem item;
	private View loadingView;

	TopicInvitedImageLoadListener(TopicInvitedListItem item, View loadingView) {
		this.item = item;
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
		loadingView.setVisibility(View.GONE);
	}
}
