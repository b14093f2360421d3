/*
 * Full-screen image viewer: onCreate loads the URL array from the "image_array" intent extra into
 * a fragment pager, wires the title button and makes sure the shared display options exist.
 * toggleTitleBar slides and fades the title bar in or out. saveImage hands the save to a
 * background task with a time-stamped JPEG name and the save folder, or the cache folder when no
 * save folder is set.
 */
package com.evnotro.jimi.viewimage;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import com.evnotro.jimi.R;
import com.evnotro.jimi.image.DisplayOptions;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.NotificationUtils;

public class ViewImage extends FragmentActivity {

	/**
	 * Static and created once per process, by the first activity that runs onCreate.
	 */
	static DisplayOptions imageOptions;
	static DisplayOptions circleImageOptions;
	
	static String imageCachePath;
	static String imageSavePath;
	
	private JimiViewPager viewPager;
	private ImagePagerAdapter imageAdapter;
	
	private View titleBar;
	private Button titleButton;
	private boolean titleVisible = true;
	
	/**
	 * Built on the first toggle and kept static, so every instance reuses the same two animation
	 * sets.
	 */
	private static AnimationSet showAnimation;
	private static AnimationSet hideAnimation;
	
	/**
	 * volatile, so a write on one thread is seen by reads on other threads.
	 */
	volatile boolean loading = false;
	
	final void toggleTitleBar() {
		if (showAnimation == null) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
			// Starts one own height above and ends in place, so the bar slides down while fading
			// in.
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, -1,
					Animation.RELATIVE_TO_SELF, 0);
			showAnimation = new AnimationSet(true);
			showAnimation.addAnimation(alphaAnimation);
			showAnimation.addAnimation(translateAnimation);
			showAnimation.setDuration(300);
		}
		
		if (hideAnimation == null) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
			// The reverse move, from in place to one height up while fading out.
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, -1);
			hideAnimation = new AnimationSet(true);
			hideAnimation.addAnimation(alphaAnimation);
			hideAnimation.addAnimation(translateAnimation);
			hideAnimation.setDuration(300);
		}
		
		// Starting from true, the first call flips to false, plays the show animation and makes
		// the bar VISIBLE; the next call hides it again.
		titleVisible = !titleVisible;
		titleBar.startAnimation(titleVisible ? hideAnimation : showAnimation);
		titleBar.setVisibility(titleVisible ? View.GONE : View.VISIBLE);
	}
	
	final void saveImage() {
		String fileName = DateFormat.format("yMMddHHmmss",
				System.currentTimeMillis()) + ".jpg";
		String saveFailed = this.getString(R.string.save_image_failed);
		
		if (TextUtils.isEmpty(imageSavePath) && TextUtils.isEmpty(imageCachePath)) {
			NotificationUtils.ToastReasonForMsg(this, saveFailed);
			return;
		} else {
			// The save folder wins whenever it is set; the cache folder is the fallback.
			String imagePath = TextUtils.isEmpty(imageSavePath) ? imageCachePath : imageSavePath;
			
			// The save itself runs as a task on the thread pool, not inline here.
			JimiUtils.runOnThreadPool(ViewImage.this, new SaveImageTask(this, imagePath, fileName, saveFailed));
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_image);
		
		if (imageOptions == null) {
			imageOptions = new DisplayOptions(false);
		}
		if (circleImageOptions == null) {
			circleImageOptions = new DisplayOptions(true);
		}
		
		viewPager = (JimiViewPager)findViewById(R.id.viewImagePager);
		titleBar = findViewById(R.id.viewImageTitle);
		titleButton = (Button)findViewById(R.id.viewImageTitleBtn);
		titleButton.setOnClickListener(new TitleButtonListener(this));
		
		imageAdapter = new ImagePagerAdapter(this, getSupportFragmentManager());
		String[] urls = getIntent().getStringArrayExtra("image_array");
		imageAdapter.setImages(urls);
		viewPager.setAdapter(imageAdapter);
		// Opens on the first image without the smooth-scroll animation.
		viewPager.setCurrentItem(0, false);
	}
}
