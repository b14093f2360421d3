/*
 * Inserts, updates, deletes and queries topic rows under the topic content URI. Inserts and
 * user-scoped queries use the JID of the local user held by the base class, so setLocalUser
 * changes which rows later calls touch. The two insert methods differ only in storing a type or a
 * property. Callers inserting a batch call notifyTopicChanged once at the end, as
 * TopicService.addList and addListByProperty do.
 */
package com.evnotro.jimia.service.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.evnotro.jimi.provider.DBTables;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.Topic;

public class TopicDao extends BaseDao {
	
	public TopicDao(Context context, LocalUser user) {
		super(context, user);
	}
	
	/**
	 * Add single topic to DB
	 * 
	 * @param type topic type
	 * @param topic topic need add to DB
	 * @return true success, false error occurs
	 */
	public boolean add(String type, Topic topic) {
		ContentValues intialValues = new ContentValues();
		// Only the type is stored here; t_property is left out of this insert.
		intialValues.put("t_type", type);
		intialValues.put("t_myjid", mLocalUser.getJId());
		
		// Each optional field is added only when it differs from its "unset" marker: 0 for the
		// time, empty for strings, Float.MIN_VALUE for distance, and -1 for counts. Unset fields
		// are omitted from the insert rather than written as those markers.
		if (topic.getCreateTime() != 0) {
			intialValues.put("t_createtime", topic.getCreateTime());
		}
		if (!TextUtils.isEmpty(topic.getCreatorJid())) {
			intialValues.put("t_creatorjid", topic.getCreatorJid());
		}
		if (!TextUtils.isEmpty(topic.getIntro())) {
			intialValues.put("t_intro", topic.getIntro());
		}
		if (!TextUtils.isEmpty(topic.getLargeImage())) {
			intialValues.put("t_largeimage", topic.getLargeImage());
		}
		if (!TextUtils.isEmpty(topic.getSmallImage())) {
			intialValues.put("t_smallimage", topic.getSmallImage());
		}
		if (!TextUtils.isEmpty(topic.getRoomId())) {
			intialValues.put("t_roomid", topic.getRoomId());
		}
		if (!TextUtils.isEmpty(topic.getLat())) {
			intialValues.put("t_lat", topic.getLat());
		}
		if (!TextUtils.isEmpty(topic.getLng())) {
			intialValues.put("t_lng", topic.getLng());
		}
		// Float.MIN_VALUE is the smallest positive float, not the most negative one. A real
		// distance of exactly that value is therefore treated as unset.
		if (topic.getDistance() != Float.MIN_VALUE) {
			intialValues.put("t_distance", topic.getDistance());
		}
		if (topic.getRecentUserCount() != -1) {
			intialValues.put("t_usercount", topic.getRecentUserCount());
		}
		if (topic.getUnread() != -1) {
			intialValues.put("t_unread", topic.getUnread());
		}
		
		// Insert failures are logged and reported as false instead of being thrown to the caller.
		try {
			mContentResolver.insert(DBTables.Topic.CONTENT_URI, intialValues);
			return true;
		} catch (Exception e) {
			Logger.db().e("TopicDao", e);
		}
		return false;
	}
	
	/**
	 * Add single topic with same property
	 * 
	 * @param property
	 * @param topic
	 * @return insert success or failed
	 */
	public boolean addByProperty(String property, Topic topic) {
		ContentValues intialValues = new ContentValues();
		intialValues.put("t_myjid", mLocalUser.getJId());
		// This stores a property instead of a type, so t_type is absent from these rows. The
		// optional fields follow the same rules as in add.
		intialValues.put("t_property", property);
		
		if (topic.getCreateTime() != 0) {
			intialValues.put("t_createtime", topic.getCreateTime());
		}
		if (!TextUtils.isEmpty(topic.getCreatorJid())) {
			intialValues.put("t_creatorjid", topic.getCreatorJid());
		}
		if (!TextUtils.isEmpty(topic.getIntro())) {
			intialValues.put("t_intro", topic.getIntro());
		}
		if (!TextUtils.isEmpty(topic.getLargeImage())) {
			intialValues.put("t_largeimage", topic.getLargeImage());
		}
		if (!TextUtils.isEmpty(topic.getSmallImage())) {
			intialValues.put("t_smallimage", topic.getSmallImage());
		}
		if (!TextUtils.isEmpty(topic.getRoomId())) {
			intialValues.put("t_roomid", topic.getRoomId());
		}
		if (!TextUtils.isEmpty(topic.getLat())) {
			intialValues.put("t_lat", topic.getLat());
		}
		if (!TextUtils.isEmpty(topic.getLng())) {
			intialValues.put("t_lng", topic.getLng());
		}
		if (topic.getDistance() != Float.MIN_VALUE) {
			intialValues.put("t_distance", topic.getDistance());
		}
		if (topic.getRecentUserCount() != -1) {
			intialValues.put("t_usercount", topic.getRecentUserCount());
		}
		if (topic.getUnread() != -1) {
			intialValues.put("t_unread", topic.getUnread());
		}
		
		try {
			mContentResolver.insert(DBTables.Topic.CONTENT_URI, intialValues);
			return true;
		} catch (Exception e) {
			Logger.db().e("TopicDao", e);
		}
		return false;
	}
	
