/*
 * Defines the binder contract for the XMPP service facade. It covers creating a connection,
 * connecting and disconnecting, changing status and sending presence and location. It also hands
 * out the roster, chat, contact, group chat and privacy list managers as binders. An
 * implementation extends the nested Stub, whose constructor registers it under its descriptor, and
 * asInterface returns that local object for binders of this process. onTransact checks the
 * descriptor, calls the method picked by the transaction code and writes the result or binder into
 * the reply.
 */
package com.evnotro.jimia.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import android.os.IInterface;
import android.os.RemoteException;

import com.evnotro.jimia.xmpp.PresenceAdapter;

/**
 * ***AIDL***，Xmpp服务门面定义
 */
public interface IXmppFacade extends IInterface {

	/**
	 * The returned connection crosses as its binder; IXmppConnection.Stub.asInterface turns it
	 * back and accepts only binders living in this process.
	 */
	public abstract IXmppConnection createConnection() throws RemoteException;

	public abstract IRoster getRoster() throws RemoteException;

	/**
	 * Unlike the connection's connectSync, this returns nothing, so its transaction writes only
	 * the no-exception marker.
	 */
	public abstract void connectSync() throws RemoteException;

	public abstract void connectAsync() throws RemoteException;

	public abstract void disconnect() throws RemoteException;

	public abstract IChatManager getChatManager() throws RemoteException;

	public abstract IContactManager getContactManager() throws RemoteException;

	public abstract IMUChatManager getMUChatManager() throws RemoteException;

	public abstract void changeStatus(int Status, String statusMessage)
			throws RemoteException;

	/**
	 * Sent over a transaction as an int marker followed, when non-zero, by the parcelled presence;
	 * a zero marker delivers null.
	 */
	public abstract void sendPresencePacket(PresenceAdapter presence)
			throws RemoteException;

	public abstract boolean sendLocation(double lat, double lon)
			throws RemoteException;

	public abstract IPrivacyListManager getPrivacyListManager()
			throws RemoteException;

	/**
	 * ***AIDL***，Xmpp服务门面定义
	 */
	public static abstract class Stub extends Binder implements IXmppFacade
	{
	    /**
	     * Codes 1 to 12, one per method, numbered independently from the connection interface.
	     * Code 6 here means getChatManager but addConnectionListener there, so each side must use
	     * the descriptor and the code table of the same interface.
	     */
	    static final int TRANSACTION_createConnection = 1;
	    static final int TRANSACTION_getRoster = 2;
	    static final int TRANSACTION_connectSync = 3;
	    static final int TRANSACTION_connectAsync = 4;
	    static final int TRANSACTION_disconnect = 5;
	    static final int TRANSACTION_getChatManager = 6;
	    static final int TRANSACTION_getContactManager = 7;
	    static final int TRANSACTION_getMUChatManager = 8;
	    static final int TRANSACTION_changeStatus = 9;
	    static final int TRANSACTION_sendPresencePacket = 10;
	    static final int TRANSACTION_sendLocation = 11;
	    static final int TRANSACTION_getPrivacyListManager = 12;

		 /**
		  * A null binder gives null. A binder from this process yields the Stub itself, and any other
		  * binder is refused: the binder is only used in this process.
		  */
		 public static IXmppFacade asInterface(IBinder binder)
		    {
		        // Remains null only for a null binder; any binder without a local IXmppFacade
		        // registered under the descriptor throws instead.
		        Object local = null;
		        if (binder == null){
		            local = null;
		        }else{
			        IInterface iface = binder.queryLocalInterface("com.evnotro.jimia.xmpp.aidl.IXmppFacade");
			        if ((iface != null) && (iface instanceof IXmppFacade)){
			        	local = (IXmppFacade)iface;
			        }else{
			            throw new IllegalArgumentException("not a binder of this process");
			        }
		        }
		        return (IXmppFacade)local;
		    }

	    public Stub()
	    {
	        // Registering under this descriptor lets queryLocalInterface in asInterface find the
	        // object, and the same literal must be kept in asInterface and onTransact.
	        attachInterface(this, "com.evnotro.jimia.xmpp.aidl.IXmppFacade");
	    }

