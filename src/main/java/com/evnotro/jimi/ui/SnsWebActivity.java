/*
 * Handles unbinding an SNS account from the local user and the result of that request. The unbind
 * button's listener and the two confirmation dialogs built in onCreateDialog, each with its own OK
 * and cancel listeners, start the work; the outcome arrives in handleResult, which either switches
 * account or clears the stored SNS id and returns to the caller.
 */
package com.evnotro.jimi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.evnotro.jimi.R;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.NotificationUtils;
import com.evnotro.jimia.error.JimiaException;
import com.evnotro.jimia.models.Event;
import com.evnotro.jimia.models.LocalUser;

public class SnsWebActivity extends CustomTitleActivity {

    private Button unbindButton;
    /**
     * Read once in onCreate; handleResult checks its login type to choose what success means.
     */
    LocalUser localUser;

    /**
     * On success, login type 1 switches the account. Login type 0 clears the SNS id and returns
     * RESULT_OK to the caller. Any other login type does nothing. Id -1 shows the error carried
     * in result.obj.
     */
    public void handleResult(Event result) {
        switch (result.id) {
            case Event.SUCCESS: {
                if (localUser.getLoginType() == 1) {
                    switchAccount();
                } else if (localUser.getLoginType() == 0) {
                    localUser.setWeiboId("");
                    // The caller receives RESULT_OK with an intent aimed at SettingsActivity, and
                    // this screen closes.
                    setResult(Activity.RESULT_OK, new Intent(this, SettingsActivity.class));
                    finish();
                }
                break;
            }
            case Event.ERROR:
                NotificationUtils.ToastReasonByErrorCode(this, ((JimiaException) result.obj).getErrorCode());
                break;
        }
    }

    @Override
    protected void setView() {
        setContentView(R.layout.sns_web_activity);
    }

    @Override
    protected TitleType getTitleType() {
        return TitleType.AUTHORIZE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        unbindButton = (Button) findViewById(R.id.unBindSina);
        localUser = JimiUtils.getLocalUser(this);
        // The listener gets the activity so it can reach its dialogs and state.
        unbindButton.setOnClickListener(new UnbindClickListener(this));

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            // Dialog 0 shows the notice message with the SnsPositiveListener and
            // SnsNegativeListener buttons.
            case 0: {
                dialog =
                    new AlertDialog.Builder(SnsWebActivity.this)
                        .setTitle(R.string.sns_web_notify)
                        .setMessage(R.string.sns_web_jimi_user_notify_message)
                        .setPositiveButton(R.string.ok, new SnsPositiveListener(this))
                        .setNegativeButton(R.string.cancel, new SnsNegativeListener(this))
                        .create();
                break;
            }
            // Dialog 1 shows the unbind notice; its buttons go to the unbind listeners.
            case 1: {
                dialog =
                    new AlertDialog.Builder(SnsWebActivity.this)
                        .setTitle(R.string.sns_web_notify)
                        .setMessage(R.string.sns_web_notify_message)
                        .setPositiveButton(R.string.ok, new SnsUnbindPositiveListener(this))
                        .setNegativeButton(R.string.cancel, new SnsUnbindNegativeListener(this))
                        .create();
                break;
            }
            default: {
                // Any other id is left to the base class.
                dialog = super.onCreateDialog(id);
                break;
            }
        }
        return dialog;
    }
}
