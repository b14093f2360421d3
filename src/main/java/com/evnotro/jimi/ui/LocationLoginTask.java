/*
 * Runs LoadingActivity's startup request. onPreExecute shows the loading view and registers a
 * LocationLoginObserver built around this task; doInBackground waits under this task's monitor for
 * an accurate enough fix in the location field, falls back to the application's stored location,
 * fills account and password when auto-login is on, calls allInOneRequest and wraps the outcome in
 * one Event. onPostExecute, on the UI thread, removes the location listener and routes by result
 * to the blocked message, the city list screen, the version dialog or login, with errors handed to
 * LoadingActivity.handleAllInOneFailure.
 */
package com.evnotro.jimi.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.evnotro.jimi.JimiApp;
import com.evnotro.jimi.R;
import com.evnotro.jimi.error.LocationNotSetException;
import com.evnotro.jimi.error.LocationUnavailabeException;
import com.evnotro.jimi.location.BestLocationListener;
import com.evnotro.jimi.preferences.Preferences;
import com.evnotro.jimi.ui.widget.NewVersionDialog;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.JimiApi;
import com.evnotro.jimia.models.AllInOneResult;
import com.evnotro.jimia.models.Event;
import com.evnotro.jimia.models.LocalUser;

import java.util.List;

final class LocationLoginTask extends AsyncTask<Object, Integer, Object> {
    
    private LoadingActivity context;
    private LoadingActivity activity;
    private JimiApp app;
    private JimiApi api;
    private LocationLoginObserver locationListener;
    private Event event;
    /**
     * Volatile so a value written on one thread is seen by the background thread when it re-checks
     * the loop condition after each wait.
     */
    volatile Location location;
    
    public LocationLoginTask(LoadingActivity activity, LoadingActivity context) {
        this.activity = activity;
        this.context = context;
        this.app = JimiUtils.getJimiApplication(this.context);
        this.api = JimiUtils.getJimiApi(this.context);
        this.locationListener = new LocationLoginObserver(this);
        this.event = new Event();
    }
    
    private Event login() {
        // Progress 100 shows the request message; 101 further down switches to the data loading
        // message once a location is settled.
        publishProgress(100);
        try {
            // 等待获取地理位置信息
            synchronized (this) {
                waitForLocation();
            }
            if(location == null) {
                Logger.jimi().d(LoadingActivity.TAG, "未获取到最新位置，使用程序记录的最新位置");
                // A fresh fix replaces the application's stored location; without one, the last
                // location the application recorded is used instead.
                location = app.getLocation();
            } else {
                Logger.jimi().d(LoadingActivity.TAG, "获取到最新位置，更新程序记录的最新位置");
                app.setLocation(location);
            }
            // Neither source had a location: the exception is caught below and becomes an ERROR
            // event carrying it.
            if (location == null) {
                throw new LocationUnavailabeException();
            }
            publishProgress(101);
            if(context != null && Preferences.isAutoLogin(context)) {
                Logger.jimi().d(LoadingActivity.TAG, "自动登录…");
                LocalUser localUser = JimiUtils.getLocalUser(context);
                Log.i(LoadingActivity.TAG, localUser.toString());
                activity.password = localUser.getPassword();
                // The email is sent as account only when a password is saved; with an empty
                // password the request goes out with an empty account.
                activity.account = TextUtils.isEmpty(activity.password) ? "" : localUser.getEmail();
                
            }
            // ALL_IN_ONE_REQUEST
            AllInOneResult aioResult = api.allInOneRequest(activity.versionTag, 
                                                           activity.deviceProduct,
                                                           activity.deviceModel,
                                                           location.getLatitude(),
                                                           location.getLongitude(), 
                                                           activity.account,
                                                           app.getDeviceIdentifier());
            // A null result gives an ERROR event with obj left null.
            if(aioResult == null) {
                event.id = Event.ERROR;
                return event;
            }
            int type = aioResult.getType();
            // Type -1 carries the server's error result and 0 is success; any other type leaves
            // event.id as it was before this call.
            if(type == -1) {
                event.id = Event.ERROR;
                event.obj = aioResult.getResult();
            } else if(type == 0) {
                event.id = Event.SUCCESS;
                // 设置本地用户信息
                LocalUser user = aioResult.getLocalUser();
                // Credentials are copied onto the returned user only when it has a non-empty node.
                if(user != null && !TextUtils.isEmpty(user.getNode())) {
                    user.setEmail(activity.account);
                    user.setPassword(activity.password);
                }
                event.obj = aioResult;
            }
        } catch (Exception e) {
            // Any failure in this flow, location or network, ends as an ERROR event holding the
            // exception.
            Logger.jimi().e(LoadingActivity.TAG, e.getMessage(), e);
            event.id = Event.ERROR;
            event.obj = e;
        }
        return event;
    }
    
