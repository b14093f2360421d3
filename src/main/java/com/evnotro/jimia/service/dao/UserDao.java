/*
 * Reads and writes contact rows through the content resolver on DBTables.User, always scoped to
 * the current account by matching u_myjid against the local user's JID. getContact maps a row to a
 * Contact using userProjection. The save and update methods build ContentValues and skip each
 * field that holds its "unset" value (0, null, empty, -1 or Float.MIN_VALUE), so existing column
 * values are not overwritten by defaults. Most methods catch and log failures and return null,
 * false or 0. The two block-list updates let exceptions reach the caller.
 */
package com.evnotro.jimia.service.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.text.TextUtils;

import com.evnotro.jimi.provider.DBTables;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.LocalUser;

import java.util.List;

public class UserDao extends BaseDao {
    /**
     * These are the columns requested by getContact, and the resulting cursor is handed straight
     * to Contact's cursor constructor.
     */
    public static final String[] userProjection = new String[] {
            "u_id", "u_jid", "u_status",
            "u_updatetime", "u_nick",
            "u_email", "u_gender",
            "u_portrait", "u_signature",
            "u_resource", "u_latitude",
            "u_longitude", "u_relation",
            "u_blocked", "u_distance" };

    public UserDao(Context context, LocalUser account) {
        super(context, account);
    }

    /**
     * Applies values to every contact row owned by this account. It returns the provider's
     * affected-row count, or 0 when the update throws, so a caller cannot tell a failure from "no
     * rows".
     */
    private int updateForMyJid(ContentValues values) {
        int ret = 0;
        try {
            ret = mContentResolver.update(DBTables.User.CONTENT_URI, values,
                    "u_myjid=?",
                    new String[] { mLocalUser.getJId() });
        } catch (SQLException sqle) {
            Logger.db().e("UserDao", "SQLException", sqle);
        } catch (Exception e) {
            Logger.db().e("UserDao", "Exception", e);
        }
        return ret;
    }

    /**
     * Updates the one row matching both the contact JID and the account JID. It returns false only
     * when the update throws, so a JID with no matching row still yields true.
     */
    private boolean updateByJid(String jid, ContentValues values) {
        boolean result = true;
        try {
            mContentResolver.update(DBTables.User.CONTENT_URI, values,
                    "u_jid=? AND u_myjid=?",
                    new String[] { jid, mLocalUser.getJId() });
        } catch (SQLException sqle) {
            Logger.db().e("UserDao", sqle);
            result = false;
        } catch (Exception e) {
            Logger.db().e("UserDao", e);
            result = false;
        }
        return result;
    }

