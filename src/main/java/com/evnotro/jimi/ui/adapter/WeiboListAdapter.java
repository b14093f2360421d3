package com.evnotro.jimi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.widget.itemview.WeiboListItemView;
import com.evnotro.jimia.models.Weibo;

import java.util.ArrayList;
import java.util.List;

/**
 * A Weibo user's posts in WeiboListItemView rows. Type 0 shows all of them, type 1 only the
 * original ones (those passing on no other post). A click on a post's picture goes to the item
 * listener.
 */
public class WeiboListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<Weibo> weibos = new ArrayList<Weibo>();
	private WeiboItemListener itemListener;

	public WeiboListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setItemListener(WeiboItemListener listener) {
		this.itemListener = listener;
	}

	/** Replaces the posts: type 0 all of the list, type 1 its original posts. */
	public void setData(List list, int type) {
		weibos.clear();
		for (Object item : list) {
			Weibo weibo = (Weibo) item;
			if (type == 0 || weibo.getRetweet() == null) {
				weibos.add(weibo);
			}
		}
	}

	@Override
	public int getCount() {
		return weibos.size();
	}

	@Override
	public Object getItem(int position) {
		return weibos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return weibos.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WeiboListItemView item = (WeiboListItemView) (convertView != null ? convertView
				: inflater.inflate(R.layout.weibo_list_item, parent, false));
		item.setContent(weibos.get(position));
		item.setDevideLineVisible(position < weibos.size() - 1);
		ItemClickListener listener = new ItemClickListener(position);
		item.getWeiboImageView().setOnClickListener(listener);
		item.getSubImageView().setOnClickListener(listener);
		return item;
	}

	/** Passes a picture's click on with the row's position. */
	private final class ItemClickListener implements View.OnClickListener {
		private final int position;

		ItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (itemListener != null) {
				itemListener.onThumbnailClick(v, position);
			}
		}
	}
}
