/*
 * Binds a cursor of conversation members (columns u_jid, u_blocked, u_status, u_portrait) to
 * ChatContactItem cells sized for a HorizontalListView. newView inflates each cell with a fixed
 * width and gives its image view the shared rounded-corner processor. bindView fills the cell and
 * stores the member's jid as its tag. getChatItemByPosition returns only the jid, and the portrait
 * click listener is ignored.
 */
package com.evnotro.jimi.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.image.ChainImageProcessor;
import com.evnotro.jimi.image.ImageProcessor;
import com.evnotro.jimi.image.MaskImageProcessor;
import com.evnotro.jimi.image.ScaleImageProcessor;
import com.evnotro.jimi.ui.widget.ChatContactItem;
import com.evnotro.jimi.ui.widget.HorizontalListView;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.ChatItem;

/**
 * 用户列表适配器
 * 
 * 显示当前会话个人
 * 
 */
public class MUChatItemAdapter extends JimiCursorAdapter {
	// StringBuilder is not thread safe, careful to use it
	private static final StringBuilder urlBuilder = new StringBuilder();
	
	/**
	 * Static and reassigned by each constructor; bindView uses it as the URL prefix.
	 */
	private static String imageBaseUrl;
	
	private Context context;
	
	/**
	 * 头像图像处理接口，负责圆角化
	 */
	private ImageProcessor imageProcessor;
	
	private LayoutInflater inflater;
	
	public MUChatItemAdapter(Context context, Cursor c,
			boolean autoRequery) {
		super(context, c, autoRequery);
		this.context = context;
		imageBaseUrl = JimiUtils.getImageBaseUrl(context);
		
		int w = context.getResources().getDimensionPixelSize(R.dimen.default_portrait_original_width);
		int r = context.getResources().getDimensionPixelSize(R.dimen.default_portrait_round_rect_radius);
		// Uses FIT_CENTER, where the message adapters use FIT_XY, ahead of the round-corner mask.
		imageProcessor = new ChainImageProcessor(new ScaleImageProcessor(w, w, ImageView.ScaleType.FIT_CENTER), 
				new MaskImageProcessor(r));
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
			// Views that are not ChatContactItem are left untouched.
			if (view instanceof ChatContactItem) {
				ChatContactItem item = (ChatContactItem)view;
				try {
					// With the jid stored as the tag, it can be read from the view alone after the
					// cursor has moved on.
					item.setTag(cursor.getString(cursor.getColumnIndex("u_jid")));
					// Only the value 1 marks a member as blocked; 0 or any other value means not
					// blocked.
					item.setBlocked(1 == cursor.getInt(cursor.getColumnIndex("u_blocked")) ? true : false);
					int status = cursor.getInt(cursor.getColumnIndex("u_status"));
					String portrait = cursor.getString(cursor.getColumnIndex("u_portrait"));

					// An empty portrait clears the URL so a recycled cell drops its old image;
					// otherwise the URL is prefix + portrait + ".jpg".
					if (!TextUtils.isEmpty(portrait)) {
						urlBuilder.setLength(0);
						urlBuilder.append(imageBaseUrl);
						urlBuilder.append(portrait);
						urlBuilder.append(".jpg");

						item.getAsyncImageView().setUrl(urlBuilder.toString());
					} else {
						item.getAsyncImageView().setUrl(null);
					}
					
					item.setStatus(status);
				} catch (Exception e) {
					Logger.jimi().e("ChatItemAdapter", e.getMessage(), e);
				}
			}
	}

	@Override
	public ChatItem getChatItemByPosition(int position) {
		ChatItem chatItem = new ChatItem();
		Cursor c = (Cursor) getItem(position);
		// If the cursor has no u_jid column, index is -1 and the returned item has no jid.
		int index = c.getColumnIndex("u_jid");

		if (index >= 0) {
			chatItem.jid = c.getString(index);
		}
		
		return chatItem;
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		ChatContactItem item = (ChatContactItem) inflater.inflate(
				R.layout.chat_contact_member_item, null);
		item.getAsyncImageView().setImageProcessor(imageProcessor);
		// Width comes from chat_item_width and height fills the list, so cells line up in a single
		// row.
		item.setLayoutParams(new HorizontalListView.LayoutParams(
			this.context.getResources().getDimensionPixelSize(
				R.dimen.chat_item_width), ViewGroup.LayoutParams.MATCH_PARENT));
		return item;
	}

	/**
	 * Intentionally empty: this adapter keeps no portrait click listener.
	 */
	@Override
	public void setPortraitClickListener(OnPortraitClickListener listener) {
	}

}
