package com.evnotro.jimi.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

/**
 * Watches the pages of WeiboBindActivity for Weibo's redirect: one with a code goes to the server
 * through the retained state, one with error_uri closes the screen.
 */
final class WeiboBindWebViewClient extends WebViewClient {

	private final WeiboBindActivity activity;

	WeiboBindWebViewClient(WeiboBindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.showProgress();
		HashMap params = activity.parseQuery(url);
		if (params.get("code") != null) {
			// The server's callback is called by the task, with the whole URL.
			view.stopLoading();
			activity.authCode = (String) params.get("code");
			activity.retainedState.start(activity, url);
		} else if (params.get("error_uri") != null) {
			view.stopLoading();
			activity.hideProgress();
			activity.finish();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// While the code is on its way the progress stays.
		if (!activity.retainedState.isRunning()) {
			activity.hideProgress();
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();
	}
}
