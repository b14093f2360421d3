/*
 * Footer row that switches between a load-more prompt with an arrow and a loading state with a
 * progress bar. Child views are looked up in onFinishInflate, so setLoading must not run before
 * inflation. While loading, the row is made unclickable; it becomes clickable again when loading
 * ends.
 */
package com.evnotro.jimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnotro.jimi.R;

public class ChatListMoreView extends LinearLayout {
	private Context context;
	
	private TextView hintView;
	private ImageView arrowView;
	private ProgressBar progressBar;
	
	/**
	 * Starts false, so a first call of setLoading(false) returns early and leaves the views as
	 * they were inflated.
	 */
	private boolean loading;
	
	public ChatListMoreView(Context context) {
		super(context);
		
		this.context = context;
	}
	
	public ChatListMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
	}

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        hintView = (TextView)findViewById(R.id.jm_item_load_more_hint);
        arrowView = (ImageView)findViewById(R.id.jm_item_load_more_arrow);
        progressBar = (ProgressBar) findViewById(R.id.jm_item_load_more_progress);
    }
    
    // 为什么这里要判断 loading 与 this.loading 的值?
    // 主要是为了只在 loading 值变化时才更新 view 的状态.
    
	public void setLoading(boolean loading) {
		if (loading != this.loading) {
			this.loading = loading;
		} else {
			return;
		}
		
		if (this.loading) {
			hintView.setText(context.getString(R.string.jm_string_loading));
			arrowView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			
			this.setClickable(false);
		} else {
			hintView.setText(context.getString(R.string.jm_string_load_more));
			arrowView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			
			this.setClickable(true);
		}
	}

}
