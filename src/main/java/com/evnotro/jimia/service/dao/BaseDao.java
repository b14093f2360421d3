/*
 * Holds the context, its content resolver and the current local user. Subclasses scope their
 * queries and inserts by this user's JID.
 */
package com.evnotro.jimia.service.dao;

import android.content.ContentResolver;
import android.content.Context;

import com.evnotro.jimia.models.LocalUser;

public class BaseDao {
	
	protected Context mContext;
	protected ContentResolver mContentResolver;
	protected LocalUser mLocalUser;
	
	public BaseDao(Context context, LocalUser user) {
		mContext = context;
		mLocalUser = user;
		
		mContentResolver = mContext.getContentResolver();
	}
	
	/**
	 * Update local user when user changed
	 * 
	 * @param user
	 */
	public void setLocalUser(LocalUser user) {
		this.mLocalUser = user;
	}
	
}
