/*
 * Runs the Sina Weibo OAuth authorize page in a WebView in one of three modes chosen by the "type"
 * extra: 0 login, 1 bind (with a "JID" extra) and 2 publish (with a "topic" extra). onCreate
 * builds the authorize URL with a "code" response type, adding a server callback for bind and
 * publish, and hands page navigation to WeiboBindWebViewClient. Results come back through the
 * static onAuthResult and onLoginResult bridges. Both end by hiding the progress dialog and
 * resetting the RetainedState, which survives configuration changes without holding the old
 * activity.
 */
package com.evnotro.jimi.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.preferences.Preferences;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.NotificationUtils;
import com.evnotro.jimia.ServerUrls;
import com.evnotro.jimia.error.JimiaException;
import com.evnotro.jimia.models.Event;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.Response;
import com.evnotro.jimia.models.SinaWeiboAuthoriseInfo;
import com.evnotro.jimia.models.Topic;
import com.evnotro.jimia.models.WeiboOAuth;

import java.util.HashMap;

/**
 * 此类用于用户绑定微博操作
 * */
public class WeiboBindActivity extends CustomTitleActivity {

	/**
	 * Mode from the "type" extra; -1 when the extra is absent.
	 */
	int authType;
	WebView webView;
	private LocalUser currentUser;
	/**
	 * Set only in bind mode; topic is set only in publish mode.
	 */
	String boundJid;
	private String authUrl;
	Topic topic;
	RetainedState retainedState;
	String authCode;
	private ProgressDialog progressDialog;

	@Override
	protected void setView() {
		setContentView(R.layout.weibo_authorize);
	}