    /**
     * The selection puts u_myjid first, so selectionArgs must list the account JID before the
     * contact JID to match the two placeholders.
     */
    public Contact getContact(String jid) {
        Logger.db().d("UserDao", "Get contact:" + jid + " from DB...");
        Contact contact = null;
        StringBuffer selectionBuffer = new StringBuffer("u_myjid").append("=? AND ")
                .append("u_jid").append("=?");
        String[] selectionArgs = new String[] { mLocalUser.getJId(), jid };
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(DBTables.User.CONTENT_URI, userProjection,
                    selectionBuffer.toString(), selectionArgs, null);
            // Only the first matching row is used. If the query returns a null cursor, moveToFirst
            // throws, the catch logs it, and the method returns null.
            if (cursor.moveToFirst()) {
                contact = new Contact(cursor);
            }
        } catch (Exception e) {
            Logger.db().e("UserDao", e.getMessage(), e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        if (contact == null) {
            Logger.db().w("UserDao", "Can't find contact:" + jid + " in DB");
        }
        return contact;
    }

    /**
     * Always writes u_jid and u_myjid, then adds only the fields that carry a real value. It
     * issues an insert on CONTENT_URI, and whether an existing row gets updated instead is decided
     * by the provider. It returns true when the insert call does not throw.
     */
    public boolean saveOrUpdate(Contact contact) {
        Logger.db().d("UserDao", "Save or Update User to DB:" + contact.toString());
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put("u_jid", contact.getJId());
        values.put("u_myjid", mLocalUser.getJId());
        // A status of 0 and a join time of 0 are treated as "not set". Nickname and email are
        // skipped when null or empty, while the remaining object fields are skipped only when
        // null.
        if (0 != contact.getStatus()) {
            values.put("u_status", contact.getStatus());
        }
        if (0L != contact.getJoinTime()) {
            values.put("u_updatetime", contact.getJoinTime());
        }
        if (!TextUtils.isEmpty(contact.getNickName())) {
            values.put("u_nick", contact.getNickName());
        }
        if (!TextUtils.isEmpty(contact.getEmail())) {
            values.put("u_email", contact.getEmail());
        }
        if (contact.getGender() != null) {
            values.put("u_gender", contact.getGender());
        }
        if (contact.getPortrait() != null) {
            values.put("u_portrait", contact.getPortrait());
        }
        if (contact.getSignature() != null) {
            values.put("u_signature", contact.getSignature());
        }
        if (contact.getSelectedRes() != null) {
            values.put("u_resource", contact.getSelectedRes());
        }
        if (contact.getGeoLat() != null) {
            values.put("u_latitude", contact.getGeoLat());
        }
        if (contact.getGeoLong() != null) {
            values.put("u_longitude", contact.getGeoLong());
        }
        if (contact.getRelation() != 0) {
            values.put("u_relation", contact.getRelation());
        }
        // -1 marks blocked as unknown and Float.MIN_VALUE marks distance as unknown. A real
        // distance exactly equal to Float.MIN_VALUE (the smallest positive float) therefore never
        // reaches the table.
        if(contact.getBlocked() != -1){
            values.put("u_blocked", contact.getBlocked());
        }
        if(contact.getDistance() != Float.MIN_VALUE){
            values.put("u_distance", contact.getDistance());
        }
        try {
            // Uses mContext's resolver rather than mContentResolver. The result only says that
            // insert did not throw; the returned Uri is not checked.
            mContext.getContentResolver().insert(DBTables.User.CONTENT_URI, values);
            result = true;
        } catch (SQLException sqle) {
            Logger.db().e("UserDao", sqle);
        } catch (Exception e) {
            Logger.db().e("UserDao", e);
        }
        return result;
    }

    /**
     * Same field rules as saveOrUpdate, except u_nick is always put, even when null. Goes to
     * SAVE_SAFELY_URI instead. A null contact returns false.
     */
    public boolean saveSafely(Contact contact) {
        boolean result = false;
        if (contact != null) {
            Logger.db().d("UserDao",
                    "Save Contact to DB safely : " + contact.toString());
            ContentValues values = new ContentValues();
            values.put("u_jid", contact.getJId());
            values.put("u_myjid", mLocalUser.getJId());
            values.put("u_nick", contact.getNickName());
            if (0 != contact.getStatus()) {
                values.put("u_status", contact.getStatus());
            }
            if (0L != contact.getJoinTime()) {
                values.put("u_updatetime", contact.getJoinTime());
            }
            if (!TextUtils.isEmpty(contact.getEmail())) {
                values.put("u_email", contact.getEmail());
            }
            if (contact.getGender() != null) {
                values.put("u_gender", contact.getGender());
            }
            if (contact.getPortrait() != null) {
                values.put("u_portrait", contact.getPortrait());
            }
            if (contact.getSignature() != null) {
                values.put("u_signature", contact.getSignature());
            }
            if (contact.getSelectedRes() != null) {
                values.put("u_resource",
                        contact.getSelectedRes());
            }
            if (contact.getGeoLat() != null) {
                values.put("u_latitude", contact.getGeoLat());
            }
            if (contact.getGeoLong() != null) {
                values.put("u_longitude", contact.getGeoLong());
            }
            if (contact.getRelation() != 0) {
                values.put("u_relation", contact.getRelation());
            }
            if(contact.getBlocked() != -1){
                values.put("u_blocked", contact.getBlocked());
            }
            if(contact.getDistance() != Float.MIN_VALUE){
                values.put("u_distance", contact.getDistance());
            }
            try {
                mContext.getContentResolver().insert(DBTables.User.SAVE_SAFELY_URI, values);
                result = true;
            } catch (SQLException sqle) {
                Logger.db().e("UserDao", sqle);
            } catch (Exception e) {
                Logger.db().e("UserDao", e);
            }
        }
        return result;
    }

    /**
     * Partial update keyed on the contact's JID. u_jid and u_myjid are not put into values because
     * updateByJid matches on them in the WHERE clause.
     */
    public boolean update(Contact contact) {
        Logger.db().d("UserDao", "Update User to DB:" + contact.toString());
        ContentValues values = new ContentValues();
        if (contact.getStatus() != 0) {
            values.put("u_status", contact.getStatus());
        }
        // Unlike saveOrUpdate, only a positive join time is written, so a negative time is also
        // skipped. Nickname and email are written whenever they are non-null, even when empty,
        // which lets a caller clear them.
        if (contact.getJoinTime() > 0) {
            values.put("u_updatetime", contact.getJoinTime());
        }
        if (contact.getNickName() != null) {
            values.put("u_nick", contact.getNickName());
        }
        if (contact.getEmail() != null) {
            values.put("u_email", contact.getEmail());
        }
        if (contact.getGender() != null) {
            values.put("u_gender", contact.getGender());
        }
        if (contact.getPortrait() != null) {
            values.put("u_portrait", contact.getPortrait());
        }
        if (contact.getSignature() != null) {
            values.put("u_signature", contact.getSignature());
        }
        if (contact.getSelectedRes() != null) {
            values.put("u_resource", contact.getSelectedRes());
        }
        if (contact.getGeoLat() != null) {
            values.put("u_latitude", contact.getGeoLat());
        }
        if (contact.getGeoLong() != null) {
            values.put("u_longitude", contact.getGeoLong());
        }
        if (contact.getRelation() != 0) {
            values.put("u_relation", contact.getRelation());
        }
        if(contact.getBlocked() != -1){
            values.put("u_blocked", contact.getBlocked());
        }
        if(contact.getDistance() != Float.MIN_VALUE){
            values.put("u_distance", contact.getDistance());
        }
        // The result follows updateByJid: it is true unless the update throws, even when no row
        // matches.
        return updateByJid(contact.getJId(), values);
    }

    /**
     * Sets u_blocked to 1 or 0 for every listed JID of this account and returns the affected-row
     * count. With a null or empty list the IN list is empty.
     */
    public int updateBlock(List<String> jidList, boolean isBlock) {
        Logger.db().d("UserDao", "update user:" + jidList + " blocked:" + isBlock);
        StringBuffer buffer = new StringBuffer();
        if (jidList != null) {
            int size = jidList.size();
            for (int i = 0; i < size; i++) {
                // quoted and escaped SQL literal
                buffer.append(DatabaseUtils.sqlEscapeString(String.valueOf(jidList.get(i))));
                if (size != (i+1)) {
                    buffer.append(",");
                }
            }
        }
        ContentValues values = new ContentValues();
        values.put("u_blocked", isBlock ? 1 : 0);
        // Builds "u_jid IN (<list>) AND u_myjid=?", so the single selection argument supplied
        // below fills the u_myjid placeholder.
        StringBuffer buf = new StringBuffer("u_jid").append(" IN (");
        buf.append(buffer);
        buf.append(")").append(" AND ").append("u_myjid")
                .append("=?");
        String whereCause = buf.toString();
        Logger.db().d("UserDao", "Set the Blocked user's state where >>>" + whereCause);
        // No try/catch here, so a provider or SQL exception propagates to the caller.
        return mContentResolver.update(DBTables.User.CONTENT_URI, values,
                whereCause, new String[] { mLocalUser.getJId() });
    }

    /**
     * Makes the stored block flags mirror blockList for this account in two passes. First every
     * listed JID is set to blocked = 1, then every other contact of the account is set to 0. Both
     * passes reuse the same escaped list, so the two WHERE clauses cover complementary sets.
     */
    public boolean updateByBlocklist(List<String> blockList) {
        Logger.db().d("UserDao", "Update Contacts block state by BlockList:" + blockList);
        boolean result = true;
        ContentValues values = new ContentValues();
        StringBuffer buffer = new StringBuffer();
        if (blockList != null) {
            int size = blockList.size();
            for (int i = 0; i < size; i++) {
                // quoted and escaped SQL literal
                buffer.append(DatabaseUtils.sqlEscapeString(String.valueOf(blockList.get(i))));
                if (size != (i+1)) {
                    buffer.append(",");
                }
            }
        }
        values.put("u_blocked", 1);
        StringBuffer buf = new StringBuffer("u_jid").append(" IN (");
        buf.append(buffer);
        buf.append(")").append(" AND ").append("u_myjid")
                .append("=?");
        String whereCause = buf.toString();
        Logger.db().d("UserDao", "Set the Blocked user's state where >>>" + whereCause);
        mContentResolver.update(DBTables.User.CONTENT_URI, values,
                whereCause, new String[] { mLocalUser.getJId() });

        // Second pass: the same ContentValues object now carries u_blocked = 0 and is applied with
        // NOT IN, clearing the flag on contacts absent from the list.
        values.remove("u_blocked");
        values.put("u_blocked", 0);
        buf = new StringBuffer("u_jid").append(" NOT IN (");
        buf.append(buffer);
        buf.append(")").append(" AND ").append("u_myjid")
                .append("=?");
        whereCause = buf.toString();
        Logger.db().d("UserDao", "Set the unBlocked user's state where >>>" + whereCause);
        mContentResolver.update(DBTables.User.CONTENT_URI, values,
                whereCause, new String[] { mLocalUser.getJId() });
        // result is never changed after initialisation, so the method returns true whenever
        // neither update throws.
        return result;
    }

    /**
     * Overwrites u_status on every contact of this account and returns how many rows changed, or 0
     * if the update failed.
     */
    public int updateStatus(int status) {
        Logger.db().d("UserDao", "Change all user's status :" + status);
        ContentValues values = new ContentValues();
        values.put("u_status", status);
        return updateForMyJid(values);
    }

    /**
     * Sets the status of one contact only, with the same true-unless-exception result as
     * updateByJid.
     */
    public boolean updateStatus(String jid, int status) {
        Logger.db().d("UserDao", "Change one user's status :" + status + " jid:" + jid);
        ContentValues values = new ContentValues();
        values.put("u_status", status);
        return updateByJid(jid, values);
    }
}
