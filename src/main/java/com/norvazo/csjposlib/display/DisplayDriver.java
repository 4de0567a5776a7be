package com.norvazo.csjposlib.display;

import com.norvazo.csjposlib.core.driver.DriverBase;
import com.norvazo.csjposlib.core.error.DeviceException;

/**
 * Line display driver
 * 
 */
abstract
class DisplayDriver extends DriverBase {
	
	/**
	 * Configure the device
	 * 
	 * @throws DeviceException	Failure
	 */
	public abstract void configure(int value1, int value2, int value3, int value4, int value5) throws DeviceException;
	
	/**
	 * Open device
	 * 
	 * @param name			device name
	 * @param interfaceno	interface no
	 * @param port			port number
	 * @param timeout		operation timeout [ms]
	 */
	public abstract int open(String name, int interfaceno, int port, int timeout);
	
	/**
	 * Move the cursor of line display
	 * 
	 * @param x				X position
	 * @param y				Y position
	 */
	public abstract int moveCursor(int x, int y);
	
	/**
	 * Write text to device
	 * 
	 * @param text			text to write
	 */
	public abstract int writeText(String text);
	
	/**
	 * Write binary data to device
	 * 
	 * @param data			buffer to write
	 */
	public abstract int writeBytes(byte[] data);
	
	/**
	 * Send binary data to device
	 * 
	 * @param data			buffer to send
	 * @throws DeviceException	Failure
	 */
	public abstract int sendBytes(byte[] data) throws DeviceException;
	
	/**
	 * Open device
	 * 
	 * @param name			device name
	 * @param interfaceno	interface no
	 * @param port			port number
	 * @param timeout		operation timeout [ms]
	 * @param wait			wait time
	 */
	public abstract int open(String name, int interfaceno, int port, int timeout, int wait);
	
	/**
	 * Set display intensity
	 * 
	 * @param percent		% intensity
	 */
	public abstract int setIntensity(int percent);
	

	/**
	 * Set font
	 * 
	 * @param font			Font type
	 */
	public abstract int setFont(int font);
	
	/**
	 * Get display status
	 * 
	 */
	public abstract int getStatus();
	
	
	/**
	 * Send status request to device
	 * 
	 */
	public abstract int queryStatus(int wait);
	
	/**
	 * Get display model
	 * 
	 * @return				display model
	 */
	public abstract int getModel();
	

	/**
	 * Set timeout
	 * 
	 * @param timeout		timeout in msec
	 * @throws DeviceException	Failure
	 */
	public abstract void setTimeout(int timeout) throws DeviceException;
	
	/**
	 * Get cursor position
	 * 
	 */
	public abstract int getPosition();
	

	/**
	 * Read binary data from device
	 * 
	 * @param length		length to read
	 * @return				buffer of data read
	 * @throws DeviceException	Failure
	 */
	public abstract byte[] readBytes(int length) throws DeviceException;
	
	/**
	 * Reset the device
	 * 
	 */
	public abstract void reset();
}
