/*
 * Runs the XMPP chat connection as an Android service that other components bind to through an
 * IXmppFacade binder. onCreate must run first: it sets up the Smack connection configuration and
 * packet providers, then creates the connection adapter, the binder, a background HandlerThread
 * with its handler, the location and topic-remind tasks, the broadcast receiver and the
 * notification manager. onStart then connects asynchronously and schedules the periodic tasks on
 * that background handler, and onLocationSent reschedules location sending after each result.
 * Package-visible flags such as inAppInterface and inNearbyChatRoom, together with
 * lastNearbyNotifyTime, decide whether new messages give sound, vibration or a status-bar
 * notification.
 */
package com.evnotro.jimi;

import com.evnotro.jimia.xmpp.XmppFacade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import com.evnotro.jimi.error.LocationNotSetException;
import com.evnotro.jimi.error.LocationUnavailabeException;
import com.evnotro.jimi.preferences.Preferences;
import com.evnotro.jimi.ui.MainSegmentActivity;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.NetworkUtil;
import com.evnotro.jimia.error.JimiaException;
import com.evnotro.jimia.error.NetworkLocalUnavailableException;
import com.evnotro.jimia.error.NetworkUnavailableException;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.Event;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.Message;
import com.evnotro.jimia.service.ChatService;
import com.evnotro.jimia.xmpp.XmppConnectionAdapter;
import com.evnotro.jimia.xmpp.aidl.IContactManager;
import com.evnotro.jimia.xmpp.aidl.IXmppFacade;
import com.evnotro.jimia.xmpp.provider.HistoryMessagesProvider;
import com.evnotro.jimia.xmpp.provider.JimiUserProvider;
import com.evnotro.jimia.xmpp.provider.POIRoomProvider;
import com.evnotro.jimia.xmpp.provider.TopicRemindProvider;
import com.evnotro.jimia.xmpp.provider.UserInfoProvider;

import java.util.concurrent.Executor;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.Roster.SubscriptionMode;
import org.jivesoftware.smack.provider.PrivacyProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.proxy.ProxyInfo;
import org.jivesoftware.smackx.PrivateDataManager;
import org.jivesoftware.smackx.packet.ChatStateExtension;
import org.jivesoftware.smackx.packet.LastActivity;
import org.jivesoftware.smackx.packet.OfflineMessageInfo;
import org.jivesoftware.smackx.packet.OfflineMessageRequest;
import org.jivesoftware.smackx.provider.DataFormProvider;
import org.jivesoftware.smackx.provider.DelayInformationProvider;
import org.jivesoftware.smackx.provider.DiscoverInfoProvider;
import org.jivesoftware.smackx.provider.DiscoverItemsProvider;
import org.jivesoftware.smackx.provider.MUCAdminProvider;
import org.jivesoftware.smackx.provider.MUCOwnerProvider;
import org.jivesoftware.smackx.provider.MUCUserProvider;

/**
 * XMPP服务类，跟IM XMPP服务进行连接绑定的服务，其它Component可以通过bind此Service来与XMPP服务器进行通信
 * 
 */
public class JimiImService extends Service {
	/**
	 * Server host and standard XMPP client port that onCreate passes to the connection
	 * configuration; the host is fixed here, not read from preferences.
	 */
	public static final String HOST = "xmpp.chat.example";
	public static final String ROOM = "rooms.xmpp.chat.example";
    public static final int DEFAULT_XMPP_PORT = 5222;
	
    /**
     * Notification slots: posting again with the same id replaces the shown notification.
     * DEFAULT_NOTIFY_ID carries only sound or vibration; the others back the private, nearby and
     * topic notifications and can be cancelled one by one with cancelNotification.
     */
    public static final int DEFAULT_NOTIFY_ID = 1000;
    public static final int PRIVATE_NOTIFY_ID = 1001;
    public static final int NEARBY_NOTIFY_ID = 1002;
    public static final int TOPIC_FOUNDER_NOTIFY_ID = 1003;
    public static final int TOPIC_PARTNER_NOTIFY_ID = 1004;
    
	/**
	 * Task pool obtained from JimiUtils in onCreate; showMessageNotification runs private-message
	 * tasks on it so the caller's thread is not held up.
	 */
	Executor executor;
    /**
     * Handler of the background HandlerThread created in onCreate; it is null before then, which
     * is why the start methods check it before posting.
     */
    JimiImHandler handler;
    ChatService chatService;
	
