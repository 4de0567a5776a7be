package com.norvazo.csjposlib.display;

import com.norvazo.csjposlib.core.error.DeviceException;
import com.norvazo.csjposlib.device.BaseDevice;
import com.norvazo.csjposlib.device.DeviceRegistry;
import com.norvazo.csjposlib.device.JposException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Opens the port of a line display through DeviceRegistry (TCP or Bluetooth) and keeps it
 * 
 */
final class Transport {
	BaseDevice port = null;			// Open port (null until connected)
	final byte openMode;			// Open mode bits (0x10 also parses the received data)
	
	/**
	 * Transport: constructor
	 * 
	 * @param openMode		Open mode bits set on the port
	 */
	Transport(byte openMode) {
		
		this.openMode = openMode;
	}
	
	/**
	 * Check that the host name of a TCP connection resolves
	 * 
	 * @param address		Host name or IP address
	 * @param timeout		Not used: the lookup waits as long as the resolver does
	 * @throws DeviceException	Empty address (detail 60000), unknown host (detail 60001)
	 */
	void prepare(String address, int timeout) throws DeviceException {
		
		if (address == null || address.length() == 0) {
			throw new DeviceException(106, 60000, "No address");
		}
		try {
			InetAddress.getByName(address);
		}
		catch (UnknownHostException e) {
			throw new DeviceException(111, 60001, "Unknown host: " + address);
		}
	}
	
	/**
	 * Connect by TCP
	 * 
	 * @param address		Host name or IP address
	 * @param portNum		TCP port number
	 * @param timeout		Connect timeout (ms)
	 * @return				0
	 * @throws DeviceException	Failure
	 */
	int connect(String address, int portNum, int timeout) throws DeviceException {
		
		return open(6, address, portNum, timeout);
	}
	
	/**
	 * Connect by Bluetooth
	 * 
	 * @param address		Bluetooth device address
	 * @param insecure		Unauthenticated RFCOMM link
	 * @param timeout		Not used: a Bluetooth connect waits as long as the stack does
	 * @return				0
	 * @throws DeviceException	Failure
	 */
	int connect(String address, boolean insecure, int timeout) throws DeviceException {
		
		return open(insecure ? 8 : 7, address, 0, timeout);
	}
	
	/**
	 * Open the port; the registry's JposException 1002 (already open) becomes detail 60003, an
	 * I/O failure 60001 and anything else 60000.
	 * 
	 */
	private int open(int type, String address, int portNum, int timeout) throws DeviceException {
		
		if (address == null || address.length() == 0) {
			throw new DeviceException(106, 60000, "No address");
		}
		try {
			port = (BaseDevice)DeviceRegistry.getInstance().openDevice(type, address, portNum, null, null, timeout, openMode);
		}
		catch (Exception e) {
			if (e instanceof JposException && ((JposException)e).getErrorCode() == 1002) {
				throw new DeviceException(111, 60003, "Port in use: " + address);
			}
			if (e instanceof IOException) {
				throw new DeviceException(111, 60001, "Cannot connect to " + address + ": " + e.getMessage());
			}
			throw new DeviceException(111, 60000, e.toString());
		}
		port.mode = openMode;
		return 0;
	}
}
