/*
 * Collects and checks an email address and password, then hands them to LoadingActivity with the
 * "action.jimi.login.by.email" action and closes itself. The form starts filled from the "account"
 * and "password" extras, which LoadingActivity sets when it sends a failed login back here. The
 * auto-login choice from the checkbox is saved to Preferences only when a submission passes every
 * check.
 */
package com.evnotro.jimi.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;
import com.evnotro.jimi.R;
import com.evnotro.jimi.preferences.Preferences;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.NotificationUtils;
import com.evnotro.jimi.utils.Regex;

import java.util.regex.Pattern;

/**
 * 邮箱登陆
 */
public class LoginActivity extends CustomTitleActivity implements
		View.OnClickListener {

	private static final String TAG = LoginActivity.class.getSimpleName();

	private EditText accountInput, passwordInput;

	/**
	 * Starts true and is written to Preferences on a successful submit.
	 */
	boolean autoLogin = true;

	private CheckBox autoLoginBox;

	private Button loginButton;

	/**
	 * Listens for "action.jimi.login", which LoadingActivity broadcasts after a successful login.
	 */
	private BroadcastReceiver loginReceiver = new LoginReceiver(this);

	
	@Override
	protected TitleType getTitleType() {
		return TitleType.LOGIN;
	}
	
	@Override
	public void onClick(View v) {

		// Only the login button is gated by checkNetWork. A false result ends the click with no
		// field checks.
		if (v == loginButton && !checkNetWork()) {
			return;
		}

		if (v == loginButton) {
			int what = -1;
			if (TextUtils.isEmpty(accountInput.getText())) {
				accountInput.requestFocus();
				what = R.string.login_email_not_empty;
			} else if (!Pattern
					.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*", accountInput.getText())) {
				what = R.string.error_illegal_email;
			} else if (TextUtils.isEmpty(passwordInput.getText())) {
				passwordInput.requestFocus();
				what = R.string.login_password_not_empty;
			} else if (Regex.hasChineseCharacter(passwordInput.getText()
					.toString())) {
				passwordInput.requestFocus();
				what = R.string.error_has_chinese;
			} else if (passwordInput.getText().length() < 6 || passwordInput.getText().length() > 18) {
				passwordInput.requestFocus();
				what = R.string.error_illegal_password;
			}

			if (-1 != what) {
				NotificationUtils.ToastReasonForMsg(this,
						getString(what));
			} else {
				// The preference is saved before handing off, so LoadingActivity and later starts
				// see the new choice.
				Preferences.setAutoLogin(this, autoLogin);
				Intent i = new Intent(this, LoadingActivity.class);
				i.setAction("action.jimi.login.by.email");
				i.putExtra(LoadingActivity.EXTRA_ACCOUNT, accountInput.getText()
						.toString());
				i.putExtra(LoadingActivity.EXTRA_PASSWORD, passwordInput
						.getText().toString());
				startActivity(i);
				finish();
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loginButton = (Button) findViewById(R.id.login_button_login);
		loginButton.setOnClickListener(this);
		accountInput = (EditText) findViewById(R.id.login_accoun);
		passwordInput = (EditText) findViewById(R.id.login_password);

		autoLoginBox = (CheckBox) findViewById(R.id.login_checkbox_auto);
		autoLoginBox
				.setOnCheckedChangeListener(new LoginCheckChangeListener(this));

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.jimi.login");
		registerReceiver(loginReceiver, intentFilter);
		final Intent intent = this.getIntent();
		// These literal keys match LoadingActivity.EXTRA_ACCOUNT and EXTRA_PASSWORD, which is why
		// credentials sent back after a failure refill the form.
		accountInput.setText(intent.getStringExtra("account"));
		passwordInput.setText(intent.getStringExtra("password"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(loginReceiver);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onEvent("login");
		Logger.jimi().d(TAG, "Flurry:进入登录界面");
	}

	private static final Intent serviceIntent = new Intent();
	static {
		serviceIntent.setComponent(new ComponentName("com.evnotro.jimi",
				"com.evnotro.jimi.JimiImService"));
		serviceIntent.setAction("action.jimi.start.service.login");
	}

	@Override
	protected void setView() {
		setContentView(R.layout.acti_login);		
	}

}
