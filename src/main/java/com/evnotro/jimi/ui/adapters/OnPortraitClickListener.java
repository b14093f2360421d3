/*
 * Callback that receives the tapped avatar view and the jid it belongs to.
 */
package com.evnotro.jimi.ui.adapters;

import android.view.View;

/**
 * 头像点击回调接口
 * 
 */
public interface OnPortraitClickListener {
	public void onPortraitClick(View portrait, String jid);
}
