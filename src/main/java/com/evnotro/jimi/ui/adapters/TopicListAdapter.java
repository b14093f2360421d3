/*
 * Binds rows of a topic cursor to list item views. newView inflates the layout and caches its
 * views in a TopicViewHolder tag, and bindView fills them from named columns. When a row lacks the
 * creator's nick or portrait, a ContactFetchTask loads the contact and fills them in later. Call
 * setContactManager first: it stores the manager and registers a TopicContactListener, and until
 * then fetches return nothing. Changes to chat contacts then refresh the list through TopicHandler
 * after 800 ms, and removeContactListener undoes the registration.
 */
package com.evnotro.jimi.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.image.ChainImageProcessor;
import com.evnotro.jimi.image.ImageProcessor;
import com.evnotro.jimi.image.MaskImageProcessor;
import com.evnotro.jimi.image.ScaleImageProcessor;
import com.evnotro.jimi.ui.widget.AsyncImageView;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.StringFormatters;
import com.evnotro.jimia.models.Topic;
import com.evnotro.jimia.xmpp.aidl.IContactManager;

public class TopicListAdapter extends CursorAdapter {
	
	/**
	 * Shared by bindView and ContactFetchTask.onPostExecute, which both run on the UI thread, so
	 * avatar URLs are built without allocating new builders.
	 */
	final StringBuilder urlBuilder = new StringBuilder();
	
	Context context;
	TopicListListener listener;
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so the adapter must be
	 * built on a Looper thread, normally the UI thread; the contact runnables post what 0 to it.
	 */
	TopicHandler handler = new TopicHandler(this);
	
	/**
	 * Null until setContactManager; ContactAddedRunnable, ContactUpdatedRunnable and
	 * ContactFetchTask all read it.
	 */
	IContactManager contactManager;
	
	private LayoutInflater inflater;
	private ImageProcessor thumbProcessor;
	private ImageProcessor portraitProcessor;

    private TopicContactListener contactListener;
	/**
	 * Prefix for avatar URLs; the portrait id and ".jpg" are appended to it.
	 */
	final String imageBaseUrl;
	
