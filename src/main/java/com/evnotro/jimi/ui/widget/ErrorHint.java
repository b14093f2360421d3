package com.evnotro.jimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnotro.jimi.R;

/**
 * Bar telling of the connection: type 0 disconnected (a click asks to reconnect), type 1
 * reconnecting, with a progress spinner.
 */
public class ErrorHint extends LinearLayout {
	private ProgressBar progressBar;
	private TextView textView;

	public ErrorHint(Context context) {
		super(context);
	}

	public ErrorHint(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		progressBar = (ProgressBar) findViewById(R.id.errorHintProgress);
		textView = (TextView) findViewById(R.id.errorHintText);
	}

	public void setHintByType(int type) {
		if (type == 1) {
			textView.setText(R.string.error_hint_reconnecting);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			textView.setText(R.string.error_hint_disconnect);
			progressBar.setVisibility(View.GONE);
		}
		setVisibility(View.VISIBLE);
	}

	public void hideHint() {
		setVisibility(View.GONE);
	}
}
