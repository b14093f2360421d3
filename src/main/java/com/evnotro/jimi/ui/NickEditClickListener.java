/*
 * Validates the nickname typed in the settings dialog and, when it passes and differs from the
 * user's current nick, shows it and starts UpdateUserInfoTask to save it. Each path ends by
 * removing dialog 1.
 */
package com.evnotro.jimi.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.evnotro.jimi.R;
import com.evnotro.jimi.utils.NotificationUtils;
import com.evnotro.jimia.models.LocalUser.EditType;

final class NickEditClickListener implements DialogInterface.OnClickListener {
    
    private EditText nickEdit;
    private SettingsActivity settingsActivity;
    
    NickEditClickListener(SettingsActivity settingsActivity, EditText nickEdit) {
        this.settingsActivity = settingsActivity;
        this.nickEdit = nickEdit;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Trimmed first, so a nick of only spaces counts as empty.
        String nick = nickEdit.getText().toString().trim();
        if(TextUtils.isEmpty(nick)) {
            NotificationUtils.ToastReasonForMsg(settingsActivity, settingsActivity.getString(R.string.ui_settings_nick_dialog_empty));
            // removeDialog discards the managed dialog, so the next time it is shown it is
            // rebuilt.
            settingsActivity.removeDialog(1);
            return;
        } else if(nick.getBytes().length > 18) {
            NotificationUtils.ToastReasonForMsg(settingsActivity, settingsActivity.getString(R.string.ui_settings_nick_dialog_toolong));
            settingsActivity.removeDialog(1);
            return;
        }
        // The new nick is shown at once, before the server update finishes.
        settingsActivity.nickText.setText(nick);
        // An unchanged nick skips the network task.
        if(!nick.equals(settingsActivity.user.getNickName())) {
            new UpdateUserInfoTask(settingsActivity, settingsActivity, EditType.NICK, nick, settingsActivity.user.getJidWithRes()).execute();
        }
        settingsActivity.removeDialog(1);
    }
}
