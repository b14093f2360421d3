package com.evnotro.jimi.ui.adapters;

import android.widget.BaseAdapter;

/**
 * 定制消息列表适配器，主要访问为设置回调接口
 *
 */
public abstract class JimiBaseAdapter extends BaseAdapter implements JimiAdapter {
}
