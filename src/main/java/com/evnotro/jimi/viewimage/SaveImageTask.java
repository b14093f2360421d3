/*
 * Saves the bitmap of the current viewer page as a JPEG and toasts the outcome. The constructor
 * runs on the caller's thread, picks the bitmap and sets ViewImage.loading; run() writes the file,
 * clears the flag and posts the toast to the UI thread.
 */
package com.evnotro.jimi.viewimage;

import android.graphics.Bitmap;

import com.evnotro.jimi.R;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.NotificationUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves the image that ViewImage shows as a JPEG file in the folder, on the thread pool, and
 * tells where it went, or the failure message. ViewImage.loading is set while it runs.
 */
final class SaveImageTask implements Runnable {

	private final ViewImage activity;
	private final File file;
	private final String failMsg;
	private final Bitmap bitmap;

	SaveImageTask(ViewImage activity, String dir, String fileName, String failMsg) {
		this.activity = activity;
		this.file = new File(dir, fileName);
		this.failMsg = failMsg;
		// The bitmap is taken here, at construction, so run() reads no views off the UI thread.
		ImagePageFragment page = ((ImagePagerAdapter) ((JimiViewPager) activity
				.findViewById(R.id.viewImagePager)).getAdapter()).getCurrentPage();
		this.bitmap = page == null ? null : page.getBitmap();
		// Set before the task runs, so a second tap is ignored until it ends.
		activity.loading = true;
	}

	@Override
	public void run() {
		// Stays the failure message unless compress reports success.
		String message = failMsg;
		try {
			if (bitmap == null) {
				throw new IOException("No image is shown");
			}
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
					message = activity.getString(R.string.save_image_succeeded, file.getPath());
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Logger.jimi().e("ViewImage", "Saving " + file + " failed", e);
		} finally {
			// Cleared in finally, so a failed save does not block later ones.
			activity.loading = false;
		}
		final String result = message;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NotificationUtils.ToastReasonForMsg(activity, result);
			}
		});
	}
}
