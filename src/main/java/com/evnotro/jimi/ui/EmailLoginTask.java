package com.evnotro.jimi.ui;

import android.os.AsyncTask;
import android.view.View;

import com.evnotro.jimi.R;
import com.evnotro.jimi.preferences.Preferences;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.JimiApi;
import com.evnotro.jimia.error.JimiaException;
import com.evnotro.jimia.models.LocalUser;

/**
 * Loads the local user's profile in the background and hands it to LoadingActivity, or null on
 * failure.
 */
final class EmailLoginTask extends AsyncTask<String, Integer, LocalUser> {

    private LoadingActivity activity;
    private LoadingActivity loadingActivity;
    private JimiApi jimiApi;
    private Exception exception;

    public EmailLoginTask(LoadingActivity activity, LoadingActivity loadingActivity) {
        super();
        this.activity = activity;
        this.loadingActivity = loadingActivity;
        jimiApi = JimiUtils.getJimiApi(loadingActivity);
    }

    /**
     * 获取本地用户登陆信息
     */
    @Override
    protected LocalUser doInBackground(String... params) {
        LocalUser localUser = null;
        // Params order is email, password, node. With fewer than three values these reads throw
        // outside the try.
        String email = params[0];
        String password = params[1];
        String node = params[2];
        try {
            localUser = jimiApi.getLocalUserInfo(email, node);
            localUser.setEmail(email);
            localUser.setPassword(password);
            // Login type 0 for this path; the Weibo path sets 1.
            localUser.setLoginType(0);
            localUser.setCity(Preferences.getCity(loadingActivity));
        } catch (Exception ex) {
            // 记录失败
            exception = new JimiaException();
            Logger.jimi().e(LoadingActivity.TAG, ex.getMessage(), ex);
            // Any failure, including a null profile from the API, hands null to
            // handleEmailLoginResult.
            localUser = null;
        }
        return localUser;
    }

    @Override
    protected void onPreExecute() {
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.messageView.setText(R.string.loading_for_localuser);
    }

    @Override
    protected void onPostExecute(LocalUser localUser) {
        // handleEmailLoginResult must accept null, which means the login failed.
        if (this.loadingActivity != null)
            LoadingActivity.handleEmailLoginResult(loadingActivity, localUser);
    }
}
