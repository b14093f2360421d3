/*
 * Shows one image of the viewer: both loads start when the view is made and are cancelled when it
 * is destroyed. Whichever load finishes is shown, except that a thumbnail arriving after the
 * original is dropped. The progress stays until the original ends or fails. Taps and flings from
 * the touch view go to the activity and the pager.
 */
package com.evnotro.jimi.viewimage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnotro.jimi.R;
import com.evnotro.jimi.image.ImageLoader;

import java.util.concurrent.Future;

/**
 * A page of ViewImage: shows the thumbnail at once with the progress, then the original. A single
 * tap shows or hides the title bar; a fling turns the page.
 */
public class ImagePageFragment extends Fragment implements GestureCallback,
		ImageLoader.ImageLoaderCallback {

	private ImageViewWithHint imageView;
	private ImageLoader thumbnailLoader;
	private ImageLoader originalLoader;
	private Future<?> thumbnailLoad;
	private Future<?> originalLoad;
	/**
	 * True once the original is on screen; a late thumbnail must not replace it.
	 */
	private boolean originalShown;

	static ImagePageFragment newInstance(String thumbnailUrl, String originalUrl) {
		ImagePageFragment page = new ImagePageFragment();
		Bundle args = new Bundle();
		args.putString("thumbnail", thumbnailUrl);
		args.putString("original", originalUrl);
		page.setArguments(args);
		return page;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		imageView = (ImageViewWithHint) inflater.inflate(R.layout.view_image_page, container, false);
		imageView.getImageViewTouch().setGestureCallback(this);
		imageView.setProgress(true);
		// Two separate loaders let the shared callbacks tell the loads apart by identity.
		thumbnailLoader = new ImageLoader(getActivity());
		originalLoader = new ImageLoader(getActivity());
		// The thumbnail is optional; without it only the original is loaded.
		if (getArguments().getString("thumbnail") != null) {
			thumbnailLoad = thumbnailLoader.loadImage(getArguments().getString("thumbnail"), this,
					ViewImage.imageOptions.getProcessor(), null);
		}
		originalLoad = originalLoader.loadImage(getArguments().getString("original"), this,
				ViewImage.imageOptions.getProcessor(), null);
		return imageView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (thumbnailLoad != null) {
			thumbnailLoad.cancel(true);
		}
		// The original load always exists once the view was made, so it is cancelled
		// unconditionally.
		originalLoad.cancel(true);
	}

	/** The image shown, or null while none is loaded. */
	Bitmap getBitmap() {
		// Null before onCreateView or while nothing has loaded.
		BitmapWrapper shown = imageView == null ? null
				: imageView.getImageViewTouch().getBitmapWrapper();
		return shown == null ? null : shown.getBitmap();
	}

	@Override
	public void onSingleTap() {
		((ViewImage) getActivity()).toggleTitleBar();
	}

	@Override
	public void onFling(int direction) {
		JimiViewPager pager = (JimiViewPager) getActivity().findViewById(R.id.viewImagePager);
		// Direction is 1 or -1, so this moves one page forward or back.
		pager.setCurrentItem(pager.getCurrentItem() + direction);
	}

	@Override
	public void onImageLoadingStarted(ImageLoader loader) {
	}

	@Override
	public void onImageLoadingEnded(ImageLoader loader, Bitmap bitmap) {
		// The thumbnail only stands in until the original is there.
		if (loader == originalLoader || !originalShown) {
			// Thumbnail first then original: both shown, flag ends true. Original first: the
			// thumbnail then fails the test and is skipped.
			originalShown = loader == originalLoader;
			// reset true drops any zoom when the original replaces the thumbnail.
			imageView.getImageViewTouch().setImageBitmapInternal(new BitmapWrapper(bitmap), true);
		}
		if (loader == originalLoader) {
			// Only the original ends the progress; a finished thumbnail leaves it running.
			imageView.setProgress(false);
		}
	}

	@Override
	public void onImageLoadingFailed(ImageLoader loader, Throwable exception) {
		if (loader == originalLoader) {
			imageView.setProgress(false);
		}
	}
}
