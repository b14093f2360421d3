/*
 * Mirrors a login checkbox into LoginActivity.autoLogin each time its checked state changes.
 */
package com.evnotro.jimi.ui;

import android.widget.CompoundButton;

final class LoginCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    private LoginActivity activity;
    
    LoginCheckChangeListener(LoginActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.autoLogin = isChecked;
    }
}
