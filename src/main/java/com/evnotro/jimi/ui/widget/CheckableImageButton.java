package com.evnotro.jimi.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageButton;

import com.evnotro.jimi.R;

/**
 * ImageButton with a checked state (drawable state_checked). A click toggles it when it is
 * checkable; with the radio personality a click never unchecks it.
 */
public class CheckableImageButton extends ImageButton implements Checkable {
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	/** personality values of the styleable enum */
	private static final int PERSONALITY_RADIO = 1;

	private boolean checked;
	private boolean checkable = true;
	private int personality;
	private boolean broadcasting;

	private OnCheckedChangedListener onCheckedChangedListener;

	public CheckableImageButton(Context context) {
		this(context, null);
	}

	public CheckableImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.imageButtonStyle);
	}

	public CheckableImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckableImageButton, defStyle, 0);
		checkable = a.getBoolean(R.styleable.CheckableImageButton_checkable, true);
		personality = a.getInt(R.styleable.CheckableImageButton_personality, 0);
		setChecked(a.getBoolean(R.styleable.CheckableImageButton_is_checked, false));
		a.recycle();
	}

	public boolean isCheckable() {
		return checkable;
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		if (this.checked != checked) {
			this.checked = checked;
			refreshDrawableState();

			// A listener that sets the state again does not recurse into itself.
			if (broadcasting) {
				return;
			}
			broadcasting = true;
			if (onCheckedChangedListener != null) {
				onCheckedChangedListener.onCheckChanged(this, this.checked);
			}
			broadcasting = false;
		}
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	/**
	 * The click listener runs first and sees the state before the click; the state changes after.
	 */
	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (checkable && !(checked && personality == PERSONALITY_RADIO)) {
			toggle();
		}
		return handled;
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (checked) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	public void setOnCheckChangedListener(OnCheckedChangedListener listener) {
		onCheckedChangedListener = listener;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState ss = new SavedState(super.onSaveInstanceState());
		ss.checked = checked;
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		setChecked(ss.checked);
	}

	/**
	 * Receives the button and its new checked state.
	 */
	public interface OnCheckedChangedListener {
		void onCheckChanged(CheckableImageButton button, boolean checked);
	}

	static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator CREATOR = new CheckableImageButtonSavedStateCreator();

		boolean checked;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			checked = in.readInt() != 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(checked ? 1 : 0);
		}
	}
}
