/*
 * Defines the binder contract for one XMPP connection. It covers connect and login calls, listener
 * registration for connection, room and topic events, and status and location updates. It also has
 * getters that hand out the roster, chat, group chat, privacy list and contact managers as
 * binders. An implementation extends the nested Stub, whose constructor registers it under the
 * descriptor string. asInterface turns a binder back into that same object, and onTransact decodes
 * an incoming parcel by transaction code, checks the descriptor, calls the matching method and
 * writes its result into the reply parcel.
 */
package com.evnotro.jimia.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * ***AIDL***，Xmpp连接定义
 */
public interface IXmppConnection extends IInterface {

	/**
	 * Over a transaction the boolean result travels as an int, 1 for true and 0 for false, written
	 * after the no-exception marker.
	 */
	public abstract boolean connect() throws RemoteException;

	public abstract boolean login() throws RemoteException;

	public abstract boolean connectSync() throws RemoteException;

	public abstract void connectAsync() throws RemoteException;

	public abstract boolean disConnect() throws RemoteException;

	/**
	 * Reaches the implementation after onTransact converts the incoming strong binder with the
	 * listener type's own asInterface.
	 */
	public abstract void addConnectionListener(IConnectionListener listener)
			throws RemoteException;

	public abstract void removeConnectionListener(IConnectionListener listener)
			throws RemoteException;

	public abstract void addMUCRoomChangedListener(
			IMUCRoomChangedListener listener) throws RemoteException;

	public abstract void removeMUCRoomChangedListener(
			IMUCRoomChangedListener listener) throws RemoteException;

	public abstract void addTopicRemindListener(ITopicRemindListener listener)
			throws RemoteException;

	public abstract void removeTopicRemindListener(
			ITopicRemindListener listener) throws RemoteException;

	public abstract boolean isAuthentificated() throws RemoteException;

	/**
	 * Over a transaction the status int is read before the message string, so a caller must write
	 * them in that same order.
	 */
	public abstract void changeStatus(int Status, String statusMessage)
			throws RemoteException;

	public abstract boolean requestTopicUnread() throws RemoteException;

	/**
	 * On the receiving side lat comes from the first double in the parcel and lon from the second.
	 */
	public abstract boolean sendLocation(double lat, double lon)
			throws RemoteException;
	
	public String getErrorMessage() throws RemoteException;

	/**
	 * Returned managers cross the binder as their asBinder() object, and a null return is sent as
	 * a null binder.
	 */
	public abstract IRoster getRoster() throws RemoteException;

	public abstract IChatManager getChatManager() throws RemoteException;

	public abstract IMUChatManager getMUChatManager() throws RemoteException;

	public abstract IPrivacyListManager getPrivacyListManager()
			throws RemoteException;

	public abstract IContactManager getContactManager() throws RemoteException;

	/**
	 * ***AIDL***，Xmpp连接定义
	 */
	public static abstract class Stub extends Binder implements IXmppConnection
	{
	    /**
	     * Transaction codes run from 1 to 21, one per interface method. onTransact picks the
	     * method from this number alone, so a sender must use the same numbering, and renumbering
	     * any code breaks callers built against the old values.
	     */
	    static final int TRANSACTION_addConnectionListener = 6;
	    static final int TRANSACTION_addMUCRoomChangedListener = 8;
	    static final int TRANSACTION_addTopicRemindListener = 10;
	    static final int TRANSACTION_changeStatus = 13;
	    static final int TRANSACTION_connect = 1;
	    static final int TRANSACTION_connectAsync = 4;
	    static final int TRANSACTION_connectSync = 3;
	    static final int TRANSACTION_disConnect = 5;
	    static final int TRANSACTION_getChatManager = 18;
	    static final int TRANSACTION_getContactManager = 21;
	    static final int TRANSACTION_getErrorMessage = 16;
	    static final int TRANSACTION_getMUChatManager = 19;
	    static final int TRANSACTION_getPrivacyListManager = 20;
	    static final int TRANSACTION_getRoster = 17;
	    static final int TRANSACTION_isAuthentificated = 12;
	    static final int TRANSACTION_login = 2;
	    static final int TRANSACTION_removeConnectionListener = 7;
	    static final int TRANSACTION_removeMUCRoomChangedListener = 9;
	    static final int TRANSACTION_removeTopicRemindListener = 11;
	    static final int TRANSACTION_requestTopicUnread = 15;
	    static final int TRANSACTION_sendLocation = 14;