	@Override
	protected TitleType getTitleType() {
		return TitleType.AUTHORIZE;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		authType = getIntent().getIntExtra("type", -1);
		webView = (WebView) findViewById(R.id.weibo_authorize_webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.requestFocus();

		currentUser = JimiUtils.getLocalUser(this);
		// After a configuration change, the retained state is reused and pointed at this new
		// activity.
		if (getLastNonConfigurationInstance() != null) {
			Logger.jimi().d("WeiboAuthorizeAcitvity",
					"Restoring state.");
			retainedState = (RetainedState) getLastNonConfigurationInstance();

			retainedState.setActivity(this);
		} else {
			retainedState = new RetainedState();
		}
		WeiboOAuth oauth = WeiboOAuth.getInstance();
		switch (authType) {
		case 0: // login
			authUrl = oauth.authorize("code");
			setTitle(R.string.weibo_login);
			break;
		case 1: // bind
			boundJid = getIntent().getStringExtra("JID");
			authUrl = oauth.authorize("code",
					ServerUrls
							.getUrl("/weibo/sina_bind_callback.php"));
			setTitle(R.string.weibo_bind);
			break;
		case 2: // publish
			topic = getIntent().getParcelableExtra("topic");
			authUrl = oauth.authorize("code",
					ServerUrls
							.getUrl("/weibo/sina_publish_callback.php"));
			setTitle(R.string.weibo_authorize);
			break;

		default:
			break;
		}
		webView.setWebViewClient(new WeiboBindWebViewClient(this));
		webView.loadUrl(authUrl);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// State is reset only when the activity is really finishing; a rotation keeps it for the
		// next instance.
		if (isFinishing()) {
			retainedState.reset();
			webView.stopLoading();
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// The activity reference is cleared so the retained object does not hold the destroyed
		// instance; onCreate reattaches it.
		retainedState.setActivity(null);
		return retainedState;
	}

	/**
	 * Keeps only the part after the first '?', then splits it on '&' and '='. Pairs that do not
	 * split into exactly two parts are dropped, so "cb?code=ab&x&y=1=2&z=" gives just {code=ab}.
	 * Values are not URL-decoded, and text without '?' gives an empty map.
	 */
	final HashMap parseQuery(String queryStr) {
		HashMap params = new HashMap();
		if (queryStr.contains("?")) {
			String params_Str = queryStr
					.substring(queryStr.indexOf("?") + 1, queryStr.length());
			String[] paramArray = params_Str.split("&");
			for (int i = 0; i < paramArray.length; i++) {
				String[] _param = paramArray[i].split("=");
				if (_param.length == 2) {
					params.put(_param[0], _param[1]);
				}
			}
		}
		return params;
	}

	/**
	 * One dialog is created lazily and reused, and show is skipped while it is already visible.
	 * Cancelling it goes to ProgressCancelListener.
	 */
	final void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);

			progressDialog.setOnCancelListener(new ProgressCancelListener(this));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setMessage(getString(R.string.webview_loading));
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Requires an '@' in the jid; without one, indexOf returns -1 and substring throws.
	 */
	final String extractUsername(String jid) {
		int index = jid.indexOf("@");
		String username = jid.substring(0, index);
		return username;
	}

	static void onAuthResult(WeiboBindActivity activity, Event result) {
		activity.handleAuthResult(result);
	}

	static void onLoginResult(WeiboBindActivity activity, Event result) {
		activity.handleLoginResult(result);
	}

	/**
	 * A JID with type 0 signs in directly through LoadingActivity. A JID with any other type only
	 * closes the progress dialog. A missing JID sends the Weibo info, serialized under
	 * "cn.jimii.ser", to LoginWeiboCompleteInfoActivity so the user can complete the account.
	 */
	private void handleLoginResult(Event result) {
		switch (result.id) {
		case Event.SUCCESS:
			SinaWeiboAuthoriseInfo join = (SinaWeiboAuthoriseInfo) result.obj;
			Intent intent = new Intent();
			if (join.getJID() != null) {
				if (join.getType() == 0) {
					try {
						// Login type 1, with the access token as the password.
						LocalUser user = new LocalUser();
						user.setNode(join.getJID());
						user.setEmail(join.getEmail());
						user.setPassword(join.getAccess_token());
						user.setPortrait(join.getPortraitID());
						user.setGender(join.getSex());
						user.setNickName(join.getNickname());
						user.setSignature(join.getSignature());
						user.setBaseUrl(join.getPortraitBaseUrl());
						user.setCity(Preferences.getCity(this));
						user.setLoginType(1);
						// An exception here is only logged, so the activity stays open.
						JimiUtils.getJimiApplication(this).updateUser(user);
						intent.setClass(this, LoadingActivity.class);
						intent.setAction("action.jimi.login.by.node");
						startActivity(intent);
						finish();
					} catch (Exception e) {
						Logger.jimi().e(
								"WeiboAuthorizeAcitvity",
								e.getMessage());
					}
				}
			} else {
				intent.setClass(this, LoginWeiboCompleteInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("cn.jimii.ser", join);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
			break;
		case Event.ERROR:
			// Error 410 gets its own message; every other JimiaException code shows 303. A failure
			// without a JimiaException shows nothing.
			if (result.obj instanceof JimiaException) {
				JimiaException e = (JimiaException) result.obj;
				switch (e.getErrorCode()) {
				case 410:
					NotificationUtils.ToastReasonByErrorCode(WeiboBindActivity.this, 410);
					break;
				default:
					NotificationUtils.ToastReasonByErrorCode(WeiboBindActivity.this, 303);
					break;
				}
			}
			break;
		}
		// Runs on every path, including unhandled event ids.
		hideProgress();
		retainedState.reset();
	}

	/**
	 * On success, a non-empty String result is stored as the user's Weibo id, but only when none
	 * is set yet. Publish mode then returns to TopicChatActivity with the topic, bind mode
	 * finishes with RESULT_OK, and login mode stays open.
	 */
	private void handleAuthResult(Event result) {
		switch (result.id) {
		case Event.SUCCESS:
			Response rlt = (Response) result.obj;
			if (rlt.getObject() instanceof String) {
				String boundedJid = (String) rlt.getObject();
				if (!TextUtils.isEmpty(boundedJid) && TextUtils.isEmpty(currentUser.getWeiboId())) {
					currentUser.setWeiboId(boundedJid);
				}
			}

			if (authType == 2) {
				Intent topicBackIntent = new Intent(WeiboBindActivity.this,
						TopicChatActivity.class);
				topicBackIntent.putExtra("topic", topic);
				startActivity(topicBackIntent);
				finish();
			} else if (authType == 1) {
				Intent bindBackIntent = new Intent(WeiboBindActivity.this,
						SettingsActivity.class);
				setResult(RESULT_OK, bindBackIntent);
				finish();
			}
			break;
		case Event.ERROR:
			if (result.obj instanceof JimiaException) {
				JimiaException e = (JimiaException) result.obj;
				switch (e.getErrorCode()) {
				// Error 411 gets its own message, every other JimiaException code shows 303, and a
				// failure without a JimiaException shows nothing.
				case 411:
					NotificationUtils.ToastReasonByErrorCode(WeiboBindActivity.this, 411);
					break;
				default:
					NotificationUtils.ToastReasonByErrorCode(WeiboBindActivity.this, 303);
					break;
				}
			}
			break;
		}
		hideProgress();
		retainedState.reset();
	}

	final void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
