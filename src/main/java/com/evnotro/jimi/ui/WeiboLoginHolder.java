/*
 * Holds a cache file and the Weibo register task built from it.
 */
package com.evnotro.jimi.ui;

import com.evnotro.jimia.models.SinaWeiboAuthoriseInfo;

import java.io.File;

final class WeiboLoginHolder
{
	File cacheFile;
	WeiboRegisterTask authTask;

	WeiboLoginHolder()
	{
	}

	public final void authorizeWeibo(LoginWeiboCompleteInfoActivity host, SinaWeiboAuthoriseInfo authorise)
	{
		// The task gets whatever cacheFile holds at this call, which may be null.
		authTask = new WeiboRegisterTask(host, cacheFile);
		authTask.execute(authorise);
	}
}
