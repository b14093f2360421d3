package com.evnotro.jimi.ui.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnotro.jimi.R;

/**
 * "Load more" row at the end of a list: status 0 ready to load, 1 loading, 2 nothing more.
 */
public class ListItemLoadMore extends LinearLayout {
	public static final int STATUS_READY = 0;
	public static final int STATUS_LOADING = 1;
	public static final int STATUS_NO_MORE = 2;

	private ProgressBar progressBar;
	private TextView contentView;
	private int status = STATUS_READY;

	public ListItemLoadMore(Context context) {
		super(context);
	}

	public ListItemLoadMore(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		progressBar = (ProgressBar) findViewById(R.id.pbListItemLoadProgress);
		contentView = (TextView) findViewById(R.id.tvListItemLoadContent);
		updateViews();
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
		updateViews();
	}

	private void updateViews() {
		switch (status) {
		case STATUS_LOADING:
			progressBar.setVisibility(View.VISIBLE);
			contentView.setText(R.string.list_item_load_more_loading);
			break;
		case STATUS_NO_MORE:
			progressBar.setVisibility(View.GONE);
			contentView.setText(R.string.list_item_load_more_no_more);
			break;
		default:
			progressBar.setVisibility(View.GONE);
			contentView.setText(R.string.list_item_load_more_ready_load);
			break;
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState ss = new SavedState(super.onSaveInstanceState());
		ss.status = status;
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
		setStatus(ss.status);
	}

	static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = new ListItemLoadMoreStateCreator();

		int status;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			status = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(status);
		}
	}
}
