/*
 * Watches navigation in the authorize WebView. Each page start shows a cancelable progress dialog
 * and parses the URL's query string into a map. A "code" parameter stops loading and starts a
 * WeiboAuthoriseTask with the full URL, storing it in the activity's taskHolder. An "error_uri"
 * parameter stops loading and closes the activity. Page finish dismisses the dialog, and SSL
 * errors cancel the load.
 */
package com.evnotro.jimi.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evnotro.jimi.R;

import java.util.HashMap;

final class WeiboAuthorizeWebViewClient extends WebViewClient {

    private WeiboAuthorizeAcitvity activity;

    WeiboAuthorizeWebViewClient(WeiboAuthorizeAcitvity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        activity.dismissProgressDialog();
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The dialog is built once and shown again on every later page start.
        if (activity.progressDialog == null) {
            activity.progressDialog = new ProgressDialog(activity);
            activity.progressDialog.setOnCancelListener(new WeiboAuthorizeCancelListener(activity));
            activity.progressDialog.setIndeterminate(true);
            activity.progressDialog.setCancelable(true); // 是否可以按返回键取消
            activity.progressDialog.setMessage(activity.getString(R.string.loading_for_connecting));
        }

        activity.progressDialog.show();
        // 核心：获取授权信息
        HashMap<String, String> map = new HashMap<String, String>();
        // Example: a query of "code=abc&state=" yields only code→abc, because "state=" splits to a
        // single element and is skipped.
        if (url.contains("?")) {
            String get = url.substring(url.indexOf("?") + 1, url.length());
            String[] args = get.split("&");
            for (int i = 0; i < args.length; i++) {
                // A value containing "=" keeps only the text before its second "=", and a repeated
                // key keeps its last value.
                String[] ss = args[i].split("=");
                // 忽略没有值的参数
                if (ss.length > 1) {
                    map.put(ss[0], ss[1]);
                }
            }
        }

        // "code" is checked first, so a URL carrying both code and error_uri counts as success.
        if (map.get("code") != null) {
            view.stopLoading();
            // 获取授权信息Uri并发送给授权认证Task进行处理
            final WeiboAuthoriseTaskHolder taskHolder = activity.taskHolder;
            // A new task replaces the held one without cancelling it.
            taskHolder.task = new WeiboAuthoriseTask(activity);
            // The full URL is passed, not just the extracted code.
            taskHolder.task.execute(url);
        } else if (map.get("error_uri") != null) {
            view.stopLoading();
            activity.dismissProgressDialog();
            // An error redirect closes the page without any message.
            activity.finish();
        }

        // WebView缓冲清理
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError
            error) {
        // Cancelling the handler stops the load whenever a certificate error is reported.
        handler.cancel(); // 证书无效时中止加载
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }
}
