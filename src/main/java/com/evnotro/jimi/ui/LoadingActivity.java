/*
 * Runs the loading screen that starts a login and routes the user by its outcome. onCreate reads
 * the launching intent's action to pick loadingStep (email, node, or the default
 * ALL_IN_ONE_REQUEST) and stores any account and password. performRequest starts the matching task
 * or binds the IM service. The static handlers take the activity as a parameter and turn task and
 * service results into dialogs, toasts or a move to the main, login or chooser screen.
 * serviceBound records every bindService call so onDestroy can unbind, and cancelTasks stops
 * whatever task is still running.
 */
package com.evnotro.jimi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.evnotro.jimi.R;
import com.evnotro.jimi.error.LocationNotSetException;
import com.evnotro.jimi.error.LocationUnavailabeException;
import com.evnotro.jimi.preferences.Preferences;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.NotificationUtils;
import com.evnotro.jimia.error.JimiaAuthenticateXmppException;
import com.evnotro.jimia.error.JimiaCancelException;
import com.evnotro.jimia.error.JimiaNetWorkXmppException;
import com.evnotro.jimia.error.NetworkUnavailableException;
import com.evnotro.jimia.models.Event;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.xmpp.aidl.IXmppFacade;

import java.util.HashMap;
import java.util.Map;

public class LoadingActivity extends BaseActivity {

	final static String TAG = LoadingActivity.class.getSimpleName();

	public static final String EXTRA_ACCOUNT = "account";
	public static final String EXTRA_PASSWORD = "password";
	
	public static final int REQUEST_LOCATION_SETTINGS = 0xB;
	
	public static final int REQUEST_LOGGING = 0xA;
	
	public static final String EXTRA_CITYS = "citys";

	/**
	 * Only cancelTasks touches this field in the code here; it is cancelled and cleared on
	 * destroy.
	 */
	XmppLoginTask loginTask;

	/**
	 * Replaced, with the old task cancelled first, each time performRequest runs an email login.
	 */
	private EmailLoginTask emailLoginTask;

	/**
	 * Runs the default request, with the old instance cancelled first. A failed result is reported
	 * through handleAllInOneFailure.
	 */
	private LocationLoginTask allInOneTask;

	/**
	 * performRequest binds for a node login only while this is null, so a facade that is already
	 * set skips a second bind.
	 */
	IXmppFacade xmppFacade;

	/**
	 * The single connection used by every bindService here and by unbindService in onDestroy.
	 */
	final ServiceConnection serviceConnection = new JimiServiceConnection(this);

	/**
	 * Set only for the email action. They are sent back to LoginActivity on failure so the form
	 * reopens already filled.
	 */
	String account, password;

	/**
	 * Becomes "jimi-" + version name + "-default", or "" when the version name is empty. It is set
	 * only when the app is not already connected.
	 */
	String versionTag;

	String deviceProduct;

	String deviceModel;

	LocalUser localUser;

	private ImageView imageView;

	TextView messageView;

	/**
	 * A value from 0 to 9. Reduced modulo the three images, 7 gives 7 % 3 = 1, which is nologin02.
	 * It is passed to the chooser so both screens show the same picture.
	 */
	int randomIndex;

	View loadingView;

	/**
	 * Stays ALL_IN_ONE_REQUEST when the intent has no action or an action that is not recognised.
	 */
	LoginType loadingStep = LoginType.ALL_IN_ONE_REQUEST;

	/**
	 * Receives message 100 on every onResume.
	 */
	private Handler handler = new LoadingHandler(this);

