/*
 * Collects a new account's nickname, gender, email, password and portrait, and checks them in a
 * fixed order when the register button is pressed. When every check passes, it builds a LocalUser
 * from the trimmed values and starts a RegisterTask, stored in taskHolder together with the cached
 * portrait file. The outcome comes back through onRegisterFinished. On success it stores the user
 * and opens LoadingActivity to log in; otherwise it shows a failure reason. In both cases it
 * dismisses the progress dialog and cancels and drops the task. Portrait crop settings go to the
 * superclass through setPhotoActionAbility.
 */
package com.evnotro.jimi.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.evnotro.jimi.R;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.NotificationUtils;
import com.evnotro.jimi.utils.Regex;
import com.evnotro.jimia.models.LocalUser;

import java.util.regex.Pattern;

public class RegisterActivity extends CustomTitleActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final String TAG = "RegisterActivity";
    private static final Intent registerIntent = new Intent();
    static {
        registerIntent.setComponent(new ComponentName("com.evnotro.jimi",
                "com.evnotro.jimi.JimiImService"));
        registerIntent
                .setAction("action.jimi.start.service.login");
    }
    private EditText emailInput;
    private EditText nickInput;
    private TextView agreementLink;
    private CheckBox agreeCheck;
    private EditText passwordInput;
    private Button registerButton;
    private CheckBox showPasswordCheck;
    /**
     * Null until one of the gender radio buttons is clicked, then "male" or "female"; the register
     * checks reject a send while it is still empty.
     */
    private String gender;
    ImageButton portraitButton;
    ProgressDialog progressDialog;
    /**
     * Shared between photo handling and registration: cacheFile must be non-null before
     * registering, and registerTask stays set only while a registration runs.
     */
    PhotoCacheHolder taskHolder = new PhotoCacheHolder();

    /**
     * Called with a non-null user for a server answer, or a null user plus an exception for a
     * failed request. Only a user whose type is 0 counts as registered; any other type is shown
     * through its result code.
     */
    void onRegisterFinished(LocalUser user, Exception e) {
        if (user != null) {
            if (user.getType() == 0) {
                if (progressDialog != null) {
                    progressDialog.setMessage(getString(R.string.register_msg_logging_in));
                }
                FlurryAgent.onEvent("new_register");
                Logger.jimi().d(TAG, "flurry:注册新用户成功！");
                // Login type 0 marks a non-third-party account; SettingsActivity shows the
                // password row for any login type except 1.
                user.setLoginType(0);
                JimiUtils.getJimiApplication(this).updateUser(user);
                // The "login by node" action lets LoadingActivity log in with the user just
                // stored, and finish() removes the register screen so Back does not return to it.
                Intent intent = new Intent(this, LoadingActivity.class);
                intent.setAction("action.jimi.login.by.node");
                startActivity(intent);
                finish();
            } else {
                NotificationUtils.ToastReasonByErrorCode(this, user.getResult());
            }
        } else if (NotificationUtils.ToastReasonForFailure(this, e)) {
            NotificationUtils.ToastReasonForMsg(this,
                    getString(R.string.register_msg_failed));
        }
        // Runs on success and failure alike, so the dialog never stays up after a result;
        // isShowing avoids dismissing a dialog that is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cancelling and clearing the task lets a later register press start a fresh RegisterTask
        // instead of reusing a finished one.
        if (taskHolder.registerTask != null) {
            taskHolder.registerTask.cancel(true);
            taskHolder.registerTask = null;
        }
    }

    /**
     * Builds the dialog on first use and reuses it afterwards; cancelling it is handled by
     * RegisterCancelListener.
     */
    void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setOnCancelListener(new RegisterCancelListener(this));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getString(R.string.register_msg_registering));
        }
        progressDialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.jimi().d(TAG, "onChecked changed!" + isChecked);
        // Only the show-password box is wired to this listener; checked shows the password as
        // plain single-line text, unchecked masks it again.
        if (buttonView == showPasswordCheck) {
            if (isChecked) {
                passwordInput
                        .setTransformationMethod(SingleLineTransformationMethod
                                .getInstance());
            } else {
                passwordInput
                        .setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
            }
        }
    }

    @Override
    protected TitleType getTitleType() {
        return TitleType.REGISTER;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left:
            // portrait change dialog
            showDialog(1001);
            break;
        case R.id.register_login_agree_text:
            Intent intent = new Intent();
            intent.setClass(this, UserDealActivity.class);
            startActivity(intent);
            break;
        case R.id.register_button:
            // -1 means no problem found. The checks run in order and stop at the first failure, so
            // only one hint is shown and focus moves to that field.
            int hintResId = -1;
            if (TextUtils.isEmpty(nickInput.getText())) {
                hintResId = R.string.register_msg_special_nick;
                nickInput.requestFocus();
            } else if (nickInput.getText().toString().getBytes().length > 18) {
                hintResId = R.string.register_msg_length_nick;
                nickInput.requestFocus();
            } else if (TextUtils.isEmpty(gender)) {
                hintResId = R.string.register_msg_gender;
            } else if (TextUtils.isEmpty(emailInput.getText())) {
                hintResId = R.string.register_msg_empty_email;
                emailInput.requestFocus();
            } else if (!Pattern.matches(
                    "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*",
                    emailInput.getText())) {
                hintResId = R.string.register_msg_invalid_email;
                emailInput.requestFocus();
            } else if (TextUtils.isEmpty(passwordInput.getText())) {
                hintResId = R.string.register_msg_empty_password;
                passwordInput.requestFocus();
            } else if (passwordInput.getText().toString().trim().length() < 6
                    || passwordInput.getText().toString().trim().length() > 18) {
                // Checked as sent: the password is trimmed below.
                hintResId = R.string.register_msg_length_password;
                passwordInput.requestFocus();
            } else if (Regex
                    .hasChineseCharacter(passwordInput.getText().toString())) {
                hintResId = R.string.register_msg_chinese_password;
                passwordInput.requestFocus();
            } else if (null == taskHolder.cacheFile) {
                hintResId = R.string.register_msg_select_portrait;
            } else if (agreeCheck.isChecked() == false){
                hintResId = R.string.register_msg_agree_deal;
            }

            if (-1 != hintResId) {
                NotificationUtils.ToastReasonForMsg(this,
                        getString(hintResId));
                return;
            }

            // Every check has passed here; email, nickname and password are trimmed, so "  abc123
            // " is sent as "abc123".
            LocalUser user = new LocalUser();
            user.setEmail(emailInput.getText().toString().trim());
            user.setNickName(nickInput.getText().toString().trim());
            user.setPassword(passwordInput.getText().toString().trim());
            user.setGender(gender);
            taskHolder.registerTask = new RegisterTask(
                    this, taskHolder.cacheFile);
            taskHolder.registerTask.execute(user);
            break;
        case R.id.register_gender_male:
            // The gender is stored before the dialog is shown, so it is set even if the dialog is
            // not confirmed.
            gender = "male";
            genderDialog();
            break;
        case R.id.register_gender_female:
            gender = "female";
            genderDialog();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up only after super.onCreate, because this class sets its layout only
        // in setView.
        super.onCreate(savedInstanceState);

        portraitButton = (ImageButton) findViewById(R.id.title_left);
        portraitButton.setOnClickListener(this);

        emailInput = (EditText) this.findViewById(R.id.register_login_email_edit);
        nickInput = (EditText) this.findViewById(R.id.register_nick_edit);
        agreementLink = (TextView) this.findViewById(R.id.register_login_agree_text);
        agreementLink.setOnClickListener(this);
        agreeCheck = (CheckBox) this.findViewById(R.id.register_login_agree_check);
        ((RadioButton)findViewById(R.id.register_gender_male)).setOnClickListener(this);
        ((RadioButton)findViewById(R.id.register_gender_female)).setOnClickListener(this);

        passwordInput = (EditText) this
                .findViewById(R.id.register_password_edit);
        registerButton = (Button) this.findViewById(R.id.register_button);
        registerButton.setOnClickListener(this);
        showPasswordCheck = (CheckBox) this
                .findViewById(R.id.register_password_show);
        showPasswordCheck.setOnCheckedChangeListener(this);

    }

    @Override
    protected void onReceivePhotoSucceed() {
        // Posting to the UI thread lets the view work run there, whichever thread delivers this
        // callback.
        this.runOnUiThread(new RegisterPhotoSucceedRunnable(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fires on every start, including returns from other screens, not only on first creation.
        FlurryAgent.onEvent("register");
        Logger.jimi().d(TAG, "Flurry:进入注册页面");
    }

    @Override
    protected void setPhotoActionAbility() {
        // Fields read by the superclass's photo handling: crop on, 240 by 240 output, 1:1 aspect
        // ratio.
        isImageCropNeeded = true;
        outputX = 240;
        outputY = 240;
        aspectX = 1;
        aspectY = 1;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_register);
    }

    /**
     * Shown each time a gender radio button is clicked; its only button is OK, handled by
     * GenderClickListener.
     */
    public void genderDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.register_gender_dialog_title)
                .setMessage(R.string.register_gender_dialog_msg)
                .setPositiveButton(R.string.ok, new GenderClickListener(this))
                .show();
    }

}
