/*
 * Renders one weibo post: its text, creation time, source, comment and redirect counts, an
 * optional thumbnail and an optional retweet block with its own text and thumbnail. The
 * constructors build one image processor before inflation, onFinishInflate binds each child view
 * it finds and gives both image views that processor, and setContent then fills them.
 */
package com.evnotro.jimi.ui.widget.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.image.ChainImageProcessor;
import com.evnotro.jimi.image.ImageProcessor;
import com.evnotro.jimi.image.ScaleImageProcessor;
import com.evnotro.jimi.utils.StringFormatters;
import com.evnotro.jimi.ui.widget.AsyncImageView;
import com.evnotro.jimia.models.Weibo;

import java.util.Date;

public class WeiboListItemView extends LinearLayout {
	private View weiboView;
	
	private TextView createTimeView;
	private TextView contentView;
	private AsyncImageView weiboImageView;
	
	private View subView;
	private TextView subContentView;
	private AsyncImageView subImageView;
	
	private TextView sourceView;
	private TextView commentNumView;
	private TextView redirectNumView;
	
	private View devideLineView;
	
	/**
	 * Shared by both thumbnails; it scales images to a square of the my_weibo_thumbnail_size
	 * dimension using FIT_XY, so aspect ratio is not kept.
	 */
	private ImageProcessor imageProcessor;
	
	public WeiboListItemView(Context context) {
		super(context);
		initImageProcessor(context);
	}
	
	public WeiboListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initImageProcessor(context);
	}
	
	/**
	 * Must run in the constructors because onFinishInflate, which comes later, hands this
	 * processor to the image views.
	 */
	private void initImageProcessor(Context context) {
		int uniSize = context.getResources().getDimensionPixelSize(R.dimen.my_weibo_thumbnail_size);
		imageProcessor = new ChainImageProcessor(new ScaleImageProcessor(uniSize, uniSize, ImageView.ScaleType.FIT_XY));
	}
	
	/**
	 * Returns the text between the first ">" and the last "<", so "<a>Phone</a>" gives "Phone"
	 * (first is 2, last is 8, substring 3 to 8). Null, empty, or a string lacking either character
	 * comes back unchanged.
	 */
	public String stripTags(String tag) {
		if(tag == null || "".equals(tag)) {
			return tag;
		} else {
			int first = tag.indexOf(">");
			int last = tag.lastIndexOf("<");
			if(first != -1 && last != -1) {
				return tag.substring(first+1, last);
			} else {
				return tag;
			}
		}
	}
	
	public AsyncImageView getSubImageView() {
		return subImageView;
	}

	public AsyncImageView getWeiboImageView() {
		return weiboImageView;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		View view = findViewById(R.id.weiboview);
		if (view != null) {
			this.weiboView = view; 
		}
		
		view = findViewById(R.id.weibo_item_createTime);
		if(view != null) {
			createTimeView = (TextView) view;
		}
		
		view = findViewById(R.id.weibo_item_content);
		if (view != null) {
			this.contentView = (TextView) view; 
		}
		
		view = findViewById(R.id.weibo_item_content_pic);
		if(view != null) {
			this.weiboImageView = (AsyncImageView) view;
			weiboImageView.setImageProcessor(imageProcessor);
		}
		
		view = findViewById(R.id.weibo_item_sub);
		if(view != null) {
			this.subView = view;
		}
		
		view = findViewById(R.id.weibo_item_subContent);
		if(view != null) {
			this.subContentView = (TextView) view;
		}
		
		view = findViewById(R.id.weibo_item_subPic);
		if(view != null) {
			this.subImageView = (AsyncImageView) view;
			subImageView.setImageProcessor(imageProcessor);
		}
		
		view = findViewById(R.id.weibo_item_source);
		if(view != null) {
			this.sourceView = (TextView) view;
		}
		
		view = findViewById(R.id.weibo_item_commentNum);
		if(view != null) {
			this.commentNumView = (TextView) view;
		}
		
		view = findViewById(R.id.weibo_item_redirectNum);
		if(view != null) {
			this.redirectNumView = (TextView) view;
		}
		
		view = findViewById(R.id.devideline);
		if(view != null) {
			this.devideLineView = view;
		}
	}

	public void setContent(Weibo weibo) {
		if(weibo != null) {
			// An empty or null thumbnail URL hides the image instead of loading it.
			if(!TextUtils.isEmpty(weibo.getThumbnailUrl())) {
				weiboImageView.setVisibility(View.VISIBLE);
				weiboImageView.setUrl(weibo.getThumbnailUrl());
			} else {
				weiboImageView.setVisibility(View.GONE);
			}
			contentView.setText(weibo.getContent());
			// The create time is treated as epoch milliseconds, as java.util.Date expects, and
			// formatted with the shared DATE_FORMAT_2.
			createTimeView.setText(StringFormatters.DATE_FORMAT_2.format(new Date(weibo.getCreateTime())));
			// The source is prefixed with the label "来自:" after any surrounding markup is
			// stripped.
			sourceView.setText("来自:"+stripTags(weibo.getSource()));
			commentNumView.setText(""+weibo.getCommentCount());
			redirectNumView.setText(""+weibo.getRedirectCount());
			// A post without a retweet collapses the whole sub block; with one, its thumbnail
			// follows the same empty-URL rule as the main image.
			if(weibo.getRetweet() != null) {
				subView.setVisibility(View.VISIBLE);
				subContentView.setText(weibo.getRetweet().getContent());
				if(!TextUtils.isEmpty(weibo.getRetweet().getThumbnailUrl())) {
					subImageView.setUrl(weibo.getRetweet().getThumbnailUrl());
					subImageView.setVisibility(View.VISIBLE);
				} else {
					subImageView.setVisibility(View.GONE);
				}
			} else {
				subView.setVisibility(View.GONE);
			}
		}
	}
	
	public void setWeiboViewBackground(int resid) {
		weiboView.setBackgroundResource(resid);
	}
	
	public void setDevideLineVisible(boolean mode) {
		if(mode) {
			devideLineView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE hides the divider but keeps its height.
			devideLineView.setVisibility(View.INVISIBLE);
		}
	}
}
