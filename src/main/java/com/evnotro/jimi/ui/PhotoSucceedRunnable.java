/*
 * Decodes the cropped photo saved in TopicCreateActivity's cache file and shows it, with corners
 * rounded by the wa_round_corner_bitmap dimension, on photoButton.
 */
package com.evnotro.jimi.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evnotro.jimi.R;
import com.evnotro.jimi.utils.ImageUtil;
import com.evnotro.jimi.utils.Logger;

final class PhotoSucceedRunnable implements Runnable {
	
	private TopicCreateActivity activity;
	
	PhotoSucceedRunnable(TopicCreateActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		Logger.jimi().d("TopicCreateActivity", "成功接收到裁剪的照片：" + activity.mCacheFile.getPath());
		Bitmap mBitmap = BitmapFactory.decodeFile(activity.mCacheFile.getPath());
		// A null bitmap from a missing or undecodable file leaves photoButton unchanged; no file
		// is recorded here, unlike the register flows.
		if(mBitmap != null) {
			float mCornerPixels = activity.getResources().getDimension(R.dimen.wa_round_corner_bitmap);	//获取圆角半径
			activity.photoButton.setImageBitmap(ImageUtil.getRoundedCornerBitmap(mBitmap, mCornerPixels));
		}
	}
}