	/**
	 * Clear unread count by topic id
	 * 
	 * @param id topic id
	 * @return affected count
	 */
	public int clearUnread(int id) {
		ContentValues values = new ContentValues();
		values.put("t_unread", 0);
		// The update targets one row through the id-appended URI with no where clause, so it is
		// not restricted to the current user's JID.
		return mContentResolver.update(ContentUris.withAppendedId(
				DBTables.Topic.CONTENT_URI, id), values, null, null);
	}
	
	/**
	 * Clear unread count by room id [checked unread > 0]
	 * 
	 * @param roomId
	 * @return affected count
	 */
	public int clearUnread(String roomId) {
		ContentValues values = new ContentValues();
		values.put("t_unread", 0);
		
		String[] wargs = new String[] {
				roomId, mLocalUser.getJId()};
		// The t_unread>0 condition means the returned count covers only rows that actually
		// changed. For example, a room whose unread is already 0 returns 0.
		return mContentResolver.update(DBTables.Topic.CONTENT_URI, values,
				"t_roomid=? AND t_myjid=? AND t_unread>0", wargs);
	}
	
	/**
	 * Delete all stored topic
	 */
	public void deleteAll() {
		// A null where clause removes every topic row, whatever its t_myjid.
		mContentResolver.delete(DBTables.Topic.CONTENT_URI, null, null);	
	}
	
	/**
	 * Delete topic with same property
	 * 
	 * @param property
	 * @return affected rows
	 */
	public int deleteByProperty(String property) {
		String where = "t_property=?";
		String[] args = new String[] {property};
		// The delete is filtered only by property, not by the current user.
		return mContentResolver.delete(DBTables.Topic.CONTENT_URI, where, args);
	}
	
	/**
	 * Delete topic with same room type
	 * 
	 * @param type
	 * @return affected rows
	 */
	public int deleteByType(String type) {
		String where = "t_type=?";
		String[] args = new String[] {type};
		// The delete is filtered only by type, not by the current user.
		return mContentResolver.delete(DBTables.Topic.CONTENT_URI, where, args);
	}
	
	/**
	 * Get topic with unread count more than 0
	 * @param roomId
	 * @return TOPIC with unread if no error and unread > 0,
	 * 			NULL if error occurs or unread <= 0
	 */
	public Topic getTopicWithUnread(String roomId) {
		Topic topic = null;
		Cursor cursor = null;
		
		try {
			// t_id is aliased as _id. The Topic(Cursor) constructor reads these selected columns.
			String[] columns = new String[] { "t_id AS _id",
					"u_nick", "u_portrait",
					"t_roomid", "t_createtime",
					"t_intro", "t_distance",
					"t_smallimage", "t_largeimage",
					"t_creatorjid", "t_lat",
					"t_lng", "t_usercount",
					"t_unread", "t_property" };
			
			String[] wargs = new String[] {
					roomId, mLocalUser.getJId()};
			
			// Rows must belong to the room and the current user, have a property, and have unread
			// > 0. Otherwise the cursor is empty and null is returned.
			cursor = mContentResolver.query(DBTables.Topic.CONTENT_URI,
					columns, "t_roomid=? AND t_myjid=? AND t_property is not null AND t_unread>0",
					wargs, null);
			
			// Only the first matching row is used; any further matches are ignored.
			if (cursor.moveToFirst()) {
				topic = new Topic(cursor); 
			}
		} catch (Exception e) {
			Logger.db().e("TopicDao", e);
		} finally {
			// The cursor is closed on every path, including after an exception that is logged and
			// turned into a null result.
			if (cursor != null) {
				cursor.close();
			}
		}
		return topic;
	}
	
	public void notifyTopicChanged() {
		// This sends one change notification for the whole topic URI, so batch inserts notify
		// observers once instead of once per row.
		mContentResolver.notifyChange(DBTables.Topic.CONTENT_URI, null);
	}
	
}
