package com.evnotro.jimi.ui.widget;

import android.content.Context;

/**
 * The portrait dialog under the name the base activity uses: "take photo" reports 0 and "pick
 * photo" 1 to the photo action listener.
 */
public class PhotoDialog extends EditPortraitDialog {

	public PhotoDialog(Context context) {
		super(context);
	}

	public void setOnPhotoActionListener(OnClickListener listener) {
		setOnClickListener(listener);
	}
}
