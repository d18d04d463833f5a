/*
 * Declares a Binder interface with two one-way calls that pass license data and a hash as strings
 * across processes. Proxy, used on the caller's side, writes the interface token and then each
 * argument into a Parcel, and Stub.onTransact on the service side checks the token and reads the
 * arguments back in that same order, so the write order and the read order must always match.
 * asInterface picks between the local Stub and a new Proxy.
 */
package com.bn.nook.readerservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IReaderService extends IInterface
{
    /**
     * Base class for the service-side implementation; subclasses supply setLicense and setCCHash,
     * and onTransact dispatches incoming calls to them.
     */
    public static abstract class Stub extends Binder implements IReaderService
    {
        private static final String DESCRIPTOR = "com.bn.nook.readerservice.IReaderService";
        /**
         * Transaction codes shared by Proxy and onTransact; changing one side without the other
         * sends a call to the wrong method.
         */
        static final int TRANSACTION_setCCHash = 2;
        static final int TRANSACTION_setLicense = 1;

        public Stub()
        {
            // Registering this object under the descriptor is what lets queryLocalInterface in
            // asInterface find it when the caller is in the same process.
            attachInterface(this, "com.bn.nook.readerservice.IReaderService");
        }

        public static IReaderService asInterface(IBinder obj)
        {
            IInterface localInterface;
            if (obj == null)
                localInterface = null;
            else
                if ((localInterface = obj.queryLocalInterface("com.bn.nook.readerservice.IReaderService")) != null  && localInterface instanceof IReaderService)
                    localInterface = (IReaderService) localInterface;
                else
                    localInterface = new Proxy(obj);

            return (IReaderService) localInterface;
        }


        public IBinder asBinder()
        {
            return this;
        }


        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            boolean result;
            switch (code)
            {
                case 1:
                {
                    // Rejects a parcel whose interface token does not match the descriptor before
                    // any argument is read.
                    data.enforceInterface("com.bn.nook.readerservice.IReaderService");
                    String file = data.readString();
                    String productType = data.readString();
                    String license = data.readString();
                    this.setLicense(file, productType, license);
                    result = true;
                    break;
                }
                case 2:
                {
                    data.enforceInterface("com.bn.nook.readerservice.IReaderService");
                    String hash = data.readString();
                    this.setCCHash(hash);
                    result = true;
                    break;
                }
                // Answers the standard Binder query for the interface descriptor by writing the
                // descriptor string into the reply.
                case 1598968902:
                    reply.writeString("com.bn.nook.readerservice.IReaderService");
                    result = true;
                    break;
                default:
                    // Unknown codes go to Binder's default handling.
                    result = super.onTransact(code, data, reply, flags);
            }
            return result;
        }

        private static class Proxy implements IReaderService
        {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }


            public IBinder asBinder()
            {
                return mRemote;
            }


            public String getInterfaceDescriptor()
            {
                return "com.bn.nook.readerservice.IReaderService";
            }


            public void setLicense(String file, String productType, String license) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.bn.nook.readerservice.IReaderService");
                    data.writeString(file);
                    data.writeString(productType);
                    data.writeString(license);
                    // Flag 1 is Binder's one-way flag, so the call returns without waiting, no
                    // reply parcel is used, and exceptions thrown by the service do not reach the
                    // caller.
                    mRemote.transact(1, data, null, 1);
                }
                finally
                {
                    data.recycle();
                }
            }


            public void setCCHash(String hash) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.bn.nook.readerservice.IReaderService");
                    data.writeString(hash);
                    mRemote.transact(2, data, null, 1);
                }
                finally
                {
                    data.recycle();
                }
            }
        }
    }

    void setLicense(String file, String productType, String license) throws RemoteException;
    void setCCHash(String hash) throws RemoteException;
}
