/*
 * Pager adapter for the smiley panel, with one GridView page per page of smileys. Every time a
 * page is bound, it installs a new SmileyPageAdapter and SmileyItemClickListener for that page
 * index. A reused grid is therefore rebound to its new page.
 */
package com.evnotro.jimi.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.evnotro.jimi.R;

/**
 * @ClassName: SmileyPagedAdapter
 * @Description: 表情页面组装器类
 */
final class SmileyPagedAdapter extends PagedAdapter {

    private Context context;

    /**
     * Shared with each page's cell adapter, which inflates its cells through it.
     */
    LayoutInflater inflater;

    final SmilesView smilesView;

    public SmileyPagedAdapter(SmilesView smilesView, Context context) {
        this.smilesView = smilesView;
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The page count comes from the smiles view, not from the smiley list.
        return smilesView.pageCount;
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
        GridView gridView;
        if (convertView == null) {
            gridView = (GridView) inflater.inflate(
                    R.layout.widget_smiley_page_content, parent, false);
        } else {
            gridView = (GridView) convertView;
        }

        gridView.setAdapter(new SmileyPageAdapter(this, position));
        gridView.setOnItemClickListener(new SmileyItemClickListener(this,
                position));

        return gridView;
    }
}
