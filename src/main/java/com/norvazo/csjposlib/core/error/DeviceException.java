package com.norvazo.csjposlib.core.error;

import com.norvazo.csjposlib.base.error.PosException;

/**
 * Error raised by a port or by the command layer. It is a PosException, so the command methods
 * that pass PosException through also pass it up to the library, which maps getErrorCode().
 * Detail codes: 60001 device cannot be reached, 60002 no answer, 60003 port already in use,
 * 60000 other.
 * 
 */
public class DeviceException extends PosException {
	
	/**
	 * DeviceException: constructor
	 * 
	 * @param errorCode		Error code (106 illegal, 108 offline, 111 failure)
	 * @param detailCode	Detail code
	 * @param message		Message
	 */
	public DeviceException(int errorCode, int detailCode, String message) {
		super(errorCode, detailCode, message);
	}
}
