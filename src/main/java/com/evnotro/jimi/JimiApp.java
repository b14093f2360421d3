/*
 * Holds the process-wide state every screen reaches through the Application object. onCreate
 * installs the crash handler and detects a first run by the absence of the default preferences
 * file; on a first run it broadcasts a launcher shortcut. It then builds the API client and one
 * LocalUser, filled from the last location and the saved preferences, and hands that same user
 * object to the contact, chat, group and topic services. It also builds the location listener and
 * reads the device id. updateUser merges changes into that shared user, saves it and pushes it to
 * all four services. The thread pool and image caches are built lazily, and low-memory listeners
 * are held only weakly.
 */
package com.evnotro.jimi;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.evnotro.jimi.error.CrashHandler;
import com.evnotro.jimi.error.LocationNotSetException;
import com.evnotro.jimi.error.LocationUnavailabeException;
import com.evnotro.jimi.image.ImageCache;
import com.evnotro.jimi.image.ImageCacheHard;
import com.evnotro.jimi.image.ImageCacheSoft;
import com.evnotro.jimi.location.BestLocationListener;
import com.evnotro.jimi.preferences.Preferences;
import com.evnotro.jimi.utils.GeoUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.SmileyParser;
import com.evnotro.jimia.JimiApi;
import com.evnotro.jimia.ServerUrls;
import com.evnotro.jimia.models.JimiAddress;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.service.ChatService;
import com.evnotro.jimia.service.ContactService;
import com.evnotro.jimia.service.MultiChatService;
import com.evnotro.jimia.service.TopicService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class JimiApp extends Application {

    /**
     * Callback that onLowMemory invokes on each registered listener still alive.
     */
    public interface OnLowMemoryListener {
        public void onLowMemoryReceived();
    }

    /**
     * Starts as true but is recomputed in onCreate from the preferences file.
     */
    private boolean firstRun = true;
    private JimiApi jimiApi;
    private ContactService contactService;
    private ChatService chatService;
    private MultiChatService mucService;
    private TopicService topicService;
    private LocalUser user;
    private String apiUrl = ServerUrls.BASE_URL;
    /**
     * Raw list of WeakReference objects wrapping listeners, so registering does not keep a
     * listener reachable. Cleared entries are pruned by onLowMemory and
     * unregisterOnLowMemoryListener.
     */
    private ArrayList lowMemoryListeners = new ArrayList();
    private ExecutorService executor;
    private ImageCache softCache;
    private BestLocationListener locationListener;
    private ImageCache hardCache;
    /**
     * Read and written only through the two synchronized accessors, so the instance monitor guards
     * it.
     */
    private boolean connected;

    private String deviceId;

    public void clearLastKnownLocation() {
        locationListener.clearLastKnownLocation();
    }

    public ChatService getChatService() {
        return chatService;
    }

    public ContactService getContactService() {
        return contactService;
    }

    public String getDeviceIdentifier() {
        return deviceId;
    }

    public ExecutorService getExecutor() {
        // Built on first call. The pool keeps 5 core threads and adds threads only when the
        // 500-slot queue is full, up to 15; the extra threads exit after 60 s idle. Example with
        // all threads busy: tasks 1–5 take the core threads, 6–505 wait in the queue, 506–515
        // start threads 6–15, and task 516 goes to ThreadRejectionHandler.
        if (executor == null) {
            ArrayBlockingQueue<Runnable> blockingQueue = new ArrayBlockingQueue(500);
            executor = new ThreadPoolExecutor(5,
                    15,
                    60L,
                    TimeUnit.SECONDS,
                    blockingQueue
                    , new ThreadRejectionHandler(this));
        }
        return executor;
    }

    public String getImageBaseUrl() {
        // Reads the user built in onCreate, so calling this before onCreate fails.
        return user.getBaseUrl();

    }

    /**
     * true asks for the disk cache, false for the memory cache. Each is made once, on its first
     * request, and returned from then on.
     */
    public ImageCache getImageCache(boolean hard) {
        // The fast path applies only once both caches exist. Until then, each call rechecks the
        // external storage state.
        if (hardCache != null && softCache != null) {
            return hard ? hardCache : softCache;
        }

        String state = Environment.getExternalStorageState();
        // 只有可写的外部存储才使用硬盘缓存
        boolean mountable = Environment.MEDIA_MOUNTED.equals(state);

        // A hard request falls back to the soft cache while storage is not mounted. The hard cache
        // is then created on the first hard request made while storage is mounted.
        if (mountable && hard) {
            if (hardCache == null) {
                hardCache = new ImageCacheHard(this);
            }
            return hardCache;
        }
        if (softCache == null) {
            softCache = new ImageCacheSoft(this);
        }
        return softCache;
    }

    public JimiApi getJimia() {
        return jimiApi;
    }

    public JimiAddress getLastKnownAddress() {
        return locationListener.getJimiAddress();
    }

    public Location getLastKnownLocation() {
        return locationListener.getLastKnownLocation();
    }

    /**
     * Same source as getLastKnownLocation, but a null location becomes
     * LocationUnavailabeException.
     */
    public Location getLastKnownLocationOrThrow() throws LocationUnavailabeException {
        Location location = locationListener.getLastKnownLocation();
        if (location == null) {
            throw new LocationUnavailabeException();
        }
        return location;
    }

    public Location getLocation() {
        // 获取最近保存的位置信息
        Location location;
        // The assignment inside the condition runs only when user is non-null. The system fallback
        // is used when there is no user or the user has no location.
        if (user == null || (location = user.getLocation()) == null) {
            // 没有保存的位置信息时采用系统最近的位置
            location = GeoUtils.getBestLastGeolocation(getApplicationContext());
        }
        return location;
    }

    public MultiChatService getMucService() {
        return mucService;
    }

    public TopicService getTopicService() {
        return topicService;
    }

    public LocalUser getLocalUser() {
        return user;
    }

    public String getVersionName() {
        PackageManager psmgr = getApplicationContext().getPackageManager();
        String packageName = "com.evnotro.jimi";

        // Returned only if looking up the installed package fails; otherwise the installed
        // versionName replaces it.
        String versionName = "0.9.1";
        try {
            PackageInfo pinfo = psmgr.getPackageInfo(packageName, 0);
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("JimiApp", e.getMessage(), e);
        }

        return versionName;
    }

    public boolean isAccountConfigured() {
        // TextUtils.isEmpty treats null and an empty string alike. Both node and password must be
        // present for the account to count as configured.
        return user != null && !TextUtils.isEmpty(user.getNode()) && !TextUtils.isEmpty(user.getPassword());
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public boolean isFirstRun() {
        return firstRun;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.jimi().i("JimiApp", "Jimi Application 初始化……");
        // 异常捕获以及异常日志保存
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());

        // 判断是否是第一次启动
        firstRun = !new File("/data/data/com.evnotro.jimi/shared_prefs/com.evnotro.jimi_preferences.xml").exists();
        if (firstRun) {
            // 创建一个快捷方式
            Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, this.getString(R.string.app_name));
            // Asks the launcher not to add a second copy. The shortcut opens LoadingActivity in
            // this package.
            shortcutIntent.putExtra("duplicate", false);
            Intent loadingIntent = new Intent();
            loadingIntent.setComponent(new ComponentName(this.getPackageName(), this.getPackageName() + ".ui.LoadingActivity"));
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, loadingIntent);
            Intent.ShortcutIconResource shortcutIconResource = Intent.ShortcutIconResource.fromContext(this,
                    R.drawable.ic_launcher);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIconResource);
            sendBroadcast(shortcutIntent);
        }

        // 构造 Jimi API
        jimiApi = new JimiApi(JimiApi.createHttpApi(apiUrl));
        // 构造本地用户
        this.user = new LocalUser();
        this.user.setLocation(GeoUtils.getBestLastGeolocation(getApplicationContext()));
        // The user is populated before any service is built, because each service receives this
        // same object rather than a copy.
        Preferences.fillUserInfo(getApplicationContext(), user);
        // 系统表情加载
        SmileyParser.init(this);
        // 构造联系人管理器
        contactService = new ContactService(getBaseContext(), this.user);
        // 构造聊天管理器
        chatService = new ChatService(getBaseContext(), user);
        // 构造群组管理器
        mucService = new MultiChatService(getBaseContext(), user);
        // 构造话题管理器
        topicService = new TopicService(getBaseContext(), user);
        // 构造地理位置监听器
        locationListener = new BestLocationListener(getApplicationContext());
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Read once at startup; getDeviceIdentifier returns this stored value.
        deviceId = telephonyManager.getDeviceId();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        int i = 0;
        // The index advances only when an entry is kept, because remove shifts later entries down.
        // Example: for [A, cleared, B], A is called at index 0, the cleared entry is removed at
        // index 1, and B, now at index 1, is called next.
        while (i < this.lowMemoryListeners.size()) {
            WeakReference ref = (WeakReference) this.lowMemoryListeners.get(i);
            OnLowMemoryListener lowmemlis = (OnLowMemoryListener) ref.get();

            if (lowmemlis == null) {
                this.lowMemoryListeners.remove(i);
            } else {
                lowmemlis.onLowMemoryReceived();
                i++;
            }
        }
    }

    public void registerOnLowMemoryListener(OnLowMemoryListener listener) {
        Logger.jimi().d("JimiApp", "注册低内存广播监听...");
        // A null listener is ignored. Registering the same listener twice adds two entries, so it
        // is called twice per low-memory event.
        if (listener != null) {
            WeakReference ref = new WeakReference(listener);
            this.lowMemoryListeners.add(ref);
        }
    }

    public void removeLocationUpdates() {
        LocationManager locManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Unregisters the listener from the system location manager, whatever observers remain
        // attached to it.
        locationListener.unregister(locManager);
    }

    public void removeLocationUpdates(Observer listener) {
        // The observer is detached before updates stop, so it receives nothing further.
        locationListener.deleteObserver(listener);
        removeLocationUpdates();
    }

    public BestLocationListener requestLocationUpdates(Observer listener) {
        locationListener.addObserver(listener);
        LocationManager locManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Registers with locate set to true and returns the one shared listener, not a new
        // instance.
        locationListener.register(locManager, true);
        return locationListener;
    }

    public BestLocationListener requestLocationUpdates(boolean locate) {
        LocationManager locManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        locationListener.register(locManager, locate);
        return locationListener;
    }

    public BestLocationListener requestLocationUpdatesOrThrow(Observer observer) throws LocationNotSetException {
        LocationManager locManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        List<String> providers = locManager.getProviders(true);

        // getProviders(true) lists only enabled providers. Example: with only the passive provider
        // enabled, neither GPS nor network is present, so this throws. The check runs before
        // addObserver, so a failure leaves the observers unchanged.
        if (providers == null || providers.size() == 0
                || (!providers.contains(LocationManager.GPS_PROVIDER) && !providers.contains(LocationManager.NETWORK_PROVIDER))) {
            throw new LocationNotSetException("Please set the provider to obtain the location!");
        }
        locationListener.addObserver(observer);
        locationListener.register(locManager, true);
        return locationListener;
    }

    /**
     * 将用户信息保存到首选项
     */
    public void saveUserToPref() {
        if (user != null) {
            Preferences.setLocalUser(this, user);
        }
    }

    public synchronized void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setImageBaseUrl(String imageBaseUrl) {
        if (user != null) {
            user.setBaseUrl(imageBaseUrl);
        }
    }

    public void setLocation(Location location) {
        if (user != null) {
            user.setLocation(location);
        }
    }

    public void shutDownPool() {
        if (executor != null) {
            try {
                // shutdown lets submitted and queued tasks finish but accepts no new ones. A
                // SecurityException is only logged.
                executor.shutdown();
            } catch (SecurityException e) {
                Logger.jimi().w("JimiApp", e.getMessage(), e);
            }
        }
    }

    public void unregisterOnLowMemoryListener(OnLowMemoryListener listener) {
        if (listener != null) {
            int i = 0;
            while (i < this.lowMemoryListeners.size()) {
                WeakReference ref = (WeakReference) this.lowMemoryListeners.get(i);
                OnLowMemoryListener lowmemlis = (OnLowMemoryListener) ref.get();

                // Removes every entry that matches, so duplicates from repeated registration all
                // go. Cleared references are dropped along the way.
                if (lowmemlis == null || lowmemlis == listener) {
                    this.lowMemoryListeners.remove(i);
                } else {
                    i++;
                }
            }
        }
    }

    public Location updateAndGetLastKnownLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Refreshes the listener's stored fix from the location manager first, so the value
        // returned is the refreshed one.
        locationListener.updateLastKnownLocation(locationManager);
        return locationListener.getLastKnownLocation();
    }

    /**
     * 当用户信息修改的时候调用
     */
    public void updateUser(LocalUser user) {
        // Merges into the existing object instead of replacing it, so the services keep their
        // reference. The merged user is saved before each service is told of it. This relies on
        // onCreate having created this.user.
        this.user.update(user);
        saveUserToPref();
        contactService.updateLocalUser(this.user);
        chatService.updateLocalUser(this.user);
        mucService.updateLocalUser(this.user);
        topicService.updateLocalUser(this.user);
    }
}