	/**
	 * Registered in onCreate for the full-exit and update-cancel actions, and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver exitReceiver = new LoadingActivityReceiver(this);

	/**
	 * event.obj is either an Exception, mapped to a dialog id by its type (location unavailable
	 * 101, location not set 100, network 1003, anything else 103), or an Integer server code. If
	 * it is neither, nothing happens.
	 */
	static void handleAllInOneFailure(LoadingActivity activity, Event event) {
		if (event.obj instanceof Exception) {
			Exception error = (Exception) event.obj;
			if (error instanceof LocationUnavailabeException) {
				Logger.jimi().d(TAG, "无法获取位置");
				activity.showDialog(101);
			} else if (error instanceof LocationNotSetException) {
				Logger.jimi().d(TAG, "未设置定位选项");
				activity.showDialog(100);
			} else if (error instanceof NetworkUnavailableException) {
				Logger.jimi().d(TAG, "到达目的主机网络异常");
				activity.showDialog(1003);
			} else {
				activity.showDialog(103);
				Logger.jimi().d(TAG, "其他未知异常");
			}
		} else if (event.obj instanceof Integer) {
			int errorCode = (Integer) event.obj;
			Logger.jimi().e(TAG, "调用AllInOne接口错误码：" + errorCode);
			switch (errorCode) {
			// Code 304 shows its reason, then sends the user to the chooser and closes this screen
			// instead of offering a retry.
			case 304:
				NotificationUtils.ToastReasonByErrorCode(activity, 304);
				activity.startActivity(new Intent(activity,
						LoginChooseActivity.class));
				activity.finish();
				break;
			default:
				activity.showDialog(103);
				break;
			}
		}
	}

	/**
	 * event.id 0 means success and anything else means failure. A cancelled login (the screen is
	 * exiting, or a new login replaced it) is no failure and changes nothing. Every other path
	 * finishes this activity. On success the service is started and "action.jimi.login" is
	 * broadcast, which closes the login chooser.
	 */
	static void handleLoginResult(LoadingActivity activity, Event event) {
		if (event.obj instanceof JimiaCancelException) {
			return;
		}
		if (event.id == Event.SUCCESS) {
			Logger.jimi().d(TAG, "Login success!");
			activity.startService(serviceIntent);
			activity.sendBroadcast(new Intent("action.jimi.login"));
			activity.startActivity(new Intent(activity,
					MainSegmentActivity.class));
		} else {
			Logger.jimi().d(TAG, "Login failed!");
			if (event.obj instanceof JimiaNetWorkXmppException) {
				NotificationUtils.ToastReasonForMsg(activity,
						activity.getString(R.string.error_network_exception));
			} else if (event.obj instanceof JimiaAuthenticateXmppException) {
				NotificationUtils.ToastReasonForMsg(activity,
						activity.getString(R.string.login_info_error));
			} else {
				NotificationUtils.ToastReasonForMsg(activity,
						activity.getString(R.string.login_login_failed));
			}
			// Login type 1 is the value LoginWeiboCompleteInfoActivity stores, so those users go
			// back to the chooser. Anyone else goes to the email form with the entered
			// credentials.
			if (JimiUtils.getJimiApplication(activity).getLocalUser()
					.getLoginType() == 1) {
				activity.startActivity(new Intent(activity,
						LoginChooseActivity.class));
			} else {
				Intent intent = new Intent(activity, LoginActivity.class);
				intent.putExtra(EXTRA_ACCOUNT, activity.account);
				intent.putExtra(EXTRA_PASSWORD, activity.password);
				activity.startActivity(intent);
			}
		}
		activity.finish();
	}

	/**
	 * A null user is treated as a network failure, and type -1 as wrong credentials. Both reopen
	 * the email form and finish. Type 0 stores the user and binds the service, and the login
	 * result arrives later. Any other type leaves the screen as it is.
	 */
	static void handleEmailLoginResult(LoadingActivity activity, LocalUser user) {
		if (user == null) {
			NotificationUtils.ToastReasonForMsg(activity,
					activity.getString(R.string.error_network_exception));
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra(EXTRA_ACCOUNT, activity.account);
			intent.putExtra(EXTRA_PASSWORD, activity.password);
			activity.startActivity(intent);
			activity.finish();
		} else if (-1 == user.getType()) {
			NotificationUtils.ToastReasonForMsg(activity,
					activity.getString(R.string.login_info_error));
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra(EXTRA_ACCOUNT, activity.account);
			intent.putExtra(EXTRA_PASSWORD, activity.password);
			activity.startActivity(intent);
			activity.finish();
		} else if (user.getType() == 0) {
			JimiUtils.getJimiApplication(activity).updateUser(user);
			activity.bindService(serviceIntent, activity.serviceConnection,
					Context.BIND_AUTO_CREATE);
			// Setting the flag straight after bindService lets onDestroy unbind even if the facade
			// never connects.
			activity.serviceBound = true;
		}
	}