		 /**
		  * Returns null for a null binder. When the binder lives in this process, queryLocalInterface
		  * finds the Stub registered by the constructor and returns it as is, so calls skip
		  * parcelling. The binder is only used in this process, so any other binder is refused.
		  */
		 public static IXmppConnection asInterface(IBinder binder)
		    {
		        // Stays null only when the binder itself is null; every other path either assigns
		        // the local object or throws.
		        Object local = null;
		        if (binder == null){
		            local = null;
		        }else{	        	
			        // Finds an object only when something in this process called attachInterface
			        // with this exact descriptor, as the constructor below does.
			        IInterface iface = binder.queryLocalInterface("com.evnotro.jimia.xmpp.aidl.IXmppConnection");
			        // The instanceof check guards the cast, so a local object registered under
			        // this descriptor but implementing another interface is refused as well.
			        if ((iface != null) && (iface instanceof IXmppConnection)){
			        	local = (IXmppConnection)iface;            
			        }else{
			            throw new IllegalArgumentException("not a binder of this process");
			        }   
		        }
		        return (IXmppConnection)local;
		    }

	    public Stub()
	    {
	        // Registering under this descriptor is what lets queryLocalInterface in asInterface
	        // find the object. The same literal is repeated in asInterface and in every onTransact
	        // case, so all copies must change together.
	        attachInterface(this, "com.evnotro.jimia.xmpp.aidl.IXmppConnection");
	    }

