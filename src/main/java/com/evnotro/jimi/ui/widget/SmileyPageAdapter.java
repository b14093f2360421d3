/*
 * Grid adapter for one smiley page: it offers 32 cells and fills each with the smiley at the page
 * offset plus the cell position. Once that index passes the end of the smiley list, the cell gets
 * no image. Cells are inflated through the paged adapter's shared inflater and reused when the
 * grid passes one back.
 */
package com.evnotro.jimi.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.utils.Smileys;

/**
 * @ClassName: SmileyPageAdapter
 * @Description: 表情页面适配器类
 */
final class SmileyPageAdapter extends BaseAdapter {
    /**
     * Global index of this page's first cell; a negative page index is treated as page 0.
     */
    private int offset;
    
    private SmileyPagedAdapter owner;

    public SmileyPageAdapter(SmileyPagedAdapter owner, int pageIndex) {
        super();
        this.owner = owner;

        // 32 smileys per page
        if (pageIndex >= 0) {
            this.offset = pageIndex * 32;
        } else {
            this.offset = 0;
        }
    }

    @Override
    public int getCount() {
        // Always 32 cells, even on a last page with fewer smileys. Cells past the end stay empty.
        return 32;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = (ImageView) owner.inflater.inflate(
                    R.layout.widget_smiley_item, parent, false);
        } else {
            imageView = (ImageView) convertView;
        }

        // With offset 64, cell 10 shows smiley 74; a reused cell past the end is cleared so it
        // does not keep an old image.
        int smileyIndex = offset + position;

        if (smileyIndex < Smileys.getSmileyLength()) {
            imageView.setImageResource(Smileys.getSmileyResource(smileyIndex));
        } else {
            imageView.setImageDrawable(null);
        }

        return imageView;
    }
}
