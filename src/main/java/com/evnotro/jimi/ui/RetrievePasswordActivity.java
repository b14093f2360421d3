/*
 * Sends a password-retrieval request for an entered email address and reports the outcome. A click
 * on the retrieve button checks the network, validates the address locally, then hands it to a
 * RetrievePasswordPresenter; results come back through handleResult, which shows a check-email
 * dialog or an error toast and then hides the progress dialog. The presenter outlives
 * configuration changes: onRetainNonConfigurationInstance detaches it and onCreate reattaches it
 * to the new activity, while onPause cancels it only when the activity is really finishing.
 */
package com.evnotro.jimi.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evnotro.jimi.R;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.NotificationUtils;
import com.evnotro.jimia.error.JimiaException;
import com.evnotro.jimia.models.Event;
import com.evnotro.jimia.models.Response;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RetrievePasswordActivity extends CustomTitleActivity implements View.OnClickListener {

    private Button retrieveButton;
    private EditText emailField;
    private ProgressDialog progressDialog;
    /**
     * Either created in onCreate or carried over from the previous instance after a configuration
     * change.
     */
    RetrievePasswordPresenter presenter;

    /* package */ void handleResult(Event result) {
        // Success shows the check-email dialog only if the Response is present and its own
        // type is 0. A -1 id shows a toast only if obj is a JimiaException. Every path ends
        // by hiding the progress dialog.
        switch (result.id) {
            case Event.SUCCESS: {
                Response data = (Response) result.obj;
                // A null response or any other response type shows nothing, but the progress
                // dialog is still hidden below.
                if (data != null && data.getType() == 0) {
                    // success
                    showCheckEmailDialog();
                }
                break;
            }
            case Event.ERROR: {
                if (result.obj instanceof JimiaException) {
                    JimiaException le = (JimiaException) result.obj;
                    int code = le.getErrorCode();
                    switch (code) {
                        // Code 310 and every other code make the same call with the code itself.
                        case 310: {
                            NotificationUtils.ToastReasonByErrorCode(this, 310);
                            break;
                        }
                        default: {
                            NotificationUtils.ToastReasonByErrorCode(this, code);
                            break;
                        }
                    }
                }
                break;
            }
        }
        hideProgress();
    }

    @Override
    protected void setView() {
        setContentView(R.layout.retrieve_password_activity);
    }

    @Override
    protected CustomTitleActivity.TitleType getTitleType() {
        return CustomTitleActivity.TitleType.LOGIN;
    }

    private void bindViews() {
        emailField = (EditText) findViewById(R.id.email);
        retrieveButton = (Button) findViewById(R.id.retrieve_password_btn);
        retrieveButton.setOnClickListener(this);
    }

    /**
     * Returns the string resource id of the first failed check, or -1 when the address is
     * acceptable; only the empty check also moves focus to the field.
     */
    private int validateEmail() {
        if (TextUtils.isEmpty(emailField.getText())) {
            emailField.requestFocus();
            return R.string.register_msg_empty_email;
        }
        Pattern pattern =
            Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher matcher = pattern.matcher(emailField.getText());
        if (!matcher.matches()) {
            return R.string.register_msg_invalid_email;
        }
        return -1; // return OK, no error
    }

    /**
     * The dialog is built once and reused. Cancelling it goes to RetrievePasswordCancelListener.
     */
    final void showProgress() {
        // Built lazily on the first call and reused afterwards.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setOnCancelListener(new RetrievePasswordCancelListener(this));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(this.getString(R.string.webview_loading));
        }
        // The isShowing check keeps a second call from showing the dialog twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showCheckEmailDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.gender_dialog_title)
            .setMessage(R.string.please_check_your_email)
            .setPositiveButton(R.string.ok, new CheckEmailOkListener(this)).show();
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first; the switch then handles only the retrieve button.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.retrieve_password_btn: {
                // Without network nothing further happens here.
                if (checkNetWork()) {
                    int messageId = validateEmail();
                    if (messageId != -1) {
                        NotificationUtils.ToastReasonForMsg(this, this.getString(messageId));
                        // An invalid address shows its message and stops before the presenter is
                        // called.
                        break;
                    }
                    presenter.retrievePassword(this, emailField.getText().toString());
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is non-null only when a previous instance handed over its presenter in
        // onRetainNonConfigurationInstance.
        if (getLastNonConfigurationInstance() != null) {
            Logger.jimi().d("RetrievePasswordActivity", "Restoring state.");
            presenter = (RetrievePasswordPresenter) getLastNonConfigurationInstance();
            // Reattaching lets results from a request that is still running reach the new
            // activity.
            presenter.setActivity(this);
        } else {
            presenter = new RetrievePasswordPresenter(this);
        }
        bindViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing tells leaving apart from a configuration change, so a rotation keeps the
        // request running.
        if (isFinishing())
            presenter.cancel();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // The presenter is detached before it is handed over, so it no longer points at the
        // activity being torn down.
        presenter.setActivity(null);
        return presenter;
    }
}
