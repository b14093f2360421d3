/*
 * Completes a Sina Weibo sign-up by collecting an email address, plus a photo when the
 * authorisation info needs one, and submitting both through registerHelper.authorizeWeibo.
 * onCreate needs the SinaWeiboAuthoriseInfo extra and shows one of two email sections according to
 * need_photo. onClick reads the field that matches the same flag. onAuthorizeResult shows the
 * error or, on success, stores the user with login type 1 and starts LoadingActivity for a node
 * login. Either way it then closes the progress dialog and clears the auth task.
 */
package com.evnotro.jimi.ui;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.flurry.android.FlurryAgent;
import com.evnotro.jimi.R;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.NotificationUtils;
import com.evnotro.jimia.error.JimiaException;
import com.evnotro.jimia.models.Event;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.SinaWeiboAuthoriseInfo;
import com.evnotro.jimia.models.WeiboLocalUser;

import java.util.regex.Pattern;

/**
 * 用户新浪微博登陆的时候，填写邮箱等信息
 * 
 * @ClassName: LoginWeiboCompleteInfoActivity
 */
public class LoginWeiboCompleteInfoActivity extends CustomTitleActivity
		implements View.OnClickListener {

	/**
	 * Created once by showProgressDialog and reused afterwards. onAuthorizeResult dismisses it.
	 */
	ProgressDialog progressDialog;

	ImageButton helpButton;

	/**
	 * Holds the chosen photo (cacheFile) and the running authTask.
	 */
	WeiboLoginHolder registerHelper = new WeiboLoginHolder();

	private EditText emailInput;

	private EditText confirmEmailInput;

	private Button submitButton;

	private View photoEmailSection;

	private View emailSection;

	private static final Intent serviceIntent;
	static {
		serviceIntent = new Intent();
		serviceIntent.setComponent(new ComponentName(
				"com.evnotro.jimi",
				"com.evnotro.jimi.JimiImService"));
		serviceIntent.setAction("action.jimi.start.service.login");
	}

	/**
	 * Read from the "cn.jimii.ser" extra. onCreate calls getNeed_photo() on it directly, so the
	 * launching intent must supply it.
	 */
	private SinaWeiboAuthoriseInfo authoriseInfo;

	/**
	 * Returns -1 when the address is valid, otherwise a string resource id to show. The photo
	 * check applies only to the emailInput field. A valid address there with no cacheFile yet
	 * returns error_no_photo.
	 */
	private int validateEmail(EditText emailInput) {
		int what = -1;
		if (TextUtils.isEmpty(emailInput.getText())) {
			emailInput.requestFocus();
			what = R.string.login_email_not_empty;
		} else if (!Pattern.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*",
				emailInput.getText())) {
			emailInput.requestFocus();
			what = R.string.error_illegal_email;
		} else if (emailInput == this.emailInput &&
				this.registerHelper.cacheFile == null) {
			what = R.string.error_no_photo;
		}
		return what;
	}

	/**
	 * On ERROR only a JimiaException shows a message. Codes 102, 111, 303 and 311 show their own
	 * reason, and any other code shows the reason for 303. Cleanup after the switch runs for every
	 * event id.
	 */
	static void onAuthorizeResult(LoginWeiboCompleteInfoActivity activity,
			Event event) {
		switch (event.id) {
		case Event.ERROR:
			if (event.obj instanceof JimiaException) {
				switch (((JimiaException) event.obj).getErrorCode()) {
				case 102:
					NotificationUtils.ToastReasonByErrorCode(activity, 102);
					break;
				case 111:
					NotificationUtils.ToastReasonByErrorCode(activity, 111);
					break;
				case 303:
					NotificationUtils.ToastReasonByErrorCode(activity, 303);
					break;
				case 311:
					NotificationUtils.ToastReasonByErrorCode(activity, 311);
					break;
				default:
					NotificationUtils.ToastReasonByErrorCode(activity, 303);
					break;
				}
			}
			break;
		case Event.SUCCESS:
			if (activity.progressDialog != null) {
				activity.progressDialog.setMessage(activity
						.getString(R.string.register_success));
			}
			FlurryAgent.onEvent("new_register");
			Logger.jimi().d("LoginWeiboCompleteInfoActivity",
					"flurry:注册新用户成功！");
			// A SUCCESS event must carry a WeiboLocalUser.
			LocalUser localUser = ((WeiboLocalUser) event.obj).getLocalUser();
			// Login type 1 makes LoadingActivity.handleLoginResult send a failed login back to the
			// chooser instead of the email form.
			localUser.setLoginType(1);
			JimiUtils.getJimiApplication(activity).updateUser(localUser);
			Intent intent = new Intent(activity, LoadingActivity.class);
			// The node action makes LoadingActivity bind the service, which then logs in with the
			// user just stored.
			intent.setAction("action.jimi.login.by.node");
			activity.startActivity(intent);
			activity.finish();
			break;
		default:
			break;
		}
		if (activity.progressDialog != null
				&& activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		WeiboLoginHolder helper = activity.registerHelper;
		if (helper.authTask != null) {
			helper.authTask.cancel(true);
			helper.authTask = null;
		}
	}

	/**
	 * The dialog can be cancelled, and cancelling runs WeiboCompleteInfoCancelListener. It shows
	 * register_ing until a success changes the text.
	 */
	static void showProgressDialog(LoginWeiboCompleteInfoActivity activity) {
		if (activity.progressDialog == null) {
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog
					.setOnCancelListener(new WeiboCompleteInfoCancelListener(activity));
			activity.progressDialog.setIndeterminate(true);
			activity.progressDialog.setCancelable(true);
			activity.progressDialog.setMessage(activity.getString(R.string.register_ing));
		}
		activity.progressDialog.show();
	}
	
	@Override
	protected TitleType getTitleType() {
		return TitleType.COMPLETEINFO;
	}

	public void initView() {
		helpButton = (ImageButton) findViewById(R.id.id_weibologin_help);
		emailInput = (EditText) findViewById(R.id.login_accoun);
		confirmEmailInput = (EditText) findViewById(R.id.login_weibo_completeinfo_emailconfirm_input);
		photoEmailSection = findViewById(R.id.id_completeinfo_email_photorequeired);
		emailSection = findViewById(R.id.id_completeinfo_email_norequired);
		submitButton = (Button) findViewById(R.id.login_button_login);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_weibologin_help:
			showDialog(1001);
			break;
		case R.id.login_button_login:
			// When a photo is needed, the primary field is checked, which also requires a picked
			// photo.
			if (authoriseInfo.getNeed_photo()) {// 需要填写头像
				int error = validateEmail(emailInput);
				if (-1 == error) {// 邮箱检验通过
					String email = emailInput.getText().toString();
					authoriseInfo.setEmail(email);
					registerHelper.authorizeWeibo(this, authoriseInfo);
				}
				if (-1 != error) {
					NotificationUtils.ToastReasonForMsg(this,
							getString(error));
				}
			} else {// 不需要填写头像
				// Without a photo requirement, the confirm field is used and any earlier photo is
				// cleared before submitting.
				int error = validateEmail(confirmEmailInput);
				if (-1 == error) {// 邮箱检验通过
					String email = confirmEmailInput.getText().toString();
					authoriseInfo.setEmail(email);
					registerHelper.cacheFile = null;
					registerHelper.authorizeWeibo(this, authoriseInfo);
				}
				if (-1 != error) {
					NotificationUtils.ToastReasonForMsg(this,
							getString(error));
				}
			}

			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		helpButton.setOnClickListener(this);
		authoriseInfo = (SinaWeiboAuthoriseInfo) getIntent().getSerializableExtra(
				"cn.jimii.ser");
		// Exactly one section is made visible, following the same flag onClick uses to choose the
		// field.
		if (authoriseInfo.getNeed_photo()) {
			photoEmailSection.setVisibility(View.VISIBLE);
		} else {
			emailSection.setVisibility(View.VISIBLE);
		}
		submitButton.setOnClickListener(this);
	}

	@Override
	protected void onReceivePhotoSucceed() {
		runOnUiThread(new PhotoReceivedRunnable(this));
	}

	@Override
	protected void setPhotoActionAbility() {
		// Picked photos are cropped to a 240 by 240 square at a 1:1 aspect ratio.
		isImageCropNeeded = true;
		outputX = 240;
		outputY = 240;
		aspectX = 1;
		aspectY = 1;
	}

	@Override
	protected void setView() {
		setContentView(R.layout.activity_weibologincompleteinfo);		
	}
}
