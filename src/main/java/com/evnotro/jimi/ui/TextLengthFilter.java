package com.evnotro.jimi.ui;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps EditInfoActivity's text within the limit of the field it edits (signature 28, nickname
 * 6, school and job 12 characters); the limit is read at each edit, as the field is known only
 * once the intent is read.
 */
final class TextLengthFilter implements InputFilter {

	private static final int[] LIMITS = { 28, 6, 12, 12 };

	private EditInfoActivity activity;

	TextLengthFilter(EditInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
			int dend) {
		int type = activity.editType;
		if (type < 0 || type >= LIMITS.length) {
			return null;
		}
		int room = LIMITS[type] - (dest.length() - (dend - dstart));
		if (room >= end - start) {
			return null;
		}
		return room <= 0 ? "" : source.subSequence(start, start + room);
	}
}
