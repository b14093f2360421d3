/*
 * Dialog offering to take a photo or pick one. The constructor inflates the layout and attaches a
 * TakePhotoClickListener and a PickPhotoClickListener to the two entries, and onCreate installs
 * that view. The caller's listener is stored by setOnClickListener and exposed through
 * getOnClickListener, and BUTTON_TAKE_PHOTO and BUTTON_PICK_PHOTO are the two codes.
 */
package com.evnotro.jimi.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.evnotro.jimi.R;

/**
 * 编辑头像 Dialog.
 * 
 */
public class EditPortraitDialog extends AlertDialog {
	public static final int BUTTON_TAKE_PHOTO = 0;
	public static final int BUTTON_PICK_PHOTO = 1;

	/**
	 * OnClickListener here resolves to DialogInterface.OnClickListener, inherited through
	 * AlertDialog; it stays null until setOnClickListener is called.
	 */
	OnClickListener onClickListener;
	private View contentView;
	private LayoutInflater inflater;
	private View takePhotoView;
	private View pickPhotoView;

	public EditPortraitDialog(Context context) {
		super(context);

		inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.jm_dialog_edit_portrait, null);
		takePhotoView = contentView.findViewById(R.id.jm_edit_portrait_take_photo);
		takePhotoView.setOnClickListener(new TakePhotoClickListener(this));
		pickPhotoView = contentView.findViewById(R.id.jm_edit_portrait_pick_photo);
		pickPhotoView.setOnClickListener(new PickPhotoClickListener(this));
	}

	public OnClickListener getOnClickListener() {
		return onClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(contentView);
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
