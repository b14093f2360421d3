package com.evnotro.jimi.ui.adapter;

/**
 * The screen behind a topic list of this version (TopicListAdapter.setItemListener). Its rows
 * offer nothing beyond the list's own item click yet, so it is told of nothing.
 */
public interface TopicItemListener {
}
