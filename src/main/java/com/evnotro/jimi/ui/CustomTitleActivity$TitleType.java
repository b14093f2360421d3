package com.evnotro.jimi.ui;

/**
 * 用于标示标题类型
 * 
 */
public enum CustomTitleActivity$TitleType {
	/**
	 * Read in CustomTitleActivity.onCreate; only MAIN_CHAT shows the title bar.
	 */
	MAIN_CHAT, /* 主页面 */
	SETTING, /* 聊天室设置 */
	SIGNATURE, /* 签名页 */
	DISCOVER, /* 发现页 */
	PRIVATECHAT, /* 私聊对话页 */
	TOPIC, /* 聊天室列表含收藏 */
	DEAL, /* 检测指令回执 */
	AUTHORIZE, /* 进入授权验证 */
	REGISTER, /* 注册 */
	LOGIN, /* 登录 */
	COMPLETEINFO /* 完善信息页 */
}