    private Location waitForLocation() {
        location = app.updateAndGetLastKnownLocation();
        if(location != null && BestLocationListener.isAccurateEnough(location)) // 如果有最近记录且足够精确则无需等待定位刷新
            return location;
        // 等待位置刷新，最多5秒
        long timeout = 5000L;
        long startTime = System.currentTimeMillis();
        try {
            // Loops until an accurate enough fix arrives or the 5000 ms budget runs out; wait
            // returns on a notify on this task or when the time passes. Example: a wake after 1200
            // ms leaves 3800 ms for the next wait; the loop stops once timeout is 0 or less, which
            // also keeps wait(0), an unbounded wait, from being called.
            while((location == null || !BestLocationListener.isAccurateEnough(location)) && timeout > 0L) {
                wait(timeout);
                long currentTime = System.currentTimeMillis();
                timeout -= (currentTime - startTime);
                startTime = currentTime;
            }
        } catch (InterruptedException ignored) { }
        // One last lookup when no fix arrived at all; an inaccurate fix is kept as it is.
        if(location == null) {
            location = app.updateAndGetLastKnownLocation();
        }
        return location;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        return login();
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        // Cancellation, as triggered from onPreExecute when no location method is set, hides the
        // loading view and drops the listener here, since onPostExecute does not run.
        activity.loadingView.setVisibility(View.INVISIBLE);
        app.removeLocationUpdates(locationListener);
    }

    @Override
    protected final void onPostExecute(Object r) {
        Event result = (Event) r;
        // Removed before any early return, so location updates stop whatever the result.
        app.removeLocationUpdates(locationListener);
        if(context == null)
            return;
        switch(result.id) {
        case Event.SUCCESS:
            // 有数据
            AllInOneResult aioResult = (AllInOneResult) result.obj;
            if(aioResult.isBlocked()) { // 用户账户被封禁
                activity.messageView.setText(R.string.ui_loadingactivity_user_blocked);
                activity.loadingView.setVisibility(View.VISIBLE);
            } else if(!aioResult.isCityOpened()) { // 城市未开启
                Intent open_city = new Intent(context, OpenCityActivity.class);
                List<String> cityList = aioResult.getCityList();
                // The city names go to OpenCityActivity as a String array under the key "citys",
                // and this screen is finished.
                open_city.putExtra("citys", cityList.toArray(new String[] {}));
                activity.startActivity(open_city);
                activity.finish();
            } else { // 城市已开启无账号封禁
                Preferences.setCity(context, aioResult.getCity());
                activity.localUser = aioResult.getLocalUser();
                if(aioResult.isUpdateNeeded()) { // 检测新版本
                    AlertDialog dialog = new NewVersionDialog(context, aioResult.getVersionUpdate());
                    // Not cancelable, so the flow does not go on to login from here; the update
                    // dialog decides what follows.
                    dialog.setCancelable(false);
                    dialog.show();
                } else { // 跳转到指定页面
                    LoadingActivity.ensureToLogin(activity);
                }
            }
            break;
        default:
            // event is the same object login returned, so this passes on the error payload set
            // there.
            LoadingActivity.handleAllInOneFailure(activity, event);
            break;
        }
    }

    @Override
    protected final void onPreExecute() {
        activity.loadingView.setVisibility(View.VISIBLE);
        try {
            // 添加位置改变监听
            app.requestLocationUpdatesOrThrow(locationListener);
        } catch (LocationNotSetException e) { // 没有有效定位方式
            event.id = Event.ERROR;
            event.obj = e;
            LoadingActivity.handleAllInOneFailure(activity, event);
            // The failure is reported first, then the task is cancelled so onCancelled hides the
            // loading view and removes the listener.
            cancel(true);
        }
    }

    @Override
    protected final void onProgressUpdate(Integer... values) {
        switch(values[0].intValue()) {
        case 100:
            activity.messageView.setText(R.string.ui_allone_request);
            break;
        case 101:
            activity.messageView.setText(R.string.ui_data_loading);
            break;
        default:
            break;
        }
    }
}
