/*
 * Joins the platform CursorAdapter with the JimiAdapter callbacks, leaving newView, bindView and
 * both interface methods to subclasses; the constructors only forward.
 */
package com.evnotro.jimi.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.widget.CursorAdapter;

/**
 * 定制消息列表适配器，主要作用是设置回调接口
 * 
 */
public abstract class JimiCursorAdapter extends CursorAdapter implements JimiAdapter {

	public JimiCursorAdapter(Context context, Cursor c) {
		super(context, c);
	}

	public JimiCursorAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}

}
