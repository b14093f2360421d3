package com.evnotro.jimi.viewimage;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.io.File;

/**
 * The pages of ViewImage. The image URLs come in pairs, thumbnail then original: one page each.
 * Sets where ViewImage saves an image: the public pictures folder, else the app's cache.
 */
final class ImagePagerAdapter extends FragmentStatePagerAdapter {

	private String[] images = new String[0];
	private ImagePageFragment currentPage;

	ImagePagerAdapter(ViewImage activity, FragmentManager fm) {
		super(fm);
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			ViewImage.imageSavePath = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES), "jimi").getPath();
		}
		ViewImage.imageCachePath = activity.getCacheDir().getPath();
	}

	/** Null shows no page. */
	void setImages(String[] images) {
		this.images = images == null ? new String[0] : images;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return images.length / 2;
	}

	@Override
	public Fragment getItem(int position) {
		return ImagePageFragment.newInstance(images[position * 2], images[position * 2 + 1]);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		currentPage = (ImagePageFragment) object;
	}

	/** The page shown, or null before the pager has shown one. */
	ImagePageFragment getCurrentPage() {
		return currentPage;
	}
}
