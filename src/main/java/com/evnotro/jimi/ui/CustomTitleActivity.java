/*
 * Base for activities with a custom window title bar. onCreate requests the custom-title feature
 * before the subclass's setView installs content, then applies the custom_title layout. It then
 * looks up the title bar, title text and two buttons, and sets their visibility and text from the
 * subclass's TitleType. Clicks on the left and setting buttons reach handleTitleBarEvent as
 * LEFT_BUTTON or SETTING_BUTTON.
 */
package com.evnotro.jimi.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evnotro.jimi.R;

/**
 * 带自定义标题栏的Activity，根据标题类型设置标题栏的显示与标题
 * 
 */
abstract class CustomTitleActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Button codes given to handleTitleBarEvent; onClick here produces only LEFT_BUTTON and
	 * SETTING_BUTTON.
	 */
	public static final int RIGHT_BUTTON = 0;
	public static final int LEFT_BUTTON = 1;
	public static final int SETTING_BUTTON = 2;
	/** 是否开启自定义标题 */
	private boolean customTitleEnabled;
	private View titleBar;
	private Button leftButton;
	private Button settingButton;
	private TextView titleText;

	@Override
	public void onClick(View v) {
		// Clicks from any other view id are ignored.
		switch (v.getId()) {
		case R.id.title_left_button:
			handleTitleBarEvent(CustomTitleActivity.LEFT_BUTTON);
			break;
		case R.id.title_setting_button:
			handleTitleBarEvent(CustomTitleActivity.SETTING_BUTTON);
			break;
		default:
			break;
		}
	}

	protected abstract CustomTitleActivity.TitleType getTitleType();

	/**
	 * 处理标题栏按钮点击，需要处理时子类重写该方法
	 */
	protected void handleTitleBarEvent(int buttonId) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 取得是否开启自定义标题
		customTitleEnabled = this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setView();

		if (customTitleEnabled) {
			// The custom title layout can only be applied after the content view has been set by
			// setView.
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
		}

		// findViewById searches the whole window, so these views may come from either the content
		// or the custom title. Both buttons must exist in one of them, or setOnClickListener
		// throws.
		titleBar = findViewById(R.id.title_bar);
		titleText = (TextView) findViewById(R.id.title_text);
		settingButton = (Button) findViewById(R.id.title_setting_button);
		settingButton.setOnClickListener(this);

		leftButton = (Button) findViewById(R.id.title_left_button);
		leftButton.setOnClickListener(this);

		// 根据不同页面类型，设置CustomTitle显示与不显示，以及显示的标题文字
		CustomTitleActivity.TitleType type = getTitleType();
		// MAIN_CHAT is the only type that shows the bar and both buttons and hides the text. Every
		// other type hides the bar and buttons and shows a title string. A null type throws
		// NullPointerException at this switch.
		switch (type) {
		case MAIN_CHAT:
			titleBar.setVisibility(View.VISIBLE);
			settingButton.setVisibility(View.VISIBLE);
			leftButton.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.GONE);
			break;
		case SETTING:
			titleBar.setVisibility(View.GONE);
			settingButton.setVisibility(View.GONE);
			leftButton.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(R.string.topic_title_setting);
			break;
		case DEAL:
			titleBar.setVisibility(View.GONE);
			settingButton.setVisibility(View.GONE);
			leftButton.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(R.string.dealcommand_title);
			break;
		case AUTHORIZE:
			titleBar.setVisibility(View.GONE);
			settingButton.setVisibility(View.GONE);
			leftButton.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(R.string.authorize_title);
			break;
		case REGISTER:
			titleBar.setVisibility(View.GONE);
			settingButton.setVisibility(View.GONE);
			leftButton.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(R.string.register_title);
			break;
		case LOGIN:
			titleBar.setVisibility(View.GONE);
			settingButton.setVisibility(View.GONE);
			leftButton.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(R.string.login_title);
			break;
		case COMPLETEINFO:
			titleBar.setVisibility(View.GONE);
			settingButton.setVisibility(View.GONE);
			leftButton.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(R.string.completeinfo_title);
			break;
		case SIGNATURE:
			titleBar.setVisibility(View.GONE);
			settingButton.setVisibility(View.GONE);
			leftButton.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(R.string.signature_title);
			break;
		case DISCOVER:
			titleBar.setVisibility(View.GONE);
			settingButton.setVisibility(View.GONE);
			leftButton.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(R.string.discover_activity_title);
			break;
		case PRIVATECHAT:
			titleBar.setVisibility(View.GONE);
			settingButton.setVisibility(View.GONE);
			leftButton.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			// The only case that sets a literal string rather than a resource.
			titleText.setText("私聊");
			break;
		case TOPIC:
			titleBar.setVisibility(View.GONE);
			settingButton.setVisibility(View.GONE);
			leftButton.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(R.string.topic_activity_title);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置Activity主体内容
	 */
	protected abstract void setView();

	/**
	 * 设置主题标题
	 */
	@Override
	public void setTitle(int resId) {
		// Changes the custom title text, not the window title, and works only after onCreate has
		// found titleText.
		titleText.setText(resId);
	}

	/**
	 * 设置主题标题
	 */
	public void setTitle(String title) {
		// A String argument picks this overload over Activity.setTitle(CharSequence), so it also
		// writes to titleText.
		titleText.setText(title);
	}

	/**
	 * 用于标示标题类型
	 * 
	 */
	public enum TitleType {
		/**
		 * Each constant selects one case of the switch in onCreate.
		 */
		MAIN_CHAT, /* 主页面 */
		SETTING, /* 聊天室设置 */
		SIGNATURE, /* 签名页 */
		DISCOVER, /* 发现页 */
		PRIVATECHAT, /* 私聊对话页 */
		TOPIC, /* 聊天室列表含收藏 */
		DEAL, /* 检测指令回执 */
		AUTHORIZE, /* 进入授权验证 */
		REGISTER, /* 注册 */
		LOGIN, /* 登录 */
		COMPLETEINFO /* 完善信息页 */
	}
}
