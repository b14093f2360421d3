/*
 * Keeps an XMPP auto-login going in the background and starts the IM service once a login
 * succeeds. onCreate starts a background HandlerThread, builds the handler on its looper and posts
 * the start task to it. performAutoLogin runs an async login task against the current facade.
 * handleLoginResult either schedules another attempt five seconds later on that handler or, on
 * success, resets the retry budget and starts serviceIntent. onDestroy stops the thread, cancels
 * the login and unbinds.
 */
package com.evnotro.jimi;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.Event;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.xmpp.aidl.IXmppFacade;

import java.util.concurrent.locks.ReentrantLock;

public class AutoLoginService extends Service {

    /**
     * Built once for the class and only read. It names the target service explicitly by package
     * and class, with the boot start action.
     */
    static final Intent serviceIntent = new Intent();
    static {
        serviceIntent.setComponent(new ComponentName("com.evnotro.jimi", "com.evnotro.jimi.JimiImService"));
        serviceIntent.setAction("action.jimi.start.service.boot");
    }
    AutoLoginHandler handler;
    private AutoLoginTask startRunnable;

    final ServiceConnection connection = new AutoLoginConnection(this);
    final ReentrantLock lock = new ReentrantLock();
    AutoLoginAsyncTask loginTask;
    private Looper looper;
    LocalUser localUser;

    /**
     * Retries left. handleLoginResult decrements it on each error and restores it to 100 on
     * success.
     */
    int retryCount = 100;
    IXmppFacade xmppFacade;

    // 根据登录结果重试登录或启动 IM 服务
    static void handleLoginResult(AutoLoginService service, Event event) {
        switch (event.id) {
            case Event.ERROR:
                // The post-decrement compares the old value. Starting from 100, errors see 100,
                // 99, ... 1 and retry, so 100 retries are scheduled; the next error sees 0 and
                // gives up. The count is then negative, so later errors also give up until a
                // success resets it.
                if (service.retryCount-- <= 0) {
                    Logger.jimi().i("AutoLoginService", "自动登录重试次数超过最大值，取消自动登录");
                    break;
                }
                Logger.jimi().d("AutoLoginService", "5秒钟之后重试登录……");
                service.handler.postDelayed(new AutoLoginRetryTask(service), 5000L);
                break;
            case Event.SUCCESS:
                service.retryCount = 100;
                service.startService(serviceIntent);
                break;
            default:
                break;
        }
    }

    static void performAutoLogin(AutoLoginService service) {
        // Without a facade the attempt is only logged, and nothing is scheduled to try again.
        if (service.xmppFacade == null) {
            Logger.jimi().d("AutoLoginService", "mFacade == null while performAutoLogin");
        } else {
            // Any earlier task is cancelled with interruption and dropped first, so a repeated
            // call replaces the attempt instead of adding a second one.
            if (service.loginTask != null) {
                service.loginTask.cancel(true);
                service.loginTask = null;
            }
            service.loginTask = new AutoLoginAsyncTask(service);
            service.loginTask.execute(service.xmppFacade);
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.jimi().d("AutoLoginService", "AutoLoginService onCreate...");
        HandlerThread thread = new HandlerThread("AutoLoginServiceHandlerThread",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        // getLooper waits until the started thread has prepared its looper, so the thread must be
        // started first. Every handler post then runs on this background thread.
        looper = thread.getLooper();
        handler = new AutoLoginHandler(this, looper);
        if (startRunnable != null) {
            handler.removeCallbacks(startRunnable);
        }
        startRunnable = new AutoLoginTask(this);
        handler.post(startRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the looper ends the thread and discards posts still queued, including a pending
        // five-second retry.
        looper.quit();
        if (loginTask != null) {
            loginTask.cancel(true);
        }
        if (xmppFacade != null) {
            unbindService(connection);
        }
    }
}
