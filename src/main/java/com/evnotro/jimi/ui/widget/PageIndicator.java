package com.evnotro.jimi.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.evnotro.jimi.R;

/**
 * A row of dots, one per page. The dot drawable is drawn selected for the active dot (dot type
 * single) or for every dot up to the active one (dot type multiple).
 */
public class PageIndicator extends View {
	/** dotType values of the styleable enum */
	public static final int DOT_TYPE_SINGLE = 0;
	public static final int DOT_TYPE_MULTIPLE = 1;

	private static final int[] SELECTED_STATE = { android.R.attr.state_selected };
	private static final int[] NORMAL_STATE = {};

	private int dotCount;
	private int activeDot;
	private Drawable dotDrawable;
	private int dotSpacing;
	private int gravity;
	private int dotType;

	public PageIndicator(Context context) {
		this(context, null);
	}

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageIndicator);
		dotCount = a.getInt(R.styleable.PageIndicator_dotCount, 0);
		activeDot = a.getInt(R.styleable.PageIndicator_activeDot, 0);
		dotDrawable = a.getDrawable(R.styleable.PageIndicator_dotDrawable);
		dotSpacing = a.getDimensionPixelSize(R.styleable.PageIndicator_dotSpacing, 0);
		gravity = a.getInt(R.styleable.PageIndicator_gravity, Gravity.CENTER);
		dotType = a.getInt(R.styleable.PageIndicator_dotType, DOT_TYPE_SINGLE);
		a.recycle();
	}

	public int getActiveDot() {
		return activeDot;
	}

	public int getDotCount() {
		return dotCount;
	}

	public void setActiveDot(int index) {
		if (activeDot != index) {
			activeDot = index;
			invalidate();
		}
	}

	public void setDotCount(int count) {
		if (dotCount != count) {
			dotCount = count;
			requestLayout();
			invalidate();
		}
	}

	private int dotWidth() {
		return dotDrawable == null ? 0 : dotDrawable.getIntrinsicWidth();
	}

	private int dotHeight() {
		return dotDrawable == null ? 0 : dotDrawable.getIntrinsicHeight();
	}

	private int rowWidth() {
		return dotCount <= 0 ? 0 : dotCount * dotWidth() + (dotCount - 1) * dotSpacing;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getPaddingLeft() + getPaddingRight() + rowWidth();
		int h = getPaddingTop() + getPaddingBottom() + dotHeight();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (dotDrawable == null || dotCount <= 0) {
			return;
		}
		int w = dotWidth();
		int h = dotHeight();
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int freeX = getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth();
		int freeY = getHeight() - getPaddingTop() - getPaddingBottom() - h;
		switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
		case Gravity.CENTER_HORIZONTAL:
			left += freeX / 2;
			break;
		case Gravity.RIGHT:
			left += freeX;
			break;
		}
		switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.CENTER_VERTICAL:
			top += freeY / 2;
			break;
		case Gravity.BOTTOM:
			top += freeY;
			break;
		}
		for (int i = 0; i < dotCount; i++) {
			boolean selected = dotType == DOT_TYPE_MULTIPLE ? i <= activeDot : i == activeDot;
			dotDrawable.setState(selected ? SELECTED_STATE : NORMAL_STATE);
			dotDrawable.setBounds(left, top, left + w, top + h);
			dotDrawable.draw(canvas);
			left += w + dotSpacing;
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState ss = new SavedState(super.onSaveInstanceState());
		ss.activeDot = activeDot;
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
		setActiveDot(ss.activeDot);
	}

	static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = new PageIndicatorStateCreator();

		int activeDot;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			activeDot = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(activeDot);
		}
	}
}
