/*
 * Base for custom-title activities that confirm before exiting on the back key. When onFinished
 * does not consume the key, a connected application shows the exit dialog. A disconnected one
 * broadcasts the full-exit action at once. The dialog's exit button is handled by
 * ExitConfirmClickListener together with the dialog's checkbox.
 */
package com.evnotro.jimi.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.evnotro.jimi.R;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;

/**
 * 带确认是否退出的Activity
 * 如果已连接，点返回键则弹出是否退出应用的对话框
 * 如果没有连接，则直接完全退出
 */
public abstract class ExitConfirmActivity extends CustomTitleActivity {

	/**
	 * The same id is matched in onCreateDialog and passed to showDialog in onKeyDown.
	 */
	protected static final int DIALOG_ALERT_EXIT = 0;
	static final String TAG = ExitConfirmActivity.class.getSimpleName();

	/**
	 * 当按了返回键的操作，必须要实现该方法
	 * 
	 */
	@Override
	protected abstract boolean onFinished();

	/**
	 * 按了手机返回键，如果已连接，弹出退出对话框；如果没有连接，直接退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here in every branch, so the default back handling never runs
		// for it.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!onFinished()) {
				if (JimiUtils.getJimiApplication(this).isConnected()) {
					showDialog(DIALOG_ALERT_EXIT);
				} else {
					// 完全退出程序
					Logger.jimi().d(TAG, "完全退出程序");
					sendBroadcast(new Intent("action.jimi.full.exit"));
				}
			}
		} else {
			// Only keys other than back reach the superclass.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 创建确认退出Dialog
	 * @param id {@link ExitConfirmActivity#DIALOG_ALERT_EXIT}
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_ALERT_EXIT:
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.twolines_dialog, null);
			CheckBox select = (CheckBox) view
					.findViewById(R.id.twolinesCheckBox);
			// Built on this activity itself, and not cancelable, so only its two buttons can
			// dismiss it.
			dialog = new AlertDialog.Builder(ExitConfirmActivity.this).setTitle(
					R.string.dialog_title_quite_chat).setView(view).setCancelable(
					false).setPositiveButton(R.string.dialog_exit,
					new ExitConfirmClickListener(this, select)).setNegativeButton(
					R.string.dialog_cancel, null).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
}
