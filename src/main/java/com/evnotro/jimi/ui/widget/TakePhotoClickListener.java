package com.evnotro.jimi.ui.widget;

import android.view.View;

/**
 * 自定义的按钮 {@link View.OnClickListener}, 以按钮序号 0 转发单击事件.
 * 
 * <p>
 * <em>注 : </em>这个类将实际执行传递进来的
 * {@link EditPortraitDialog#onClickListener onClickListener}.
 * </p>
 * 
 */
final class TakePhotoClickListener implements View.OnClickListener {

	private EditPortraitDialog dialog;

	TakePhotoClickListener(EditPortraitDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// The dialog is the source for both buttons, so listeners tell them apart only by this
		// index.
		if (dialog.onClickListener != null) {
			// 将 Click 事件传递到真正实现的 OnClickListener 子类上去.
			dialog.onClickListener.onClick(dialog, EditPortraitDialog.BUTTON_TAKE_PHOTO);
		}
	}
}
