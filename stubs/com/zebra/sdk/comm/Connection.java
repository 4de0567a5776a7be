// Stand-in for the Zebra Link-OS SDK's Connection (com.zebra.sdk.comm.Connection), a printer
// connection from a device SDK that no registry serves. The app only holds connections in fields
// and closes them.
package com.zebra.sdk.comm;

public interface Connection {
    void close();
}
