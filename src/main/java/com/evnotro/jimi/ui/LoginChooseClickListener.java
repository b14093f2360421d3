/*
 * Maps each of three login-choice button ids to an activity (email login, registration or Weibo
 * authorization) and starts it from the choosing activity. Any other id is ignored. The choosing
 * activity is never finished here.
 */
package com.evnotro.jimi.ui;

import android.content.Intent;
import android.view.View;

import com.evnotro.jimi.R;

final class LoginChooseClickListener implements View.OnClickListener {

    private LoginChooseActivity activity;
    /**
     * This field is overwritten on every matching click and only holds the intent last started.
     */
    private Intent intent;

    LoginChooseClickListener(LoginChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_layk_loginemail_button:// 老用户登录
                intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.id_layk_register_button:// 注册新用户
                intent = new Intent(activity, RegisterActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.id_layk_loginid_button:// 微薄一键登陆
                intent = new Intent(activity, WeiboAuthorizeAcitvity.class);
                activity.startActivity(intent);
                break;
        }
    }
}
