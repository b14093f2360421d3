package com.evnotro.jimi.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.xmpp.aidl.IMUChat;
import com.evnotro.jimia.xmpp.aidl.IXmppFacade;

final class NearbyChatServiceConnection implements ServiceConnection {

    private NearbyChatActivity activity;

    NearbyChatServiceConnection(NearbyChatActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        activity.xmppFacade = IXmppFacade.Stub.asInterface(service);
        try {
            activity.muChatManager = activity.xmppFacade.getMUChatManager();
            if (activity.muChatManager != null) {
                activity.muChatManager.addMUChatCreationListener(activity.chatManagerListener);
                IMUChat roomChat = activity.muChatManager.getNearbyChat();
                activity.changeCurrentChat(roomChat);
            }
            activity.contactManager = activity.xmppFacade.getContactManager();
            if (activity.contactManager != null) {
                activity.msgAdapter.setContactManager(activity.contactManager);
            }
        } catch (RemoteException e) {
            Logger.jimi().e("NearbyChatActivity", e.getMessage(), e);
        } catch (Exception e) {
            Logger.jimi().e("NearbyChatActivity", e.getMessage(), e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        try {
            if (activity.muChatManager != null) {
                activity.muChatManager.removeMUChatCreationListener(activity.chatManagerListener);
            }
            activity.xmppFacade = null;
        } catch (RemoteException e) {
            Logger.jimi().e("NearbyChatActivity", e.getMessage(), e);
        }
    }
}
