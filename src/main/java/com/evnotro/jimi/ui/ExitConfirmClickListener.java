/*
 * Broadcasts one of two exit intents, chosen by the checkbox. The log text calls
 * "action.jimi.full.exit" (checked) a complete exit, and "action.jimi.half.exit" (unchecked)
 * leaving the chat screen while private messages are still monitored.
 */
package com.evnotro.jimi.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import com.evnotro.jimi.utils.Logger;

final class ExitConfirmClickListener implements DialogInterface.OnClickListener {

    private CheckBox checkBox;
    private ExitConfirmActivity activity;

    ExitConfirmClickListener(ExitConfirmActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The checkbox is read at click time, so the choice made just before confirming decides
        // which broadcast is sent.
        if (checkBox.isChecked()) {
            Logger.jimi().d(ExitConfirmActivity.TAG, "完全退出程序");
            activity.sendBroadcast(new Intent("action.jimi.full.exit"));
        } else {
            Logger.jimi().d(ExitConfirmActivity.TAG, "退出聊天主界面，后台继续监听私聊信息");
            activity.sendBroadcast(new Intent("action.jimi.half.exit"));
        }
    }
}
