/*
 * Runs the Sina Weibo OAuth login inside a WebView. onCreate builds an authorize URL asking for a
 * "code" response, installs WeiboAuthorizeWebViewClient and loads the URL. The client spots the
 * redirect carrying the code and starts a WeiboAuthoriseTask, which it stores in taskHolder.
 * onAuthoriseResult takes the resulting Event: a known account is stored and sent to
 * LoadingActivity for a node login, while a new one goes to LoginWeiboCompleteInfoActivity with
 * the authorization info. Both paths finish this activity. The helper classes share
 * progressDialog, webView, authorizeUrl and taskHolder through package-visible fields.
 */
package com.evnotro.jimi.ui;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.preferences.Preferences;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.NotificationUtils;
import com.evnotro.jimia.error.JimiaException;
import com.evnotro.jimia.models.Event;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.SinaWeiboAuthoriseInfo;
import com.evnotro.jimia.models.WeiboOAuth;

import java.util.concurrent.Executor;

/**
 * 新浪微博授权页面Activity
 */
public class WeiboAuthorizeAcitvity extends CustomTitleActivity {

    /**
     * Intent aimed at the app's JimiImService component, configured once in the static initializer
     * below.
     */
    private static final Intent serviceIntent = new Intent();

    /**
     * Created lazily by the web view client on the first page start and reused afterwards.
     */
    ProgressDialog progressDialog;
    private Executor executor;
    String authorizeUrl;
    /**
     * Holds the in-flight authorization task, so that onAuthoriseResult can cancel it and clear
     * the slot.
     */
    WeiboAuthoriseTaskHolder taskHolder = new WeiboAuthoriseTaskHolder();

    /**
     * Extras key under which the SinaWeiboAuthoriseInfo is passed to
     * LoginWeiboCompleteInfoActivity.
     */
    public static final String SER_KEY = "cn.jimii.ser";
    WebView webView;
    Context context = this;

    static {
        serviceIntent.setComponent(new ComponentName("com.evnotro.jimi", "com.evnotro.jimi.JimiImService"));
    }

    /**
     * 根据授权信息初始化登陆用户对象
     * 
     * @param info 授权信息
     * @return 登陆用户对象
     */
    public LocalUser initLocalUser(SinaWeiboAuthoriseInfo info) {
        // The JID serves as both JID and node, and the city comes from stored preferences rather
        // than from the authorization info.
        LocalUser user = new LocalUser();
        user.setJId(info.getJID());// JID
        user.setNode(info.getJID());// 节点
        user.setEmail(info.getEmail());// email
        user.setPassword(info.getAccess_token());// 一键登陆用户密码即为Access Token
        user.setPortrait(info.getPortraitID());// portrait
        user.setGender(info.getSex());
        user.setNickName(info.getNickname());// 昵称
        user.setSignature(info.getSignature());// 签名
        user.setBaseUrl(info.getPortraitBaseUrl());// 基本URL
        user.setCity(Preferences.getCity(context));
        return user;
    }

    @Override
    protected TitleType getTitleType() {
        return TitleType.AUTHORIZE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = (WebView) findViewById(R.id.weibo_authorize_webview);
        // 启用javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();

        executor = JimiUtils.getExecutor(this);

        // Asks for an authorization code, which the web view client detects as a "code" query
        // parameter on a later page start.
        authorizeUrl = WeiboOAuth.getInstance().authorize("code");
        // The client is installed before the URL loads, so the very first page start is already
        // intercepted.
        webView.setWebViewClient(new WeiboAuthorizeWebViewClient(this));
        // WebView methods must run on the UI thread.
        runOnUiThread(new WeiboLoadUrlRunnable(this));
    }

    @Override
    protected void setView() {
        setContentView(R.layout.jlogin_weibo_activity);
    }

    /**
     * Tolerates being called before the dialog exists or after it has closed, since both page
     * finish and result handling call it.
     */
    final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 处理微博授权结果
     * 
     * @param activity 授权页面
     * @param event 授权结果
     */
    static void onAuthoriseResult(WeiboAuthorizeAcitvity activity, Event event) {
        // Every branch falls through to the dialog dismissal and task cleanup after the switch.
        switch (event.id) {
            case Event.ERROR:
                // An error that is not a JimiaException shows no toast, and the user stays on the
                // authorize page.
                if (event.obj instanceof JimiaException) {
                    NotificationUtils.ToastReasonByErrorCode(activity,
                            ((JimiaException) event.obj).getErrorCode());
                }
                break;
            case Event.SUCCESS: {
                SinaWeiboAuthoriseInfo info = (SinaWeiboAuthoriseInfo) event.obj;
                Intent intent = new Intent();
                // A non-null JID marks an existing account; a null JID means a new user who must
                // complete a profile.
                if (info.getJID() != null) {
                    // 已有账号：直接登陆
                    if (info.getType() == 0) {
                        try {
                            LocalUser user = activity.initLocalUser(info);
                            user.setCity(Preferences.getCity(activity.context));
                            // Login type 1 here, whereas EmailLoginTask sets 0 on the email and
                            // password path.
                            user.setLoginType(1);
                            // The user is stored in the application before LoadingActivity starts
                            // with the node-login action.
                            JimiUtils.getJimiApplication(activity).updateUser(user);
                            intent.setClass(activity, LoadingActivity.class);
                            intent.setAction("action.jimi.login.by.node");
                            activity.startActivity(intent);
                            activity.finish();
                        } catch (Exception ex) {
                            // Any failure is logged at info level only and leaves the activity
                            // open without navigating.
                            Logger.jimi().i("WeiboAuthorizeAcitvity", ex.getMessage());
                        }
                    }
                    break;
                }
                // 新用户：补充资料
                intent.setClass(activity, LoginWeiboCompleteInfoActivity.class);
                Bundle bundle = new Bundle();
                // The whole authorization info travels as a Serializable extra under SER_KEY.
                bundle.putSerializable(SER_KEY, info);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.finish();
                break;
            }
            default:
                break;
        }
        // This runs for every outcome, including errors and the cases that do not navigate.
        activity.dismissProgressDialog();
        WeiboAuthoriseTaskHolder taskHolder = activity.taskHolder;
        // Cancels any task still held and clears the slot, so a later code redirect starts a fresh
        // task.
        if (taskHolder.task != null) {
            taskHolder.task.cancel(true);
            taskHolder.task = null;
        }
    }
}
