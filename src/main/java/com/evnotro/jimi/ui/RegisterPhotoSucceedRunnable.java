/*
 * Runs after a photo crop in RegisterActivity: decodes mCacheFile, rounds its corners by the
 * wa_round_corner_bitmap dimension and puts it on portraitButton. The file goes into
 * taskHolder.cacheFile only after a successful decode, so a failed decode leaves any earlier
 * choice in place.
 */
package com.evnotro.jimi.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evnotro.jimi.R;
import com.evnotro.jimi.utils.ImageUtil;
import com.evnotro.jimi.utils.Logger;

/**
 * Shows the cropped photo on portraitButton and records it as the header file to upload.
 */
final class RegisterPhotoSucceedRunnable implements Runnable {
	
	private RegisterActivity activity;
	
	RegisterPhotoSucceedRunnable(RegisterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		Logger.jimi().d("RegisterActivity", "成功接收到裁剪的照片：" + activity.mCacheFile.getPath());
		Bitmap mBitmap = BitmapFactory.decodeFile(activity.mCacheFile.getPath());
		if(mBitmap != null) {
			float mCornerPixels = activity.getResources().getDimension(R.dimen.wa_round_corner_bitmap);	//获取圆角半径
			activity.portraitButton.setImageBitmap(ImageUtil.getRoundedCornerBitmap(mBitmap,mCornerPixels));
			activity.taskHolder.cacheFile = activity.mCacheFile;
		}
	}
}
