/*
 * Click listener for one page of the smiley grid: it turns a cell position into a global smiley
 * index and dispatches it to the smiles view.
 */
package com.evnotro.jimi.ui.widget;

import android.view.View;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.Smileys;

/**
 * @ClassName: SmileyItemClickListener
 * @Description: 表情页面点击事件处理类
 */
final class SmileyItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    private SmileyPagedAdapter owner;

    private int pageIndex;

    private int initialPage;

    SmileyItemClickListener(SmileyPagedAdapter owner, int pageIndex) {
        this.owner = owner;

        this.initialPage = pageIndex;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position,
            long id) {
        // 32 smileys per page
        int smileyIndex = pageIndex * 32 + position;
        Logger.widget().d("SmilesView", "click smiley:" + smileyIndex);
        // Page 2, cell 5 gives 2*32+5 = 69. Empty cells past the last smiley on the final page are
        // ignored.
        if (smileyIndex < Smileys.getSmileyLength()) {
            owner.smilesView.dispatchSmileClick(smileyIndex);
        }
    }
}
