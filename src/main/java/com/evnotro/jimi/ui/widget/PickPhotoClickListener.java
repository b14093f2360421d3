package com.evnotro.jimi.ui.widget;

import android.view.View;

/**
 * 自定义的按钮 {@link View.OnClickListener}, 以按钮序号 1 转发单击事件.
 * 
 * <p>
 * <em>注 : </em>这个类将实际执行传递进来的
 * {@link EditPortraitDialog#onClickListener onClickListener}.
 * </p>
 * 
 */
final class PickPhotoClickListener implements View.OnClickListener {

	private EditPortraitDialog dialog;

	PickPhotoClickListener(EditPortraitDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// The dialog is the source for both buttons, so listeners tell them apart only by this
		// index.
		if (dialog.onClickListener != null) {
			// 将 Click 事件传递到真正实现的 onClickListener 子类上去.
			dialog.onClickListener.onClick(dialog, EditPortraitDialog.BUTTON_PICK_PHOTO);
		}
	}
}
