package com.evnotro.jimi.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evnotro.jimia.ServerUrls;

/**
 * The "go to Weibo" button of MyWeiboActivity: opens the Weibo user's page in the browser.
 */
final class WeiboClickListener implements View.OnClickListener {

	private final MyWeiboActivity activity;
	private String uid;

	WeiboClickListener(MyWeiboActivity activity) {
		this.activity = activity;
	}

	void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse(ServerUrls.WEIBO_USER_PAGE + uid)));
	}
}