	/**
	 * Read once in onCreate; its node and password become the connection adapter's credentials.
	 */
	private LocalUser localUser;
	private String serverHost;
    private int serverPort;
    private ProxyInfo proxyInfo;
    private ConnectionConfiguration connectionConfig;
    
    JimiApp app;
    /**
     * Loaded from preferences in onCreate; nearby-room notifications in sendNotification(int) fire
     * only while it is 0.
     */
    int messageNotifyType;
    private SharedPreferences preferences;
    private NotificationManager notificationManager;
    /**
     * Created in onCreate around the adapter and handed unchanged to every bind and to
     * getXmppManager.
     */
    private IXmppFacade.Stub binder;

    XmppConnectionAdapter adapter;
    boolean inNearbyChatRoom;
    /**
     * Time in milliseconds of the last nearby notification or cancel. It starts at onCreate time,
     * so no nearby notification can appear in the first minute after the service is created.
     */
    private long lastNearbyNotifyTime;
    /**
     * Because inAppSoundNotify also starts true, sendNotification(int) begins on the in-app path,
     * which vibrates instead of posting to the status bar.
     */
    boolean inAppInterface = true;
    /**
     * Set to true only by a boot start in onStart.
     */
    boolean runInBack = false;
    boolean inAppSoundNotify = true;
    int myTopicFounderUnread = 0;
    int myTopicPartnerUnread = 0;

    private Runnable sendLocationTask;
    private Runnable requestTopicRemindTask;
    private Looper handlerLooper;

    /**
     * A single reused task: sendNotification(String, Message, boolean) overwrites its fields and
     * reposts it, so a newer message replaces one still waiting to be shown.
     */
    private final MessageNotifyTask pendingNotify = new MessageNotifyTask(this);
    private final NotifyTypeListener preferenceListener = new NotifyTypeListener(this);
    private final TopicRemindListener topicRemindListener = new TopicRemindListener(this);
    /**
     * Registered for the actions listed in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver statusReceiver = new JimiActionReceiver(this);

    /**
     * Returns null when there is no adapter or no contact manager yet; otherwise the lookup goes
     * to the contact manager's getContactWithJidForce, and a RemoteException from it reaches the
     * caller.
     */
    Contact findContact(String jid) throws RemoteException
    {
        IContactManager contactManager;
        Contact contact = null;
        if ( this.adapter != null )
        {
            contactManager = this.adapter.getContactManager();
            if (contactManager != null)
            {
                contact = contactManager.getContactWithJidForce(jid);
            }
        }
        
        return contact;
    }

