package com.evnotro.jimi.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

import com.evnotro.jimi.R;

/**
 * Horizontally scrolling row of adapter views, laid out from the left edge. It scrolls and flings
 * with the finger (FlingRunnable), keeps the views of a layout in a RecycleBin, and reports a tap
 * on an item to the OnItemClickListener.
 */
public class HorizontalListView extends AbsSpinner implements GestureDetector.OnGestureListener {
	/** Duration of FlingRunnable.scrollBy, in milliseconds. */
	int animationDuration = 400;
	/** Set when a scroll reaches either end, so that a fling stops there. */
	boolean shouldStopFling;
	/** Position under the finger when the touch started, or INVALID_POSITION. */
	int downTouchPosition = INVALID_POSITION;

	private final FlingRunnable flingRunnable = new FlingRunnable(this);
	private final GestureDetector gestureDetector;
	private int heightMeasureSpec;

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
		animationDuration = a.getInt(R.styleable.HorizontalListView_animationDuration, animationDuration);
		a.recycle();
		gestureDetector = new GestureDetector(context, this);
		gestureDetector.setIsLongpressEnabled(false);
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		super.setAdapter(adapter);
		// A new adapter starts from its first item.
		post(new HorizontalListResetRunnable(this));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		this.heightMeasureSpec = heightMeasureSpec;
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec)
				: resolveSize(getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		inLayout = true;
		runLayout();
		inLayout = false;
	}

	/**
	 * Lays the children out again from the first shown position, binding them anew after a data
	 * change.
	 */
	void runLayout() {
		if (adapter == null) {
			return;
		}
		if (dataChanged) {
			itemCount = adapter.getCount();
			if (needSync) {
				needSync = false;
				firstPosition = syncPosition;
			}
		}
		if (itemCount == 0) {
			resetList();
			return;
		}
		if (firstPosition >= itemCount) {
			firstPosition = itemCount - 1;
		}

		int left = getChildCount() > 0 ? getChildAt(0).getLeft() : getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			recycler.put(firstPosition + i, getChildAt(i));
		}
		detachAllViewsFromParent();

		int right = getWidth() - getPaddingRight();
		int position = firstPosition;
		while (position < itemCount && (position == firstPosition || left < right)) {
			View child = makeAndAddView(position, left, true);
			left = child.getRight();
			position++;
		}
		fillToLeft();
		recycler.clearAll();

		dataChanged = false;
		if (selectedPosition >= itemCount || selectedPosition < 0) {
			setSelectedPositionInt(0);
			setNextSelectedPositionInt(0);
		}
		checkSelectionChanged();
		invalidate();
	}

	/**
	 * Forgets scroll and children; the next layout starts at the first item.
	 */
	void reset() {
		flingRunnable.stop();
		for (int i = 0; i < getChildCount(); i++) {
			recycler.put(firstPosition + i, getChildAt(i));
		}
		detachAllViewsFromParent();
		firstPosition = 0;
	}

	void refreshViews() {
		runLayout();
		requestLayout();
	}

	private View makeAndAddView(int position, int x, boolean fromLeft) {
		View recycled = recycler.takeView(position);
		View child;
		if (recycled != null && !dataChanged) {
			child = recycled;
		} else {
			child = adapter.getView(position, recycled, this);
		}
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = generateDefaultLayoutParams();
		}
		addViewInLayout(child, fromLeft ? -1 : 0, lp, true);

		int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
		child.measure(widthSpec, heightSpec);

		int width = child.getMeasuredWidth();
		int top = getPaddingTop();
		int left = fromLeft ? x : x - width;
		child.layout(left, top, left + width, top + child.getMeasuredHeight());
		return child;
	}

	private void fillToLeft() {
		while (getChildCount() > 0 && firstPosition > 0 && getChildAt(0).getLeft() > getPaddingLeft()) {
			firstPosition--;
			makeAndAddView(firstPosition, getChildAt(0).getLeft(), false);
		}
	}

	private void fillToRight() {
		int right = getWidth() - getPaddingRight();
		while (getChildCount() > 0) {
			View last = getChildAt(getChildCount() - 1);
			int position = firstPosition + getChildCount();
			if (position >= itemCount || last.getRight() >= right) {
				break;
			}
			makeAndAddView(position, last.getRight(), true);
		}
	}

	/**
	 * Moves the children by deltaX (positive to the right), stopping at both ends, and swaps
	 * views that leave the row for the ones that come in.
	 */
	void trackMotionScroll(int deltaX) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		int leftEdge = getPaddingLeft();
		int rightEdge = getWidth() - getPaddingRight();
		if (deltaX > 0 && firstPosition == 0) {
			int room = Math.max(0, leftEdge - getChildAt(0).getLeft());
			if (deltaX >= room) {
				deltaX = room;
				shouldStopFling = true;
			}
		} else if (deltaX < 0 && firstPosition + count >= itemCount) {
			// Content narrower than the row has no room and does not move to the left.
			int room = Math.max(0, getChildAt(count - 1).getRight() - rightEdge);
			if (-deltaX >= room) {
				deltaX = -room;
				shouldStopFling = true;
			}
		}
		if (deltaX == 0) {
			return;
		}
		for (int i = 0; i < count; i++) {
			getChildAt(i).offsetLeftAndRight(deltaX);
		}

		// Views wholly outside the row leave it; the row is then filled on the side it moved from.
		int start = 0;
		int removed = 0;
		if (deltaX < 0) {
			for (int i = 0; i < count - 1 && getChildAt(i).getRight() < leftEdge; i++) {
				recycler.put(firstPosition + i, getChildAt(i));
				removed++;
			}
			detachViewsFromParent(start, removed);
			firstPosition += removed;
			fillToRight();
		} else {
			for (int i = count - 1; i > 0 && getChildAt(i).getLeft() > rightEdge; i--) {
				recycler.put(firstPosition + i, getChildAt(i));
				start = i;
				removed++;
			}
			detachViewsFromParent(start, removed);
			fillToLeft();
		}
		recycler.clearAll();
		invalidate();
	}

	/**
	 * Brings the layout up to date before each fling step.
	 */
	void prepareFlingStep() {
		if (dataChanged) {
			runLayout();
		}
	}

	/**
	 * Ends a touch or fling; the row is laid out again where it stopped.
	 */
	void resetTouchState() {
		downTouchPosition = INVALID_POSITION;
		shouldStopFling = false;
		post(new HorizontalListLayoutRunnable(this));
	}

	private int pointToPosition(int x, int y) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				return firstPosition + i;
			}
		}
		return INVALID_POSITION;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& flingRunnable.scroller.isFinished()) {
			resetTouchState();
		}
		return handled;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		flingRunnable.stop();
		shouldStopFling = false;
		downTouchPosition = pointToPosition((int) e.getX(), (int) e.getY());
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (downTouchPosition >= 0 && downTouchPosition < itemCount) {
			View child = getChildAt(downTouchPosition - firstPosition);
			performItemClick(child, downTouchPosition, adapter.getItemId(downTouchPosition));
			return true;
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		getParent().requestDisallowInterceptTouchEvent(true);
		trackMotionScroll(-(int) distanceX);
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		flingRunnable.fling(-(int) velocityX);
		return true;
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height);
	}

	/**
	 * Layout parameters of an item: its width and height.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}
	}
}
