package com.evnotro.jimi.ui.adapters;

import com.evnotro.jimia.models.ChatItem;

/**
 * 定制消息适配器基础接口，主要作用是为ListView适配不同的ListAdpater统一回调接口
 * 
 */
public interface JimiAdapter {
	/**
	 * <p>获取聊天item</p>
	 * 基于位置的匹配
	 * 
	 * @param position 位置索引
	 * @return
	 */
	public ChatItem getChatItemByPosition(int position);
	
	/**
	 * 设置头像点击回调接口
	 *
	 * @param listener 接口
	 */
	public void setPortraitClickListener(OnPortraitClickListener listener);
}