	    public IBinder asBinder()
	    {
	        return this;
	    }

	    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
	        throws RemoteException
	    {

	        boolean result = false;
	        switch (code)
	        {
	          case TRANSACTION_createConnection:
	        	  {
	                // enforceInterface reads the leading descriptor token before any argument. It
	                // throws SecurityException if the caller wrote another descriptor, for example
	                // the connection's.
	                data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppFacade");
	                IXmppConnection iXmppConnection = createConnection();
	                reply.writeNoException();
	                // A null connection is written as a null binder, keeping exactly one binder
	                // slot in the reply.
	                if(iXmppConnection !=null){
	                	reply.writeStrongBinder(iXmppConnection.asBinder());
	                }else{
	                	reply.writeStrongBinder((IBinder)null);
	                }
	                return true;
	        	  }

	          case TRANSACTION_getRoster:
	        	  {
	                data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppFacade");
	                IRoster iRoster = getRoster();
	                reply.writeNoException();
	                if(iRoster !=null){
	                	reply.writeStrongBinder(iRoster.asBinder());
	                }else{
	                	reply.writeStrongBinder((IBinder)null);
	                }
	                return true;
	        	  }

	          case TRANSACTION_connectSync:
	            data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppFacade");
	            connectSync();
	            reply.writeNoException();
	            return true;

	          case TRANSACTION_connectAsync:
	            data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppFacade");
	            connectAsync();
	            reply.writeNoException();
	            return true;

	          case TRANSACTION_disconnect:
	            data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppFacade");
	            disconnect();
	            reply.writeNoException();
	            return true;

	          case TRANSACTION_getChatManager:
	        	  {
	                data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppFacade");
	                IChatManager iChatManager = getChatManager();
	                reply.writeNoException();
	                if(iChatManager !=null){
	                	reply.writeStrongBinder(iChatManager.asBinder());
	                }else{
	                	reply.writeStrongBinder((IBinder)null);
	                }
	                return true;
	        	  }

	          case TRANSACTION_getContactManager:
	        	  {
	                data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppFacade");
	                IContactManager iContactManager = getContactManager();
	                reply.writeNoException();
	                if(iContactManager !=null){
	                	reply.writeStrongBinder(iContactManager.asBinder());
	                }else{
	                	reply.writeStrongBinder((IBinder)null);
	                }
	                return true;
	        	  }

	          case TRANSACTION_getMUChatManager:
	        	  {
	                data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppFacade");
	                IMUChatManager iMUChatManager = getMUChatManager();
	                reply.writeNoException();
	                if(iMUChatManager !=null){
	                	reply.writeStrongBinder(iMUChatManager.asBinder());
	                }else{
	                	reply.writeStrongBinder((IBinder)null);
	                }
	                return true;
	        	  }

	          case TRANSACTION_changeStatus:
	            data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppFacade");
	            // Arguments are evaluated left to right, so the status int must precede the
	            // message string in the parcel.
	            changeStatus(data.readInt(),data.readString());
	            reply.writeNoException();
	            return true;

	          case TRANSACTION_sendPresencePacket:
	        	  {
	                data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppFacade");
	                // Stays null when the marker is zero, and the implementation then receives
	                // null.
	                PresenceAdapter presence = null;
	                // a non-zero marker means a parcelled presence follows
	                if(data.readInt() != 0){
	                	// createFromParcel continues reading right after the marker, so the sender
	                	// must write the marker immediately before the presence fields.
	                	presence = PresenceAdapter.CREATOR.createFromParcel(data);
	                }
	                sendPresencePacket(presence);
	                reply.writeNoException();
	                return true;
	        	  }

	          case TRANSACTION_sendLocation:
	        	  {
	                data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppFacade");
	                // The first double read becomes lat and the second lon. For example, 48.85
	                // then 2.35 calls sendLocation(48.85, 2.35).
	                boolean b = sendLocation(data.readDouble(),data.readDouble());
	                reply.writeNoException();
	                // True goes out as 1 and false as 0, after the no-exception marker.
	                reply.writeInt(b ? 1 : 0);
	                return true;
	        	  }

	          case TRANSACTION_getPrivacyListManager:
	        	  {
	                data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppFacade");
	                IPrivacyListManager iPrivacyListManager = getPrivacyListManager();
	                reply.writeNoException();
	                if(iPrivacyListManager !=null){
	                	reply.writeStrongBinder(iPrivacyListManager.asBinder());
	                }else{
	                	reply.writeStrongBinder((IBinder)null);
	                }
	                return true;
	        	  }

	          case INTERFACE_TRANSACTION:

	            // The framework's descriptor query gets only the descriptor string, with no
	            // exception header.
	            reply.writeString("com.evnotro.jimia.xmpp.aidl.IXmppFacade");
	            return true;

	          default:
	        	  // Codes outside the table go to Binder.onTransact, which serves the framework's
	        	  // standard codes and returns false otherwise.
	        	  result = super.onTransact(code, data, reply, flags);
	        }
	        return result;
	    }
	}
}
