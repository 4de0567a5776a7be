package com.norvazo.csjposlib.base.error;

/**
 * Error of a device operation: a JPOS error code (106 illegal, 108 offline, 111 failure, ...)
 * and a detail code (600xx) telling the cause.
 * 
 */
public class PosException extends RuntimeException {
	private int errorCode;			// JPOS error code
	private int detailCode;			// Detail code
	
	/**
	 * PosException: constructor
	 * 
	 * @param errorCode		Error code
	 * @param detailCode	Detail code
	 */
	public PosException(int errorCode, int detailCode) {
		this(errorCode, detailCode, "POS Exception=" + errorCode + "," + detailCode);
	}
	
	protected PosException(int errorCode, int detailCode, String message) {
		super(message);
		this.errorCode = errorCode;
		this.detailCode = detailCode;
	}
	
	public final int getErrorCode() {
		return errorCode;
	}
	
	public final int getDetailCode() {
		return detailCode;
	}
}