	/**
	 * A stored user with a non-empty node is logged in by binding the service. Without one, the
	 * chooser opens with the same randomIndex and this screen finishes.
	 */
	static void ensureToLogin(LoadingActivity activity) {
		if (activity.localUser != null
				&& !TextUtils.isEmpty(activity.localUser.getNode())) {
			Log.i("ensureToLogin", activity.localUser.toString());
			JimiUtils.getJimiApplication(activity).updateUser(
					activity.localUser);
			activity.bindService(serviceIntent, activity.serviceConnection,
					Context.BIND_AUTO_CREATE);
			activity.serviceBound = true;
		} else {
			Intent intent = new Intent(activity, LoginChooseActivity.class);
			intent.putExtra("random", activity.randomIndex);
			activity.startActivity(intent);
			activity.finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		// Only a RESULT_OK return from location settings retries the request. A cancelled settings
		// screen does nothing here.
		case REQUEST_LOCATION_SETTINGS:
			if (resultCode == Activity.RESULT_OK) {
				performRequest(LoginType.ALL_IN_ONE_REQUEST);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_loading);

		messageView = (TextView) findViewById(R.id.reg_item_view_username_tip);
		loadingView = findViewById(R.id.login_view_loading);
		imageView = (ImageView) findViewById(R.id.nologinView);
		// Math.random() is below 1, so this cast gives 0 to 9.
		randomIndex = (int) (Math.random() * 10);
		int[] indexs = new int[] { R.drawable.nologin01, R.drawable.nologin02,
				R.drawable.nologin03, };
		imageView.setImageResource(indexs[randomIndex % indexs.length]);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.jimi.full.exit");
		intentFilter.addAction("action.jimi.new.versioin.update.cancel");
		// Registered before the connected check, so the unconditional unregisterReceiver in
		// onDestroy always has a match, even on the early finish path.
		registerReceiver(exitReceiver, intentFilter);

		// An app that is already connected skips every login step and goes straight to the main
		// screen.
		if (JimiUtils.getJimiApplication(this).isConnected()) {
			Intent mainIntent = new Intent(this, MainSegmentActivity.class);
			startActivity(mainIntent);
			finish();
		} else {
			deviceProduct = android.os.Build.PRODUCT;
			deviceModel = android.os.Build.MODEL;
			String versionName = JimiUtils.getJimiApplication(this)
					.getVersionName();
			versionTag = !TextUtils.isEmpty(versionName) ? "jimi-"
					+ versionName + "-default" : "";
			// is there intent?
			final Intent intent = getIntent();
			final String action = intent.getAction();
			// A null or empty action keeps the default loadingStep. Unrecognised actions also fall
			// through unchanged.
			if (!TextUtils.isEmpty(action)) {
				if (action.equals("action.jimi.login.by.email")) {
					loadingStep = LoginType.LOGIN_BY_EMAIL;
					account = intent.getStringExtra(EXTRA_ACCOUNT);
					password = intent.getStringExtra(EXTRA_PASSWORD);
				} else if (action.equals("action.jimi.login.by.node")) {
					loadingStep = LoginType.LOGIN_BY_NODE;
					// 当选择吉米号登陆的时候，自动登陆设置为true
					Preferences.setAutoLogin(this, true);
				}
			}
		}
	}

	/**
	 * Builds the two-button dialogs for ids 100 to 103. handleAllInOneFailure shows 100, 101 and
	 * 103. Any other id, including 1003, goes to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 100:

			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_title_location)
					.setMessage(R.string.dialog_message_location_settings)
					.setPositiveButton(R.string.dialog_button_settings,
							new LocationSettingsClickListener(this))
					.setNegativeButton(R.string.dialog_button_cancel,
							new ExitBroadcastClickListener(this)).create();
			break;
		case 101:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_title_loading_data)
					.setMessage(R.string.dialog_message_reset_intent)
					.setPositiveButton(R.string.dialog_button_retry,
							new AllInOneRequestClickListener(this))
					.setNegativeButton(R.string.dialog_button_cancel,
							new ExitFullClickListener(this)).create();
			break;
		case 102:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_title_create_login_info_fail)
					.setMessage(R.string.dialog_message_create_login_info_fail)
					.setPositiveButton(R.string.dialog_button_retry,
							new RetryLoginClickListener(this))
					.setNegativeButton(R.string.dialog_button_cancel,
							new ExitAppAltClickListener(this)).create();
			break;
		case 103:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_title_create_login_info_fail)
					.setMessage(R.string.dialog_message_has_backlog)
					.setPositiveButton(R.string.dialog_button_retry,
							new RetryClickListener(this))
					.setNegativeButton(R.string.dialog_button_cancel,
							new ExitAppClickListener(this)).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Unbinding depends on whether bindService was called, not on xmppFacade being set.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(exitReceiver);
		// The cancel calls pass true and also clear the fields.
		cancelTasks();
		if (serviceBound) {
			unbindService(serviceConnection);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sent on every resume, including a return from another screen, not only on the first
		// start.
		handler.sendEmptyMessage(100);
	}

	/**
	 * Each task is cancelled with interruption allowed and its field set to null, so a second call
	 * does nothing.
	 */
	final void cancelTasks() {
		if (emailLoginTask != null) {
			emailLoginTask.cancel(true);
			emailLoginTask = null;
		}
		if (allInOneTask != null) {
			allInOneTask.cancel(true);
			allInOneTask = null;
		}
		if (loginTask != null) {
			loginTask.cancel(true);
			loginTask = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A fixed channel parameter is sent to Flurry on every start of this screen.
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("1004", "100");
		FlurryAgent.onEvent("channel", parms);
		Logger.jimi().d(TAG, "flurry:发送渠道号成功");
	}

	/**
	 * Email login replaces any running email task and passes account, password and the device
	 * identifier. Node login binds the service only if no facade is held yet. The default request
	 * replaces any running task and runs with no arguments.
	 */
	final void performRequest(LoginType loginStep) {
		switch (loginStep) {
		case LOGIN_BY_EMAIL:
			if (emailLoginTask != null) {
				emailLoginTask.cancel(true);
				emailLoginTask = null;
			}
			emailLoginTask = new EmailLoginTask(this, this);
			emailLoginTask.execute(account, password, JimiUtils
					.getJimiApplication(this).getDeviceIdentifier());
			break;
		case LOGIN_BY_NODE:
			if (xmppFacade == null) {
				bindService(serviceIntent, serviceConnection,
						Context.BIND_AUTO_CREATE);
				serviceBound = true;
			}
			break;
		case ALL_IN_ONE_REQUEST:
			if (allInOneTask != null) {
				allInOneTask.cancel(true);
				allInOneTask = null;
			}
			allInOneTask = new LocationLoginTask(this, this);
			allInOneTask.execute();
			break;
		default:
			break;
		}
	}

	/**
	 * An explicit component plus the login action. It is static, so every instance shares one
	 * Intent for startService and bindService.
	 */
	static final Intent serviceIntent = new Intent();
	static {
		serviceIntent.setComponent(new ComponentName(
				"com.evnotro.jimi",
				"com.evnotro.jimi.JimiImService"));
		serviceIntent.setAction("action.jimi.start.service.login");
	}
}
