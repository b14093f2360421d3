package com.evnotro.jimi.ui.widget;

import android.widget.Scroller;

/**
 * <p>
 * A helper class that tracks fling events in the horizontal list view.
 * </p>
 */
final class FlingRunnable implements Runnable {

	/**
	 * <p>
	 * The view that created this fling runnable.
	 * </p>
	 */
	private HorizontalListView listView;

	/**
	 * <p>
	 * The scroller object used to track the trajectory of a fling.
	 * </p>
	 */
	Scroller scroller;

	/**
	 * <p>
	 * The last x location of the scroller, so we can determine how much the
	 * scroller has moved since the last fling calculation.
	 * </p>
	 */
	private int lastX;

	/**
	 * <p>
	 * Instantiates a new fling runnable for the given horizontal list view.
	 * </p>
	 * 
	 * @param currentListView
	 *            The horizontal list view to scroll.
	 */
	public FlingRunnable(HorizontalListView currentListView) {
		listView = currentListView;
		scroller = new Scroller(currentListView.getContext());
	}

	/**
	 * <p>
	 * Finishes the fling scroll.
	 * </p>
	 * 
	 * @param shouldResetTouchState
	 *            True if the touch state should be reset on the horizontal list
	 *            view, false otherwise.
	 */
	private void finishScroll(boolean shouldResetTouchState) {
		scroller.forceFinished(true);
		if (shouldResetTouchState) {
			listView.resetTouchState();
		}
	}

	/**
	 * <p>
	 * Cancels any pending fling runnable posts.
	 * </p>
	 */
	private void cancelPending() {
		listView.removeCallbacks(this);
	}

	/**
	 * <p>
	 * Stops the fling runnable scroller and then finishes the scroll.
	 * </p>
	 */
	public final void stop() {
		// Unlike the end of run(), stopping leaves the list view's touch state untouched.
		listView.removeCallbacks(this);
		finishScroll(false);
	}

	/**
	 * <p>
	 * Starts the fling scroller with an initial velocity.
	 * </p>
	 * 
	 * @param initialVelocity
	 *            The velocity to start the fling with.
	 */
	public final void fling(int initialVelocity) {
		if (initialVelocity != 0) {
			cancelPending();
			int curX;
			// A negative velocity starts at Integer.MAX_VALUE so x can fall, and a positive one
			// starts at 0 so it can rise; the bounds 0 to MAX_VALUE keep either direction from
			// hitting a limit early.
			if (initialVelocity < 0) {
				curX = Integer.MAX_VALUE;
			} else {
				curX = 0;
			}
			this.lastX = curX;
			this.scroller.fling(curX, 0, initialVelocity, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
			this.listView.post(this);
		}
	}

	/**
	 * <p>
	 * Starts a scroll by a certain amount over a fixed interval.
	 * </p>
	 * 
	 * @param amount
	 *            The amount to scroll by.
	 */
	public final void scrollBy(int amount) {
		if (amount != 0) {
			cancelPending();
			this.lastX = 0;
			// The scroller runs from 0 to -amount and run() moves by lastX - currX, so the list
			// moves by +amount in total; amount 40 ends at currX -40.
			this.scroller.startScroll(0, 0, -amount, 0, this.listView.animationDuration);
			this.listView.post(this);
		}
	}

	/**
	 * <p>
	 * Runs the fling runnable. Advances to the next location of the scroller
	 * object and updates it, and then posts the entire runnable to the horizontal list
	 * view for processing. Fling finishes when the scroller has finished
	 * fulfilling the fling request.
	 * </p>
	 */
	@Override
	public final void run() {

		// With no items there is nothing to scroll, so the fling ends and touch state is reset.
		if (this.listView.itemCount == 0) {

			// The list view is empty, so the fling is over.
			finishScroll(true);

		} else {

			// Advance to the next location of the scroller.
			this.listView.prepareFlingStep();
			Scroller localScroller = this.scroller;
			boolean isFling = localScroller.computeScrollOffset();
			int newXLocation = localScroller.getCurrX();
			// Positive when the scroller's x has dropped since the last frame.
			int numOfPixelsToMove = this.lastX - newXLocation;

			if (numOfPixelsToMove > 0) {
				// Moving forward tracks the first visible position; moving back tracks the last.
				this.listView.downTouchPosition = this.listView.firstPosition;
				// One step moves at most one content width minus a pixel; width 480 with 10 px
				// padding each side caps it at 459.
				numOfPixelsToMove = Math.min(this.listView.getWidth() - this.listView.getPaddingLeft()
						- this.listView.getPaddingRight() - 1, numOfPixelsToMove);
			} else {
				int numOfChildren = this.listView.getChildCount();
				this.listView.downTouchPosition = (this.listView.firstPosition + (numOfChildren - 1));
				numOfPixelsToMove = Math.max(-(this.listView.getWidth() - this.listView.getPaddingRight()
						- this.listView.getPaddingLeft() - 1), numOfPixelsToMove);
			}

			this.listView.trackMotionScroll(numOfPixelsToMove);

			// Checked after trackMotionScroll, so the last step is applied even when the fling
			// ends.
			if (!isFling || this.listView.shouldStopFling) {

				// Fulfilled the fling request, so finish it.
				finishScroll(true);

			} else {

				// Post more work to the list view to process.
				this.lastX = newXLocation;
				this.listView.post(this);
			}
		}
	}
}
