/*
 * Shows one top-info cell made of an image and a text, filled from an untyped map after inflation
 * has bound both views.
 */
package com.evnotro.jimi.ui.widget.itemview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnotro.jimi.R;

import java.util.HashMap;

public class UserInfoTopInfo extends LinearLayout{
	private ImageView imageView;
	private TextView textView;
	
	public UserInfoTopInfo(Context context) {
		super(context);
	}

	public UserInfoTopInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		imageView = (ImageView) findViewById(R.id.image);
		textView = (TextView) findViewById(R.id.text);
	}
	
	/**
	 * The map must hold a Drawable under "ImageResource", an Integer colour under
	 * "BackgroundColor" and a String under "Text"; other types fail the casts.
	 */
	public void setContent(HashMap map) {
		imageView.setImageDrawable((Drawable)map.get("ImageResource"));
		imageView.setBackgroundColor((Integer)(map.get("BackgroundColor")));
		textView.setText((String)(map.get("Text")));
	}
}