	public TopicListAdapter(Context context, Cursor cursor, boolean autoRequery) {
		super(context, cursor, autoRequery);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		
		this.imageBaseUrl = JimiUtils.getImageBaseUrl(context);
		
		// Thumbnails are stretched with FIT_XY to exactly topic_thumb_w by topic_thumb_h pixels.
		int w = context.getResources().getDimensionPixelSize(R.dimen.topic_thumb_w);
		int h = context.getResources().getDimensionPixelSize(R.dimen.topic_thumb_h);
		thumbProcessor = new ChainImageProcessor(new ScaleImageProcessor(w, h, ImageView.ScaleType.FIT_XY));
		
		int size = context.getResources().getDimensionPixelSize(R.dimen.portrait_size);
		int radius = context.getResources().getDimensionPixelSize(R.dimen.portrait_radius);
		// Avatars are fitted into a portrait_size square, then passed through MaskImageProcessor
		// with portrait_radius.
		portraitProcessor = new ChainImageProcessor(new ScaleImageProcessor(size, size, ImageView.ScaleType.FIT_CENTER), new MaskImageProcessor(radius));
        // Created once, so removeContactListener unregisters the same instance that
        // setContactManager registered.
        this.contactListener = new TopicContactListener(this);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Views built by newView carry a TopicViewHolder tag; a view without one is left unbound.
		TopicViewHolder holder = (TopicViewHolder) view.getTag();
		if(holder != null) {
			holder.timeView.setText(StringFormatters.getDiscoverNearbyListTimeString(context, cursor.getLong(cursor.getColumnIndex("t_createtime"))));
			holder.introView.setText(cursor.getString(cursor.getColumnIndex("t_intro")));
			
			int count = 0;
			// t_unread may be absent from the projection; getColumnIndex then returns -1 and the
			// count stays 0.
			int index = cursor.getColumnIndex("t_unread");
			if(index >= 0) {
				count = cursor.getInt(index);
			}
			if(count > 0) {
				// Text is capped: 150 shows "99+", 7 shows "7".
				holder.unreadCountView.setText(count > 99 ? "99+" : count + "");
				holder.unreadCountView.setVisibility(View.VISIBLE);
				holder.unreadBadge.setVisibility(View.VISIBLE);
				// Both branches set visibility and background because a recycled view would
				// otherwise keep the previous row's unread state.
				holder.root.setBackgroundResource(R.drawable.topic_list_item_focus);
			} else {
				holder.unreadCountView.setVisibility(View.GONE);
				holder.unreadBadge.setVisibility(View.GONE);
				holder.root.setBackgroundResource(R.drawable.topic_list_item);
			}
			
			String userName = cursor.getString(cursor.getColumnIndex("u_nick"));
			String userPortrait = cursor.getString(cursor.getColumnIndex("u_portrait"));
            // Missing creator info is loaded asynchronously from the contact manager
            if(TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPortrait)) {
                String creatorJid = cursor.getString(cursor.getColumnIndex("t_creatorjid"));
                // Without a creator JID there is nothing to look up, so the row keeps the cursor's
                // values and a warning is logged.
                if(TextUtils.isEmpty(creatorJid)){
                    Logger.jimi().w("TopicListAdapter", "话题列表创建用户JID为空");
                } else {
                    // The task fills the name and avatar later; meanwhile the cursor values,
                    // possibly empty, are shown below.
                    new ContactFetchTask(this,holder).execute(creatorJid);
                }
            }
            // Set even when empty, so a recycled row does not show an earlier name while the fetch
            // runs.
            holder.nameView.setText(userName);
            if(!TextUtils.isEmpty(userPortrait)) {
				// Portrait "p1" gives imageBaseUrl followed by "p1.jpg".
				urlBuilder.setLength(0);
				urlBuilder.append(imageBaseUrl);
				urlBuilder.append(userPortrait);
				urlBuilder.append(".jpg");
				holder.avatar.setUrl(urlBuilder.toString());
			} else {
				// null is passed rather than leaving the previous row's URL in place.
				holder.avatar.setUrl(null);
			}
			
			// t_smallimage is used as a complete URL, unlike the portrait, which is prefixed with
			// imageBaseUrl.
			holder.thumbnail.setUrl(cursor.getString(cursor.getColumnIndex("t_smallimage")));
            Logger.jimi().i("TopicListAdapter",cursor.getString(cursor.getColumnIndex("t_smallimage")));
			holder.userCountView.setText(cursor.getString(cursor.getColumnIndex("t_usercount")));
			holder.distanceView.setText(StringFormatters.getDistanceString2(context, cursor.getFloat(cursor.getColumnIndex("t_distance"))));
			
			// CursorAdapter has moved the cursor to this row, so its position is the list position
			// that onTopicClick receives and getTopicByPosition accepts.
			int position = cursor.getPosition();
			// A new listener is made on each bind so a recycled view reports its current row, not
			// the row it was created for.
			holder.thumbnail.setOnClickListener(new TopicClickListener(this, position));
			
			String creator = cursor.getString(cursor.getColumnIndex("t_creatorjid"));
			// Portrait clicks report the creator JID read from the cursor, which may be null or
			// empty.
			holder.avatar.setOnClickListener(new TopicPortraitClickListener(this, creator));
		}
	}
	
	/**
	 * Stores the manager and registers the adapter's contact listener on it; registration errors
	 * are logged, and the manager is kept either way.
	 */
	public void setContactManager(IContactManager contactManager) {
		this.contactManager = contactManager;
        try {
            this.contactManager.addContactListener(this.contactListener);
        } catch (RemoteException e) {
            Logger.jimi().e("TopicListAdapter", e.getMessage(), e);
        } catch (Exception e) {
            Logger.jimi().e("TopicListAdapter", e.getMessage(), e);
        }
	}
	
	/**
	 * Removes the listener that setContactManager registered, so the manager lets go of this
	 * adapter once its screen is gone.
	 */
	public void removeContactListener() {
		// Does nothing before setContactManager; only RemoteException is caught here.
		if (contactManager != null) {
			try {
				contactManager.removeContactListener(contactListener);
			} catch (RemoteException e) {
				Logger.jimi().e("TopicListAdapter", e.getMessage(), e);
			}
		}
	}
	
	/**
	 * This listener receives both thumbnail clicks and portrait clicks, since TopicListListener
	 * extends OnPortraitClickListener.
	 */
	public void setTopicListListener(TopicListListener listener) {
		this.listener = listener;
	}
	
	/**
	 * CursorAdapter.getItem moves the shared cursor to position and returns it, and a new Topic is
	 * constructed from the cursor at that row.
	 */
	public Topic getTopicByPosition(int position) {
		Cursor cursor = (Cursor) getItem(position);
		return new Topic(cursor);
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		TopicViewHolder holder = new TopicViewHolder(this);
		// With a null parent, inflate does not apply the root's XML layout params.
		View view = inflater.inflate(R.layout.topic_list_item, null);
		holder.root = view.findViewById(R.id.topic_list_item_content);
		holder.nameView = (TextView) view.findViewById(R.id.user_name);
		holder.timeView = (TextView) view.findViewById(R.id.topic_time);
		holder.introView = (TextView) view.findViewById(R.id.topic_intro);
		holder.avatar = (AsyncImageView) view.findViewById(R.id.topic_proto_asyncview);
		// Processors and the load listener are set once per view here rather than on each bind.
		holder.avatar.setImageProcessor(portraitProcessor);
		
		View progress = view.findViewById(R.id.topic_thumbnail_progress);
		// Shows the thumbnail's progress view while the image loads and hides it when loading ends
		// or fails.
		TopicImageLoadListener listener = new TopicImageLoadListener(this, progress);
		holder.thumbnail = (AsyncImageView) view.findViewById(R.id.topic_thumbnail);
		holder.thumbnail.setImageProcessor(thumbProcessor);
		holder.thumbnail.setOnImageViewLoadListener(listener);
		
		holder.userCountView = (TextView) view.findViewById(R.id.topic_user_count);
		holder.distanceView = (TextView) view.findViewById(R.id.topic_distance);
		
		holder.unreadCountView = (TextView) view.findViewById(R.id.topic_unread_count);
		holder.unreadBadge = (ImageView) view.findViewById(R.id.topic_unread_badge);
		
		// bindView reads this tag back to find the views without further lookups.
		view.setTag(holder);
		return view;
	}

	/**
	 * Receives thumbnail clicks with the row's cursor position, and portrait clicks through the
	 * inherited onPortraitClick.
	 */
	public interface TopicListListener extends OnPortraitClickListener {
		void onTopicClick(View v, int position);
	}
}
