/*
 * Binder contract for a callback that receives room chat messages one at a time, together with the
 * chat each came from. Stub.onTransact turns transaction 1 into a processMessage call. It checks
 * the interface token, rebuilds the chat from its binder, then reads a flag-prefixed Message,
 * where a flag of 0 means null.
 */
package com.evnotro.jimia.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.evnotro.jimia.models.Message;

public interface IMUCMessageListener
  extends IInterface
{
  public abstract void processMessage(IMUChat chat, Message message)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IMUCMessageListener
  {
    public Stub()
    {
      // Uses the same descriptor that enforceInterface checks and that the INTERFACE_TRANSACTION
      // reply returns.
      attachInterface(this, "com.evnotro.jimia.xmpp.aidl.IMUCMessageListener");
    }

    /**
     * A null binder yields null. A binder whose local interface is missing or of another type
     * raises IllegalArgumentException.
     */
    public static IMUCMessageListener asInterface(IBinder binder)
    {
      IMUCMessageListener listener;
      if (binder == null)
        listener = null;
      else
      {
        IInterface localInterface = binder.queryLocalInterface("com.evnotro.jimia.xmpp.aidl.IMUCMessageListener");
        if ((localInterface == null) || (!(localInterface instanceof IMUCMessageListener)))
          throw new IllegalArgumentException("not a binder of this process");
        else
          listener = (IMUCMessageListener)localInterface;
      }
      return listener;
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean handled = true;
      switch (code)
      {
      case 1:
      {
        data.enforceInterface("com.evnotro.jimia.xmpp.aidl.IMUCMessageListener");
        // The chat is wrapped from its binder. A caller in another process is refused, while
        // one in the same process yields the object itself.
        IMUChat chat = IMUChat.Stub.asInterface(data.readStrongBinder());
        // The message flag comes after the chat binder, so the sender must write the two in that
        // order.
        Message message;
        if (data.readInt() != 0)
          message = (Message)Message.CREATOR.createFromParcel(data);
        else
          message = null;
        processMessage(chat, message);
        reply.writeNoException();
        break;
      }
      case INTERFACE_TRANSACTION:
        reply.writeString("com.evnotro.jimia.xmpp.aidl.IMUCMessageListener");
        break;
      default:
        // Unknown codes are left to Binder.onTransact, whose return value is passed through.
        handled = super.onTransact(code, data, reply, flags);
        break;
      }
      return handled;
    }
  }
}
