/*
 * Stores the URI from BaseActivity.getCacheAccessUri in the host's outputUri, which the photo
 * dialog later checks for null.
 */
package com.evnotro.jimi.ui;

final class FetchCacheUriRunnable implements Runnable 
{
	private BaseActivity host;

	FetchCacheUriRunnable(BaseActivity activity)
	{
		host = activity;
	}
	
	@Override
	public final void run() 
	{
		host.outputUri = BaseActivity.getCacheAccessUri(host);
	}
}
