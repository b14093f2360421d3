package com.evnotro.jimi.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;

import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.widget.AsyncImageView;

/**
 * Shows a topic's large image, with a progress view while it loads.
 */
public class LargeImageDialog extends Dialog implements AsyncImageView.OnImageViewLoadListener {
	private AsyncImageView imageView;
	private View progressView;

	public LargeImageDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.topic_large_image_view);
		imageView = (AsyncImageView) findViewById(R.id.ivTopicLargeImageViewImage);
		progressView = findViewById(R.id.pvTopicLargeImageViewProgress);
		imageView.setOnImageViewLoadListener(this);
	}

	public void loadImage(String url) {
		imageView.setUrl(url);
	}

	@Override
	public void onLoadingStarted(AsyncImageView view) {
		progressView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingEnded(AsyncImageView view, Bitmap bitmap) {
		progressView.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingFailed(AsyncImageView view, Throwable throwable) {
		progressView.setVisibility(View.GONE);
	}
}
