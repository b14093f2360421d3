/*
 * Shows the screen where the user picks how to log in: email, Weibo or registration. Each of the
 * three buttons gets its own LoginChooseClickListener. The picture comes from the "random" extra,
 * so it matches the one the loading screen chose. The screen closes on an exit broadcast or when a
 * login succeeds.
 */
package com.evnotro.jimi.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.evnotro.jimi.R;

/**
 * 登陆方式选择
 */
public class LoginChooseActivity extends Activity {

	private Button emailButton, weiboButton, registerButton;

	private ImageView imageView;

	private BroadcastReceiver exitReceiver = new ChooseExitReceiver(this);

	private static final Intent serviceIntent = new Intent();

	static {
		serviceIntent.setComponent(new ComponentName(
				"com.evnotro.jimi",
				"com.evnotro.jimi.JimiImService"));
		serviceIntent.setAction("action.jimi.start.service.login");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginchoose);
		final Intent intent = getIntent();
		// A missing extra defaults to 4, and 4 % 3 = 1 selects nologin02.
		int randomIndex = intent.getIntExtra("random", 4);
		imageView = (ImageView) findViewById(R.id.nologinView);
		int[] indexs = new int[] { R.drawable.nologin01, R.drawable.nologin02,
				R.drawable.nologin03, };
		imageView.setImageResource(indexs[randomIndex % indexs.length]);

		emailButton = (Button) findViewById(R.id.id_layk_loginemail_button);
		weiboButton = (Button) findViewById(R.id.id_layk_loginid_button);
		registerButton = (Button) findViewById(R.id.id_layk_register_button);

		emailButton.setOnClickListener(new LoginChooseClickListener(this));
		weiboButton.setOnClickListener(new LoginChooseClickListener(this));
		registerButton.setOnClickListener(new LoginChooseClickListener(this));

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.jimi.full.exit");
		intentFilter.addAction("action.jimi.half.exit");
		intentFilter.addAction("action.jimi.login");
		// Closes on either exit broadcast and once a login has succeeded, so it does not stay
		// under the main screen. The receiver is unregistered in onDestroy.
		registerReceiver(exitReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(exitReceiver);
	}

}
