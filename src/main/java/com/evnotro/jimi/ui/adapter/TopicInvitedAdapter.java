package com.evnotro.jimi.ui.adapter;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evnotro.jimi.R;
import com.evnotro.jimi.ui.widget.itemview.TopicInvitedListItem;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.Topic;
import com.evnotro.jimia.xmpp.aidl.IContactManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The list of the topics the user is invited to (TopicInvitedActivity), one TopicInvitedListItem
 * a row, with the founder's name and portrait; a row's ignore button goes to the listener.
 */
public class TopicInvitedAdapter extends BaseAdapter implements View.OnClickListener {

	private final Context context;
	private final LayoutInflater inflater;
	private final List<Topic> topics = new ArrayList<Topic>();
	/** The founders already looked up, by JID, shared by their topics. */
	private final Map<String, Contact> owners = new HashMap<String, Contact>();
	private TopicItemListener listener;
	private IContactManager contactManager;

	public TopicInvitedAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setListener(TopicItemListener listener) {
		this.listener = listener;
	}

	/**
	 * The contact manager of the IM service: founders it knows are shown without asking the
	 * server.
	 */
	public void setContactManager(IContactManager contactManager) {
		this.contactManager = contactManager;
	}

	public void addTopics(List<Topic> list) {
		topics.addAll(list);
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		if (position >= 0 && position < topics.size()) {
			topics.remove(position);
			notifyDataSetChanged();
		}
	}

	public void removeAll() {
		topics.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return topics.size();
	}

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
		TopicInvitedListItem item = (TopicInvitedListItem) (convertView != null ? convertView
				: inflater.inflate(R.layout.topic_invited_list_item, parent, false));
		if (topic.getOwner() == null) {
			topic.setOwner(owner(topic.getCreatorJid()));
		}
		item.setTopic(topic);
		item.getIgnoreBtn().setTag(Integer.valueOf(position));
		item.getIgnoreBtn().setOnClickListener(this);
		return item;
	}

	/** A row's ignore button: its tag is the row's position. */
	@Override
	public void onClick(View v) {
		int position = ((Integer) v.getTag()).intValue();
		if (listener != null && position < topics.size()) {
			listener.onIgnoreClick(position, topics.get(position));
		}
	}

	/**
	 * The founder's contact: the one the contact manager knows, or one that the server's profile
	 * fills in (the screen hears of it through Contact's listeners).
	 */
	private Contact owner(String jid) {
		Contact owner = owners.get(jid);
		if (owner == null) {
			try {
				owner = contactManager == null ? null : contactManager.getContactWithJid(jid);
			} catch (RemoteException e) {
				Logger.jimi().e("TopicInvitedAdapter", e.getMessage(), e);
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
