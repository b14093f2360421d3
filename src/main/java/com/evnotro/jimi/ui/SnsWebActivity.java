package com.evnotro.jimi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.evnotro.jimi.R;
import com.evnotro.jimi.util.ToastUtil;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.Result;

/**
 * Shows the SNS binding screen with its unbind button and the two confirmation dialogs.
 */
public class SnsWebActivity extends CustomTitleActivity {

    private Button unbindButton;
    Contact dataModel;

    /**
     * On success, login type 1 switches the account. Login type 0 clears the SNS id and returns
     * RESULT_OK to the caller. Any other login type does nothing. Status -1 shows the error
     * carried in result.data.
     */
    public void handleResult(Result result) {
        switch (result.status) {
            case 0: {
                if (dataModel.getLoginType() == 1) {
                    switchAccount();
                } else if (dataModel.getLoginType() == 0) {
                    dataModel.setSnsId("");
                    setResult(Activity.RESULT_OK, new Intent(this, SettingsActivity.class));
                    finish();
                }
                break;
            }
            case -1:
                ToastUtil.showError(this, result.data);
                break;
        }
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.sns_web_activity);
    }

    @Override
    protected PageType getPageType() {
        return PageType.SNSWEB;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        unbindButton = (Button) findViewById(R.id.unBindSina);
        dataModel = Contact.getInstance(false);
        unbindButton.setOnClickListener(new UnbindClickListener(this));

    }

    /**
     * Ids 0 and 1 build two confirmation dialogs, each with its own OK and Cancel listeners. Any
     * other id is left to the superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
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
                dialog = super.onCreateDialog(id);
                break;
            }
        }
        return dialog;
    }
}