	    public IBinder asBinder()
	    {
	        return this;
	    }

	    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
	        throws RemoteException
	    {

	        // Set only by the default branch; every handled code returns true directly.
	        boolean result = false;
	        switch (code)
	        {
	          case TRANSACTION_connect:
	        	  {
		            // enforceInterface must run first. It consumes the descriptor token the caller
		            // wrote at the head of the parcel and throws SecurityException on a mismatch,
		            // so argument reads start at the right offset.
		            data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppConnection");
		            boolean b = connect();
		            // The no-exception marker is written only after the call returns, so if the
		            // implementation throws, the exception leaves onTransact and no result is
		            // written.
		            reply.writeNoException();
		            // True is encoded as 1 and false as 0, so the reader should treat any non-zero
		            // int as true.
		            reply.writeInt(b ? 1 : 0);
		            return true;
	        	  }
	          case TRANSACTION_login:
	        	  {
		            data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppConnection");
		            boolean b = login();
		            reply.writeNoException();
		            reply.writeInt(b ? 1 : 0);
		            return true;
	        	  }    
	          case TRANSACTION_connectSync:
	        	  {
		            data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppConnection");
		            boolean b = connectSync();
		            reply.writeNoException();
		            reply.writeInt(b ? 1 : 0);
		            return true;
	        	  }
	          case TRANSACTION_connectAsync:
	        	  {
		            data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppConnection");
	        		// No value follows the marker for this void call, so the caller must not read
	        		// a result from the reply.
	        		connectAsync();
		            reply.writeNoException();
		            return true;
	        	  }
	          case TRANSACTION_disConnect:
	        	  {
		            data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppConnection");
		            boolean b = disConnect();
		            reply.writeNoException();
		            reply.writeInt(b ? 1 : 0);
		            return true;
	        	  }
	          case TRANSACTION_addConnectionListener:
	            data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppConnection");
	            // The strong binder read from the parcel is passed through the listener type's
	            // asInterface before the implementation sees it; the remove case uses the same
	            // conversion.
	            addConnectionListener(IConnectionListener.Stub.asInterface(data.readStrongBinder()));
	            reply.writeNoException();
	            return true;

	          case TRANSACTION_removeConnectionListener:
	            data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppConnection");
	            removeConnectionListener(IConnectionListener.Stub.asInterface(data.readStrongBinder()));
	            reply.writeNoException();
	            return true;

	          case TRANSACTION_addMUCRoomChangedListener:
	        	data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppConnection");
	            addMUCRoomChangedListener(IMUCRoomChangedListener.Stub.asInterface(data.readStrongBinder()));
	            reply.writeNoException();
	            return true;

	          case TRANSACTION_removeMUCRoomChangedListener:
	              data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppConnection");
	              removeMUCRoomChangedListener(IMUCRoomChangedListener.Stub.asInterface(data.readStrongBinder()));
	              reply.writeNoException();
	              return true;

	          case TRANSACTION_addTopicRemindListener:
	        	data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppConnection");
	            addTopicRemindListener(ITopicRemindListener.Stub.asInterface(data.readStrongBinder()));
	            reply.writeNoException();
	            return true;
	          case TRANSACTION_removeTopicRemindListener:
	              data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppConnection");
	              removeTopicRemindListener(ITopicRemindListener.Stub.asInterface(data.readStrongBinder()));
	              reply.writeNoException();
	              return true;

	          case TRANSACTION_isAuthentificated:
	        	  {
	  	            data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppConnection");
	  	            boolean b = isAuthentificated();
	  	            reply.writeNoException();
	  	            reply.writeInt(b ? 1 : 0);
	  	            return true;
	          	  } 

	          case TRANSACTION_changeStatus:
	          	  {
		            data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppConnection");
		            // Java evaluates arguments left to right, so the int is read before the
		            // string, and the sender must write the status first, then the message.
		            changeStatus(data.readInt(),data.readString());
		            reply.writeNoException();
		            return true;
		      	  }    

	          case TRANSACTION_sendLocation:
	        	  {
		            data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppConnection");
		            // Left-to-right evaluation makes the first double lat and the second lon. For
		            // example, a parcel holding 31.2 then 121.5 calls sendLocation(31.2, 121.5).
		            boolean b = sendLocation(data.readDouble(),data.readDouble());
		            reply.writeNoException();
		            reply.writeInt(b ? 1 : 0);
		            return true;
	      	  	  }       

	          case TRANSACTION_requestTopicUnread:
	        	  {
	    	            data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppConnection");
	    	            boolean b = requestTopicUnread();
	    	            reply.writeNoException();
	    	            reply.writeInt(b ? 1 : 0);
	    	            return true;
	          	  } 

	          case TRANSACTION_getErrorMessage:
	        	  {
		            data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppConnection");
		            String s = getErrorMessage();
		            reply.writeNoException();
		            // writeString accepts null, so a missing error message reaches the caller as
		            // null.
		            reply.writeString(s);
		            return true;
	          	  } 

	          case TRANSACTION_getRoster:
	        	  {
		            data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppConnection");
		            IRoster iRoster = getRoster();
		            reply.writeNoException();
		            // A null manager is written as a null binder, so the reply always holds
		            // exactly one binder slot after the marker.
		            if(iRoster !=null){
		            	reply.writeStrongBinder(iRoster.asBinder());
		            }else{
		            	reply.writeStrongBinder((IBinder)null);
		            }
		            return true;
	        	  }        	  

	          case TRANSACTION_getChatManager:
	        	  {
		            data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppConnection");
		            IChatManager iChatManager = getChatManager();
		            reply.writeNoException();
		            if(iChatManager !=null){
		            	reply.writeStrongBinder(iChatManager.asBinder());
		            }else{
		            	reply.writeStrongBinder((IBinder)null);
		            }
		            return true;
	        	  }   

	          case TRANSACTION_getMUChatManager:
	        	  {
	              data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppConnection");
	              IMUChatManager iMUChatManager = getMUChatManager();
	              reply.writeNoException();
	              if(iMUChatManager !=null){
	              	reply.writeStrongBinder(iMUChatManager.asBinder());
	              }else{
	              	reply.writeStrongBinder((IBinder)null);
	              }
	              return true;
	        	  }    

	          case TRANSACTION_getPrivacyListManager:
	        	  {
	                data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppConnection");
	                IPrivacyListManager iPrivacyListManager = getPrivacyListManager();
	                reply.writeNoException();
	                if(iPrivacyListManager !=null){
	                	reply.writeStrongBinder(iPrivacyListManager.asBinder());
	                }else{
	                	reply.writeStrongBinder((IBinder)null);
	                }
	                return true;
	          	  }        	  

	          case TRANSACTION_getContactManager:
	        	  {
	                data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IXmppConnection");
	                IContactManager iContactManager = getContactManager();
	                reply.writeNoException();
	                if(iContactManager !=null){
	                	reply.writeStrongBinder(iContactManager.asBinder());
	                }else{
	                	reply.writeStrongBinder((IBinder)null);
	                }
	                return true;
	          	  }         	        	  
	          // Answers the framework's descriptor query with the descriptor string alone, with no
	          // exception header.
	          case INTERFACE_TRANSACTION:

	            reply.writeString("com.evnotro.jimia.xmpp.aidl.IXmppConnection");
	            return true;

	          default:
	        	  // Unknown codes go to Binder.onTransact, which serves the framework's standard
	        	  // codes and returns false for the rest, telling the sender the transaction was
	        	  // not handled.
	        	  result = super.onTransact(code, data, reply, flags);
	        }
	        return result;
	    }
	}
}
