/*
 * Drops the host activity's cache file from the image cache by its path, then clears the host's
 * reference to that file.
 */
package com.evnotro.jimi.ui;

import com.evnotro.jimi.image.ImageCache;

final class CacheInvalidateRunnable implements Runnable
{
	private BaseActivity host;
	private ImageCache imageCache;

	CacheInvalidateRunnable(BaseActivity activity, ImageCache cache)
	{
		host = activity;
		imageCache = cache;
	}

	@Override
	public final void run()
	{
		imageCache.invalidate(host.mCacheFile.getPath());
		host.mCacheFile = null;
	}
}
