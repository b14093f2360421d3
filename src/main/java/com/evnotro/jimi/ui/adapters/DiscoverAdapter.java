/*
 * Shows an in-memory list of nearby contacts, each row with nickname, signature, gender badge,
 * join time, distance and a rounded avatar loaded from a URL. addContacts appends a batch and
 * re-sorts the whole list with contactComparator, and clearAll empties it. getView binds rows from
 * that list by position, using a DiscoverViewHolder cached in each row's tag. Neither addContacts
 * nor clearAll calls notifyDataSetChanged.
 */
package com.evnotro.jimi.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.image.ChainImageProcessor;
import com.evnotro.jimi.image.ImageProcessor;
import com.evnotro.jimi.image.MaskImageProcessor;
import com.evnotro.jimi.image.ScaleImageProcessor;
import com.evnotro.jimi.ui.widget.AsyncImageView;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.StringFormatters;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.Group;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 周边联系人列表适配器
 * 
 */
public class DiscoverAdapter extends BaseAdapter {
	private final StringBuilder urlBuilder = new StringBuilder();
	private final String imageBaseUrl;
	/**
	 * Built with this adapter and applied to the full list after every addContacts call.
	 */
	private Comparator contactComparator = new ContactDistanceComparator(this);
	
	/**
	 * 头像图像处理接口，负责圆角化
	 */
	private ImageProcessor imageProcessor;
	
	private LayoutInflater inflater;
	
	/**
	 * Backing store for getCount, getItem and getView; its entries are cast to Contact when bound.
	 */
	private final List contacts = new Group();
	private Context context;

	public DiscoverAdapter(Context context) {
		int w = context.getResources().getDimensionPixelSize(R.dimen.default_portrait_original_width);
		int r = context.getResources().getDimensionPixelSize(R.dimen.default_portrait_round_rect_radius);
		imageProcessor = new ChainImageProcessor(new ScaleImageProcessor(w, w, ImageView.ScaleType.FIT_XY), 
				new MaskImageProcessor(r));
		
		imageBaseUrl = JimiUtils.getImageBaseUrl(context);
		inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	/**
	 * The combined list is sorted, not just the new batch, so old and new entries end up in one
	 * order.
	 */
	public void addContacts(List group) {
		contacts.addAll(group);
		Collections.sort(contacts, contactComparator);
	}
	
	public void clearAll() {
		contacts.clear();
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null instead of throwing; getView reads the list directly
		// without this check.
		if (position >= 0 && position < contacts.size()) {
			return contacts.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever a sort or a clear reorders the list.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DiscoverViewHolder holder = null;
		// A recycled view is reused only if its tag is a DiscoverViewHolder. Otherwise a fresh row
		// is inflated against parent without attaching, so parent's layout params apply.
		if (convertView != null && convertView.getTag() instanceof DiscoverViewHolder) {
			holder = (DiscoverViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.discover_list_item,
					parent,
					false);

			holder = new DiscoverViewHolder(this);
	
			holder.nameView = (TextView) convertView.findViewById(R.id.contact_item_name);
			holder.badge = (ImageView) convertView.findViewById(R.id.contact_item_badge);
			holder.distanceView = (TextView) convertView.findViewById(R.id.contact_item_distance);
			holder.timeView = (TextView) convertView.findViewById(R.id.contact_item_time);
			holder.introView = (TextView) convertView.findViewById(R.id.contact_item_intro);
			holder.avatar = (AsyncImageView) convertView.findViewById(R.id.discover_avatar_image);
			holder.avatar.setImageProcessor(imageProcessor);
			
			convertView.setTag(holder);
		}
		final Contact contact = (Contact) contacts.get(position);
		// A null entry leaves whatever a recycled view last showed.
		if (contact != null) {
			// Gender is matched exactly against "female" and "male"; any other value, including
			// null, hides the badge so a recycled row does not keep an old one.
			if ("female".equals(contact.getGender())) {
				holder.badge.setImageResource(R.drawable.badge_female);
				holder.badge.setVisibility(View.VISIBLE);
			} else if ("male".equals(contact.getGender())) {
				holder.badge.setImageResource(R.drawable.badge_male);
				holder.badge.setVisibility(View.VISIBLE);
			} else {
				holder.badge.setVisibility(View.GONE);
			}
			holder.nameView.setText(contact.getNickName());
			holder.introView.setText(contact.getSignature());
			holder.timeView.setText(StringFormatters
					.getDiscoverNearbyListTimeString(context, contact.getJoinTime()));
			holder.distanceView.setText(StringFormatters
					.getDistanceString(context, contact.getDistance()));
			
			// The URL is prefix + portrait + ".jpg", built in the reused urlBuilder; an empty
			// portrait clears the avatar so no recycled image stays.
			if (!TextUtils.isEmpty(contact.getPortrait())) {
				urlBuilder.setLength(0);
				urlBuilder.append(imageBaseUrl);
				urlBuilder.append(contact.getPortrait());
				urlBuilder.append(".jpg");

				holder.avatar.setUrl(urlBuilder.toString());
			} else {
				holder.avatar.setUrl(null);
			}
		}
		return convertView;
	}
	
}
