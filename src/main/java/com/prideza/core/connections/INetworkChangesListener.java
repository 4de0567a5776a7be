/*
 * Callback that receives the integer connectivity status reported by NetworkChangeReceiver.
 */
package com.prideza.core.connections;

public interface INetworkChangesListener {
    void networkStatusChanged(int networkTypeUtil);
}
