/*
 * Passes connectivity broadcasts on to registered listeners. Each broadcast reads the current
 * status through NetworkUtil and hands it to every non-null listener. Once a connected status
 * arrives, it toggles through NetworkUtil and drops all registrations.
 */
package com.prideza.core.connections;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private static ArrayList<INetworkChangesListener> listeners;
    static Object object = new Object();

    public static void addListener(INetworkChangesListener listener) {
        // The list is created lazily. Duplicates by equals are skipped, so registering twice still
        // delivers once per broadcast.
        if (listeners == null)
            listeners = new ArrayList<>();

        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public NetworkChangeReceiver() {

    }


    @Override
    public synchronized void onReceive(final Context context, final Intent intent) {
        try {
            int status = NetworkUtil.getConnectivityStatus(context);
            if (listeners != null) {
                synchronized (object) {
                    for (INetworkChangesListener listener : listeners) {
                        if (listener != null) {
                            listener.networkStatusChanged(status);
                        }
                    }
                }
            }

            if (status != NetworkUtil.TYPE_NOT_CONNECTED) {
                NetworkUtil.toggleNetworkChangesListener(context);
                // Registrations last for one broadcast only: after any connected status, listeners
                // must call addListener again to hear later changes.
                listeners = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