    /**
     * Posts a status-bar notification that shows title as both ticker and title, uses all default
     * alerts and closes itself when tapped. The PendingIntent uses request code 0 with
     * FLAG_UPDATE_CURRENT, so intents that compare equal (same action and component) share one
     * PendingIntent, and the latest extras overwrite earlier ones.
     */
    final void notifyWithTicker(final int notifyId, final CharSequence title,
            final CharSequence content, final Intent intent) {
        Logger.jimi().d("JimiImService", "带通知栏提醒激发…");
        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(getApplicationContext())
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.icon)
                .setDefaults(Notification.DEFAULT_ALL)
                .setTicker(title)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .build();
        this.notificationManager.notify(notifyId, notification);
    }

    /**
     * 处理发送位置的结果，失败时广播错误并按情况重新安排定位任务
     */
    static void onLocationSent(JimiImService service, Event event) {
        // Reschedule delays: LocationNotSetException is not retried; any other error retries after
        // 5000 ms outside the nearby room and after 60000 ms inside it; success schedules the next
        // send after 600000 ms (10 minutes). Each call goes through startSendLocation, which drops
        // a pending send first, so at most one is queued.
        switch (event.id) {
            case Event.ERROR: {
                Exception error = (Exception) event.obj;
                Intent intent = new Intent();
                // The instanceof checks run in order, so a branch for a subtype must stay above
                // any branch for a type it extends; JimiaException comes last and takes its
                // remaining subtypes.
                if (error instanceof LocationNotSetException) {
                    intent.setAction("action.jimi.location.unset.error");
                    Logger.jimi().d("JimiImService", "未设置定位选项");
                } else if (error instanceof LocationUnavailabeException) {
                    intent.setAction("action.jimi.location.unfound.error");
                    Logger.jimi().d("JimiImService", "无法获取位置");
                } else if (error instanceof NetworkLocalUnavailableException) {
                    intent.setAction("action.jimi.network.error");
                    Logger.jimi().d("JimiImService", "本地网络不可用");
                } else if (error instanceof NetworkUnavailableException) {
                    intent.setAction("action.jimi.network.error");
                    Logger.jimi().d("JimiImService", "未连接到聊天服务器");
                } else if (error instanceof JimiaException) {
                    intent.setAction("action.jimi.server.error");
                    Logger.jimi().d("JimiImService", "发送位置服务器返回失败");
                }
                service.sendBroadcast(intent);
                if (!(error instanceof LocationNotSetException)) {
                    if (!service.inNearbyChatRoom) {
                        Logger.jimi().i("JimiImService", "第一次定位失败，5秒钟之后自动定位。");
                        service.startSendLocation(5000);
                        break;
                    }
                    Logger.jimi().i("JimiImService", "后台发送位置定位失败，5分钟之后自动定位。");
                    service.startSendLocation(60000);
                }
                break;
            }
            case Event.SUCCESS:
                Logger.jimi().d("JimiImService", "发送位置成功，开启下次定位任务。");
                service.startSendLocation(600000);
                break;
            default:
                break;
        }
    }

    /**
     * 通知栏提醒用户有新的私人消息
     */
    static void showNotification(JimiImService service, CharSequence title,
            CharSequence content, Intent intent) {
        // Private messages share one slot, so a newer one replaces the shown notification.
        service.notifyWithTicker(PRIVATE_NOTIFY_ID, title, content, intent);
    }

    /**
     * 在线程池中处理指定联系人的消息
     */
    static void showMessageNotification(JimiImService service, String jid, Message message) {
        // Queues the work on the executor and returns at once; NotifyPrivateMessageTask receives
        // the service, the sender jid and the message.
        service.executor.execute(new NotifyPrivateMessageTask(service, jid, message));
    }

    /**
     * 前台提醒：只有声音和震动，不进通知栏
     */
    static void handleInForeground(JimiImService service) {
        // Always requests sound as well as vibration.
        service.notifySound(true);
    }

    /**
     * Posts a notification under DEFAULT_NOTIFY_ID that only alerts: vibration always, and sound
     * only when withSound is true. With no title or intent it carries nothing to open, and
     * FLAG_AUTO_CANCEL clears it on tap.
     */
    private void notifySound(final boolean withSound) {
        Logger.jimi().d("JimiImService", "只有声音，震动提醒 激发…");
        Notification notification = new Notification();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        if (withSound) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notificationManager.notify(DEFAULT_NOTIFY_ID, notification);
    }

    /**
     * 取消所有通知，并重置附近聊天的上次提醒时间
     */
    public void cancelAllNotification() {
        notificationManager.cancelAll();
        // Resetting the timestamp restarts the one-minute quiet period of sendNotification(int),
        // so clearing notifications also holds back the next nearby one for a minute.
        this.lastNearbyNotifyTime = System.currentTimeMillis();
    }

    /**
     * 取消指定id的通知
     * @param notifyId 通知的id
     */
    public void cancelNotification(final int notifyId) {
        this.notificationManager.cancel(notifyId);
        // Only the nearby slot resets the timer; cancelling any other id leaves the nearby
        // throttle as it was.
        if (notifyId == NEARBY_NOTIFY_ID) {
            this.lastNearbyNotifyTime = System.currentTimeMillis();
        }
    }
    
    public boolean ensureContactExist(final String contactJid) throws RemoteException{
        Logger.jimi().d("JimiImService", "ensure contact exit:" + contactJid);
        // True when findContact returns a contact; false when the adapter, the contact manager or
        // the contact is missing.
        Contact contact = findContact(contactJid);
        return contact != null;
    }

    /**
     * 获取当前用户的话题创始人未读消息数
     */
    public int getMyTopicFounderUnread(){
        return this.myTopicFounderUnread;
    }
    
    /**
     * 取当前用户的话题参与人未读消息数
     */
    public int getMyTopicPartnerUnread(){
        return this.myTopicPartnerUnread;
    }
    
    /** The facade that the service's binder gives, for screens that reach the service itself. */
    public IXmppFacade getXmppManager() {
        return this.binder;
    }

    /**
     * 返回应用是否在前台运行状态
     * @return <b>true</b>在前台，<b>false</b>在后台运行
     */
    public boolean isInAppInterface(){
        return this.inAppInterface;
    }
    
    /**
     * 返回用户当前是否在附近聊天区
     * @return <b>true</b>在附近聊天区，<b>false</b>未打开附近聊天区
     */
    public boolean isInNearbyChatRoom(){
        return this.inNearbyChatRoom;
    }
    
    /**
     * 返回应用是否运行在后台
     * @return <b>true</b>运行在后台，<b>false</b>运行在前台
     */
    public boolean isRunInBack(){
        return this.runInBack;
    }

    @Override
            public IBinder onBind(final Intent intent) {
                    Logger.jimi().d("JimiImService", "onBind");
                    // Every client gets the same binder instance built in onCreate.
                    return this.binder;
            }

    @Override
            public void onCreate() {
                    super.onCreate();
                    Logger.jimi().d("JimiImService", ">>>>>>>>>>onCreate<<<<<<<<");
                    
                    // The preference listener is registered first and removed again at the start
                    // of onDestroy.
                    this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
                    this.preferences.registerOnSharedPreferenceChangeListener(this.preferenceListener);
                    this.messageNotifyType = Preferences.getMessageNotifyType(this);
                    this.lastNearbyNotifyTime = System.currentTimeMillis();
                    
                    this.serverHost = HOST;
                    this.serverPort = DEFAULT_XMPP_PORT;
                    this.proxyInfo = ProxyInfo.forNoProxy();
                    this.connectionConfig = new ConnectionConfiguration(
                                    this.serverHost, this.serverPort, proxyInfo);
                    // Smack will not reconnect by itself after a dropped connection. Presence is
                    // sent on login, and the BKS truststore at the system path is used for TLS
                    // certificate checks.
                    this.connectionConfig.setReconnectionAllowed(false);
                    this.connectionConfig.setSendPresence(true);
                    this.connectionConfig.setDebuggerEnabled(false);
                    this.connectionConfig.setTruststoreType("BKS");
                    this.connectionConfig.setTruststorePath("/system/etc/security/cacerts.bks");
                    // Smack's SASL needs javax.security.sasl, which Android lacks: the sign-in
                    // uses jabber:iq:auth.
                    this.connectionConfig.setSASLAuthenticationEnabled(false);
                    
                    // ProviderManager is a process-wide singleton, so these parsers apply to every
                    // connection. They cover the app's jimi IQs and extensions plus standard XEP
                    // payloads: private data, privacy, chat states, disco, data forms, MUC, delay,
                    // offline messages and last activity. They are registered before the adapter
                    // exists so incoming packets of these types can be parsed from the start.
                    ProviderManager pm = ProviderManager.getInstance();
                    pm.addIQProvider("jimi", "com:jimi:query:userposition", new POIRoomProvider());
                    pm.addIQProvider("jimi", "com:jimi:query:userinfo", new UserInfoProvider());
                    pm.addIQProvider("jimi", "com:jimi:query:topicremind", new TopicRemindProvider());
                    pm.addIQProvider("jimi", "com:jimi:query:historymessage", new HistoryMessagesProvider());
                    pm.addExtensionProvider("jimi", "com:jimi:user", new JimiUserProvider());
                    pm.addIQProvider("query", "jabber:iq:private",
                                            new PrivateDataManager.PrivateDataIQProvider());
                    pm.addIQProvider("query", "jabber:iq:privacy", new PrivacyProvider());
                    pm.addExtensionProvider("active", "http://jabber.org/protocol/chatstates",
                                            new ChatStateExtension.Provider());
                    pm.addExtensionProvider("composing", "http://jabber.org/protocol/chatstates",
                                            new ChatStateExtension.Provider());
                    pm.addExtensionProvider("paused", "http://jabber.org/protocol/chatstates",
                                            new ChatStateExtension.Provider());
                    pm.addExtensionProvider("inactive", "http://jabber.org/protocol/chatstates",
                                            new ChatStateExtension.Provider());
                    pm.addExtensionProvider("gone", "http://jabber.org/protocol/chatstates",
                                            new ChatStateExtension.Provider());
                    pm.addIQProvider("query", "http://jabber.org/protocol/disco#items",
                                            new DiscoverItemsProvider());
                    pm.addIQProvider("query", "http://jabber.org/protocol/disco#info",
                                            new DiscoverInfoProvider());
                    pm.addExtensionProvider("x", "jabber:x:data", new DataFormProvider());
                    pm.addExtensionProvider("x", "http://jabber.org/protocol/muc",
                                            new MUCUserProvider());
                    pm.addExtensionProvider("x", "http://jabber.org/protocol/muc#user",
                                            new MUCUserProvider());
                    pm.addIQProvider("query", "http://jabber.org/protocol/muc#admin",
                                            new MUCAdminProvider());
                    pm.addIQProvider("query", "http://jabber.org/protocol/muc#owner",
                                            new MUCOwnerProvider());
                    pm.addExtensionProvider("x", "jabber:x:delay", new DelayInformationProvider());
                    pm.addIQProvider("offline", "http://jabber.org/protocol/offline",
                                            new OfflineMessageRequest.Provider());
                    pm.addExtensionProvider("offline", "http://jabber.org/protocol/offline",
                                            new OfflineMessageInfo.Provider());
                    pm.addIQProvider("query", "jabber:iq:last", new LastActivity.Provider());
                    
                    // Manual mode makes Smack pass incoming subscription requests on instead of
                    // accepting or rejecting them itself; as a static default it affects rosters
                    // created after this call.
                    Roster.setDefaultSubscriptionMode(SubscriptionMode.manual);
                    
                    this.app = JimiUtils.getJimiApplication(this);
                    this.localUser = JimiUtils.getLocalUser(this);
                    this.chatService = JimiUtils.getChatService(this);
                    this.executor = JimiUtils.getExecutor(this);
                    // The adapter takes the node and password as they are at creation time.
                    this.adapter = new XmppConnectionAdapter(
                            this.connectionConfig, localUser.getNode(), localUser.getPassword(), this);
                    // A failure to add the topic-remind listener is only logged; the service still
                    // finishes onCreate.
                    try {
                        this.adapter.addTopicRemindListener(this.topicRemindListener);
                    } catch (Exception e) {
                        Logger.jimi().e("JimiImService", e);
                    }

                    this.binder = new JimiImService.JimiImBinder(this, this.adapter);
                    
                    // 启动后台线程处理服务中的事件
                    HandlerThread handlerThread = new HandlerThread(
                                    "JimiServiceHandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
                    // getLooper waits until the started thread has made its looper, so the handler
                    // can be built right after.
                    handlerThread.start();
                    this.handlerLooper = handlerThread.getLooper();
                    this.handler = new JimiImHandler(this, this.handlerLooper);
                    
                    // Both tasks are built once and reused; startSendLocation and
                    // startRequestTopicRemind remove the pending copy before posting again.
                    this.sendLocationTask = new LocationSendTask(this);
                    this.requestTopicRemindTask = new TopicRemindTask(this);
                    
                    // 注册需要监听的广播
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("action.jimi.full.exit");
                    filter.addAction("action.jimi.half.exit");
                    filter.addAction(Intent.ACTION_SCREEN_OFF);
                    filter.addAction(Intent.ACTION_SCREEN_ON);
                    filter.addAction("action.jimi.receive.private.message");
                    filter.addAction("action.reconnection.success");
                    filter.addAction("action.jimi.back.to.front");
                    filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                    filter.addAction("action.reconnection.ing");
                    filter.addAction("action.topic.clear.unread");
                    this.registerReceiver(statusReceiver, filter);
                    
                    // Set last; every notify and cancel method dereferences it, so none may run
                    // before onCreate finishes.
                    this.notificationManager = (NotificationManager)
                            this.getSystemService(Context.NOTIFICATION_SERVICE);
                    Logger.jimi().i("JimiImService", "JimiImService onCreated!");
            }

    @Override
            public void onDestroy() {
                    super.onDestroy();
                    Logger.jimi().d("JimiImService", "onDestroy");
                    this.preferences.unregisterOnSharedPreferenceChangeListener(this.preferenceListener);
                    // Quitting the looper stops the background thread and drops tasks still queued
                    // on it.
                    this.handlerLooper.quit();
                    this.handler.removeCallbacks(this.sendLocationTask);
                    this.unregisterReceiver(this.statusReceiver);
                    // Disconnects only when the session is authenticated and the device has a
                    // network; the app is marked not connected in every case.
                    if (this.adapter.isAuthentificated() &&
                                    NetworkUtil.isConnect(this)) {
                            this.adapter.disConnect();
                    }
                    this.app.setConnected(false);
            }

    @Override
            public void onStart(final Intent intent, final int startId) {
                    super.onStart(intent, startId);
                    // A null intent, as on a restart by the system, is handled as an empty action
                    // and so leads to a connect.
                    String action = intent == null ? "" : intent.getAction();
                    try {
                        // The login action leaves the adapter alone. Every other action, including
                        // none, connects, sends the location at once and asks for topic reminders
                        // after 3000 ms.
                        if("action.jimi.start.service.login".equals(action)){
                            //donothing
                        }else{
                            // A boot start marks the service as running in the background and
                            // passes 300 to the MUC manager's changeStatus before connecting.
                            if ("action.jimi.start.service.boot".equals(action)) {
                                this.runInBack = true;
                                this.adapter.getMUChatManager().changeStatus(300);
                            }

                            this.adapter.connectAsync();
                            this.startSendLocation(0);
                            this.startRequestTopicRemind(3000);
                        }
                    } catch (RemoteException e) {
                        Logger.jimi().e("JimiImService", e.getMessage(), e);
                    } catch (Exception e) {
                        Logger.jimi().e("JimiImService", e.getMessage(), e);
                    }
            }

    @Override
            public boolean onUnbind(final Intent intent) {
                    Logger.jimi().d("JimiImService", "onUnbind()");
                    // With no live connection the service stops itself; stopSelf only destroys it
                    // once no client is bound. Returning true makes Android call onRebind, not
                    // onBind, when clients bind again.
                    if (!this.adapter.getAdaptee().isConnected()) {
                            Logger.jimi().d("JimiImService", "It's not connected! Unbind JimiImService and stop itself!");
                            this.stopSelf();
                    }
                    return true;
            }

    /**
     * 通知窗口提醒用户有新的消息
     * @param unreadCount 未读的消息数
     */
    public void sendNotification(final int unreadCount) {
            // 向用户报告附近聊天区的未读消息数，与上次提醒的时间间隔须超过1分钟，否则不提醒
            long currentTime = System.currentTimeMillis();
            // Example: the last nearby notice was at t = 0. A call at t = 30 s is dropped; a call
            // at t = 61 s passes, stores 61 s and opens the next one-minute window. When
            // messageNotifyType is not 0, nothing is shown and the timestamp stays.
            if (this.messageNotifyType == 0 &&
                            currentTime - this.lastNearbyNotifyTime > 1 * 60 * 1000) {
                    this.lastNearbyNotifyTime = currentTime;
                    
                    // Inside the app with in-app sound on, only a vibration is given through
                    // notifySound(false). Otherwise a status-bar notification shows the unread
                    // count and opens MainSegmentActivity with the muc message action.
                    if (this.inAppInterface && this.inAppSoundNotify) {
                        this.notifySound(false);
                    } else {
                        Intent intent =
                            new Intent(this.getApplicationContext(), MainSegmentActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("action.jimi.receive.muc.message");
                        
                        String text = this.getString(R.string.notify_nearby_unread, unreadCount);
                        this.notifyWithTicker(
                                JimiImService.NEARBY_NOTIFY_ID,
                            text,
                            "",
                            intent);
                    }
            }
    }

    /**
     * 通知用户当前话题的创始人及参与人媒体未读消息
     * 
     * @param founderUnread
     *            话题创始人媒体未读消息
     * @param partnerUnread
     *            话题参与人媒体未读消息
     */
    public void sendNotification(final int founderUnread, final int partnerUnread) {
        // Each positive count posts its own notification; a count of 0 or less posts nothing and
        // leaves any shown one in place. Both intents have the same component and action, so
        // through notifyWithTicker they resolve to one shared PendingIntent.
        if (founderUnread > 0) {
            Intent intent = new Intent(this.getApplicationContext(), MainSegmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("action.jimi.receive.topic.unread.remind");
            
            String text = this.getString(R.string.notify_topicFounder_unread, founderUnread);
            this.notifyWithTicker(
                    JimiImService.TOPIC_FOUNDER_NOTIFY_ID,
                    text,
                    "",
                    intent);
        }

        if (partnerUnread > 0) {
            Intent intent = new Intent(this.getApplicationContext(), MainSegmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("action.jimi.receive.topic.unread.remind");

            String text = this.getString(R.string.notify_topicPartener_unread, partnerUnread);
            this.notifyWithTicker(JimiImService.TOPIC_PARTNER_NOTIFY_ID, text, "", intent);
        }
    }
        /**
         * 通知窗口提醒用户有新的私人或群聊消息
         * @param contactJid     消息发送人的jid
         * @param newestMessage  未读的消息
         * @param isGroupMessage 是不是群聊通知
         */
    public void sendNotification(String contactJid, Message newestMessage, boolean isGroupMessage) {
            // Debounce: any notice still waiting is removed before the fields are replaced and the
            // task is reposted for 300 ms. Example: messages at 0, 100 and 200 ms give one notice
            // at 500 ms, for the third message.
            this.handler.removeCallbacks(this.pendingNotify);
            this.pendingNotify.contactId = contactJid;
            this.pendingNotify.message = newestMessage;
            this.pendingNotify.fromGroup = isGroupMessage;
            this.handler.postDelayed(this.pendingNotify, 300);
    }
    
    /**
     * 设置应用是否在前台运行状态
     * @param inApp 应用是否在前台运行状态
     */
    public void setInAppInterface(boolean inApp){
        this.inAppInterface = inApp;
    }
    
    /**
     * 设置用户当前是否在附近聊天区
     * @param inChatRoom
     */
    public void setInNearbyChatRoom(boolean inChatRoom){
        this.inNearbyChatRoom = inChatRoom;
    }

    /**
     * 设置上一次提醒时间
     * @param time 上一次提醒时间
     */
    public void setLastNearbyNotifyTime(final long time) {
            // The value is compared with System.currentTimeMillis in sendNotification(int);
            // setting it to now suppresses nearby notices for one minute.
            this.lastNearbyNotifyTime = time;
    }
    
    /**
     * 开启话题提醒请求
     * @param delay 延迟时间，如果不大于0，表示立即运行
     */
    public void startRequestTopicRemind(final int delay){
        // Before onCreate the handler is null and the call is ignored. Removing the pending task
        // first keeps at most one queued, so a new delay replaces the old one; a delay of 0 or
        // less posts at once.
        if (this.handler != null) {
            this.handler.removeCallbacks(this.requestTopicRemindTask);
            if (delay > 0) {
                this.handler.postDelayed(requestTopicRemindTask, delay);
            } else {
                this.handler.post(requestTopicRemindTask);
            }
       }
    }
    

    /**
     * 开启发送位置信息任务
     * @param delay 延迟时间，如果不大于0，表示立即运行
     */
    public void startSendLocation(final int delay) {
            // Same scheme as startRequestTopicRemind: for example, a call with 600000 while a 5000
            // ms retry is pending cancels the retry and schedules one send ten minutes out.
            if (this.handler != null) {
                    this.handler.removeCallbacks(this.sendLocationTask);
                    if (delay > 0) {
                        this.handler.postDelayed(this.sendLocationTask, delay);
                    } else {
                        this.handler.post(this.sendLocationTask);
                    }
               }
    }

	/**
	 * 用户绑定的XMPP Binder，继承自{@link XmppFacade} Facade类
	 * 
	 */
	public static class JimiImBinder extends XmppFacade {

	    private JimiImService service;

	    /**
	     * Passes the adapter to XmppFacade and keeps the service, so getService can return it to
	     * clients in the same process, where the binder object itself is received.
	     */
	    public JimiImBinder(JimiImService service, XmppConnectionAdapter adapter) {
	      super(adapter);
	            this.service = service;
	    }

	    public JimiImService getService() {
	            return this.service;
	    }
	}
}
