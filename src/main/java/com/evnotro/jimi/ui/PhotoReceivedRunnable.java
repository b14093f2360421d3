/*
 * Loads the cropped photo from the activity's cache file, shows it with rounded corners on
 * helpButton and records that file in registerHelper.
 */
package com.evnotro.jimi.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evnotro.jimi.R;
import com.evnotro.jimi.utils.ImageUtil;
import com.evnotro.jimi.utils.Logger;

final class PhotoReceivedRunnable implements Runnable {
	
	private LoginWeiboCompleteInfoActivity activity;
	
	PhotoReceivedRunnable(LoginWeiboCompleteInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		Logger.jimi().d("LoginWeiboCompleteInfoActivity", "成功接收到裁剪的照片：" + activity.mCacheFile.getPath());
		Bitmap mBitmap = BitmapFactory.decodeFile(activity.mCacheFile.getPath());
		// decodeFile gives null for a missing or non-image file; then helpButton keeps its old
		// image, registerHelper.cacheFile is not set, and only the log line is written.
		if(mBitmap != null) {
			float mCornerPixels = activity.getResources().getDimension(R.dimen.wa_round_corner_bitmap);	//获取圆角半径
			activity.helpButton.setImageBitmap(ImageUtil.getRoundedCornerBitmap(mBitmap,mCornerPixels));
			activity.registerHelper.cacheFile = activity.mCacheFile;
		}
	}
}
