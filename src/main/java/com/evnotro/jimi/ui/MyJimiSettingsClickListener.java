package com.evnotro.jimi.ui;

import android.content.Intent;
import android.view.View;

final class MyJimiSettingsClickListener implements View.OnClickListener {

    private MyJimiActivity activity;
    
    MyJimiSettingsClickListener(MyJimiActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

}
