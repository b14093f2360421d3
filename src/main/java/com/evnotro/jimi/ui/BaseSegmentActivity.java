/*
 * Base for activity groups that host child activities inside a SegmentedHost tab container. Each
 * setContentView triggers onContentChanged, which binds the host from the content view and sets it
 * up with the local activity manager. ensureSegmentedHostReady inflates a default layout when a
 * subclass never set one. The selected tab is restored from saved state, or else taken from a
 * default tag or index, either at once or through a delayed runnable. The back key asks
 * onFinished, then onBackIntercept, and the exit path broadcasts a full or half exit action before
 * finishing.
 */
package com.evnotro.jimi.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.widget.SegmentedBar;
import com.evnotro.jimi.ui.widget.SegmentedHost;
import com.evnotro.jimi.utils.Logger;

/**
 * 使用SegmentedHost的基础基Activity
 */
public abstract class BaseSegmentActivity extends ActivityGroup {

	/**
	 * Matched in onCreateDialog; that dialog's exit button is handled by
	 * BaseSegmentConfirmListener together with the dialog's checkbox.
	 */
	protected static final int DIALOG_ALERT_EXIT = 1000;

	@SuppressWarnings("deprecation")
	SegmentedHost segmentedHost;
	/**
	 * Only one of tag and index is in force at a time: each setDefaultTab overload clears the
	 * other, setting the tag to null or the index to -1.
	 */
	private String defaultTabTag = null;
	private int defaultTabIndex = 0;

	/**
	 * setContentView triggers onContentChanged, which either assigns segmentedHost or throws, so
	 * the field is non-null once this returns.
	 */
	private void ensureSegmentedHostReady() {
		if (null == segmentedHost) {
			setContentView(R.layout.segment_acitvity);
		}
	}

	/**
	 * The selection runs 200 ms later, on a Handler bound to the calling thread's looper.
	 */
	private void selectTabDelayed(int index) {
		// 延迟切换到选定页
		new Handler().postDelayed(new SegmentTabSelectRunnable(this, index), 200);
	}

	/**
	 * Package-level static bridge that lets other classes in this package reach the private
	 * exitApplication.
	 */
	static void exitApplication(BaseSegmentActivity activity, boolean closeSegment) {
		activity.exitApplication(closeSegment);
	}

	protected void ensureStrictMode() {
	}

	/**
	 * 获得默认SegmentedBar对象
	 */
	public SegmentedBar getSegmentedBar() {
		// Unlike getSegmentedHost, this does not inflate the default layout, so content must
		// already be set before it is called.
		return segmentedHost.getSegmentedBar();
	}

	@SuppressWarnings("deprecation")
	public SegmentedHost getSegmentedHost() {
		ensureSegmentedHostReady();
		return segmentedHost;
	}

	/**
	 * 退出程序：closeSegment为true时完全退出程序，否则退出聊天主界面，后台继续监听信息。
	 */
	private void exitApplication(boolean closeSegment) {
		// Both branches finish this activity; only the broadcast action differs, and that action
		// tells listeners whether to stop entirely or keep listening.
		if (closeSegment) {
			Logger.jimi().d("BaseActivity", "完全退出程序");
			sendBroadcast(new Intent("action.jimi.full.exit"));
			finish();
		} else {
			Logger.jimi().d("BaseActivity", "退出聊天主界面，后台继续监听信息");
			sendBroadcast(new Intent("action.jimi.half.exit"));
			finish();
		}
	}

	/**
	 * 是否拦截此次的返回事件，返回true则退出聊天主界面并在后台继续监听，默认返回false
	 */
	protected boolean onBackIntercept() {
		return false;
	}

	@Override
	protected void onChildTitleChanged(Activity childActivity,
			CharSequence title) {
		// 当页面标题改变的时候通知SegmentBarItem更新标题
		if (getLocalActivityManager().getCurrentActivity() == childActivity) {
			View indicatorView = segmentedHost.getCurrentTabView();
			if (indicatorView != null && (indicatorView instanceof TextView)) {
				((TextView) indicatorView).setText(title);
			}
		}
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Runs on every content change, so replacing the content view binds and sets up the new
		// host again.
		segmentedHost = (SegmentedHost) findViewById(R.id.jm_segmented_host);
		if (segmentedHost == null) {
			throw new RuntimeException(
					"Your content must have a TabHost whose id attribute is 'R.id.jm_segmented_host'");
		}
		segmentedHost.setup(getLocalActivityManager());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_ALERT_EXIT:
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.twolines_dialog, null);
			CheckBox select = (CheckBox) view
					.findViewById(R.id.twolinesCheckBox);
			// When this group is itself embedded in another activity, the dialog is built on that
			// parent activity.
			Activity context = this.getParent() == null ? this : this
					.getParent();
			dialog = new AlertDialog.Builder(context)
					.setTitle(R.string.dialog_title_quite_chat)
					.setView(view).setCancelable(false)
					.setPositiveButton(R.string.dialog_exit,
							new BaseSegmentConfirmListener(this, select))
					.setNegativeButton(R.string.dialog_cancel, null).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * 按返回键时调用，返回true则消费此次返回事件，不执行默认操作；默认返回false
	 * 
	 */
	protected boolean onFinished() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		// onFinished is asked first; if it consumes the key, onBackIntercept is not asked. When
		// both return false, the default back handling runs.
		if (key == KeyEvent.KEYCODE_BACK) {
			if (onFinished()) {
				return true;
			}
			if (onBackIntercept()) {
				exitApplication(false);
				return true;
			}
		}
		return super.onKeyDown(key, event);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		ensureSegmentedHostReady();
		// -1 means no tab is selected yet, so the default tag or index is applied; a selected tab
		// is left alone.
		if (segmentedHost.getCurrentTab() == -1) {
			if (defaultTabTag != null) {
				segmentedHost.setCurrentTabByTag(defaultTabTag);
			} else {
				selectTabDelayed(defaultTabIndex);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		ensureSegmentedHostReady();

		int selectIndex = savedInstanceState.getInt("currentTabIndex", -1);
		// A missing key reads as -1. The saved tab is selected at once, so the defaults below and
		// in onPostCreate leave it alone.
		if (selectIndex >= 0) {
			segmentedHost.setCurrentTab(selectIndex);
		}

		// Unlike onPostCreate, this branch skips a negative default index, which is the -1 that
		// setDefaultTab(String) stores alongside a tag.
		if (segmentedHost.getCurrentTab() < 0) {
			if (defaultTabTag != null) {
				segmentedHost.setCurrentTabByTag(defaultTabTag);
			} else if (defaultTabIndex >= 0) {
				selectTabDelayed(defaultTabIndex);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 保存当前选中页
		outState.putInt("currentTabIndex", segmentedHost.getCurrentTab());
	}

	/**
	 * 设置默认选中页
	 */
	public void setDefaultTab(int index) {
		defaultTabTag = null;
		defaultTabIndex = index;
	}

	/**
	 * 设置默认选中页
	 */
	public void setDefaultTab(String tag) {
		defaultTabTag = tag;
		defaultTabIndex = -1;
	}
}
