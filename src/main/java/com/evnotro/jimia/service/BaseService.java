/*
 * Defines the contract every service shares: it must be able to switch to a new local user.
 */
package com.evnotro.jimia.service;

import com.evnotro.jimia.models.LocalUser;

public abstract class BaseService {

	/**
	 * Update user
	 * 
	 * @param user
	 */
	public abstract void updateLocalUser(LocalUser user);
	
}
