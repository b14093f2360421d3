/*
 * Contact row view that shows a portrait and a status icon whose LevelListDrawable level comes
 * from a blocked flag and a numeric status. The child views are looked up in onFinishInflate, so
 * setBlocked and setStatus must only be called after inflation; each setter stores its value and
 * then recomputes the level.
 */
package com.evnotro.jimi.ui.widget;

import android.content.Context;
import android.graphics.drawable.LevelListDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evnotro.jimi.R;

public class ChatContactItem extends FrameLayout {
    public static final String TAG = "ChatItem";
    
    private boolean blocked;
    private int status = 500;
    
    private ImageView statusView;
    private AsyncImageView portraitView;
    
    public ChatContactItem(Context context) {
        super(context);
    }

    public ChatContactItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    // 根据屏蔽与在线状态选择状态图标的级别.
    private void updateStatusLevel() {
    	// Blocked wins over status: blocked with status 300 gives level 2. Unblocked, 300 gives 3,
    	// 400 gives 1, and any other value, including the starting 500, gives 0.
    	LevelListDrawable drawable = (LevelListDrawable)statusView.getDrawable();
    	
    	if (blocked) {
    		drawable.setLevel(2);
    	} else if (300 == status) {
    		drawable.setLevel(3);
    	} else if (400 == status) {
    		drawable.setLevel(1);
    	} else {
    		drawable.setLevel(0);
    	}
    }
    
    // 暴露 portrait view.
    public AsyncImageView getAsyncImageView() {
    	return portraitView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        portraitView = (AsyncImageView)findViewById(R.id.jm_item_portrait);
        statusView = (ImageView)findViewById(R.id.jm_item_status);
    }
    
    public void setBlocked(boolean isBlocked) {
        blocked = isBlocked;
        
        updateStatusLevel();
    }
    
    public void setStatus(int value) {
    	// A value of 0 is ignored, so the previous status and icon level remain.
    	if (0 == value) {
    		return;
    	}
    	
    	status = value;
    	
        updateStatusLevel();
    }
}
