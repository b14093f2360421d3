package com.evnotro.jimi.ui.adapter;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.widget.itemview.TopicListItem;
import com.evnotro.jimi.ui.widget.itemview.UserInfoListItem;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.Topic;
import com.evnotro.jimia.xmpp.aidl.IContactManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list of topics as the server pages them. Mode 0 shows a circle's topics (TopicListItem rows,
 * with the creator's name and portrait), mode 1 a user's own topics (UserInfoListItem rows).
 */
public class TopicListAdapter extends BaseAdapter {

	private final Context context;
	private final int mode;
	private final LayoutInflater inflater;
	private final List<Topic> topics = new ArrayList<Topic>();
	/** The creators already looked up, by JID, shared by their topics. */
	private final Map<String, Contact> owners = new HashMap<String, Contact>();
	private TopicItemListener itemListener;
	private IContactManager contactManager;

	public TopicListAdapter(Context context, int mode) {
		this.context = context;
		this.mode = mode;
		this.inflater = LayoutInflater.from(context);
	}

	public void addTopics(List<Topic> list) {
		topics.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		topics.clear();
		notifyDataSetChanged();
	}

	public void setItemListener(TopicItemListener listener) {
		this.itemListener = listener;
	}

	/**
	 * The contact manager of the IM service: creators it knows are shown without asking the
	 * server.
	 */
	public void setContactManager(IContactManager contactManager) {
		this.contactManager = contactManager;
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	/** The topic at position, or null outside the list (a header or footer row). */
	@Override
	public Object getItem(int position) {
		return position >= 0 && position < topics.size() ? topics.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Topic topic = topics.get(position);
		if (mode == 0) {
			TopicListItem item = (TopicListItem) (convertView != null ? convertView : inflater
					.inflate(R.layout.circle_topic_list_item, parent, false));
			if (topic.getOwner() == null) {
				topic.setOwner(owner(topic.getCreatorJid()));
			}
			item.setTopic(topic);
			return item;
		}
		UserInfoListItem item = (UserInfoListItem) (convertView != null ? convertView : inflater
				.inflate(R.layout.user_info_list_item, parent, false));
		item.setContent(topic);
		return item;
	}

	/**
	 * The creator's contact: the one the contact manager knows, or one that the server's profile
	 * fills in (the screen hears of it through Contact's listeners).
	 */
	private Contact owner(String jid) {
		Contact owner = owners.get(jid);
		if (owner == null) {
			try {
				owner = contactManager == null ? null : contactManager.getContactWithJid(jid);
			} catch (RemoteException e) {
				Logger.jimi().e("TopicListAdapter", e.getMessage(), e);
			}
			if (owner == null || TextUtils.isEmpty(owner.getNickName())) {
				owner = new Contact(jid);
				new ProfileLoadTask(context).execute(owner);
			}
			owners.put(jid, owner);
		}
		return owner;
	}
}
