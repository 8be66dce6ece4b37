/*
 * Stand-in for the phone framework's multi-window service interface, shaped as AIDL makes it.
 * It holds only the members that DualWindowAction calls; the framework itself is not part of
 * this project.
 */
package com.almero.multiwindow;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMultiWindowManager extends IInterface {

    abstract class Stub extends Binder implements IMultiWindowManager {
        public static final String DESCRIPTOR = "com.almero.multiwindow.IMultiWindowManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMultiWindowManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null here, where AIDL-generated code would wrap
            // it in a Proxy that forwards calls across processes.
            return (local instanceof IMultiWindowManager) ? (IMultiWindowManager) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void framesInitialized(boolean initialized) throws RemoteException;

    boolean isCurrentWindowSupportMulti() throws RemoteException;

    int getFocusZone() throws RemoteException;

    void setSeparatorBarPos(int x, int y) throws RemoteException;

    void killActivity(int zone) throws RemoteException;

    void swapZone() throws RemoteException;

    void killActivityAll() throws RemoteException;

    void setSupportAppList(String[] apps) throws RemoteException;
}
