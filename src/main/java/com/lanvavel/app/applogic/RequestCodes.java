/*
 * Holds integer request codes, written in hex. Each constant has a distinct value, so a code
 * received back identifies exactly one kind of request.
 */
package com.lanvavel.app.applogic;

public class RequestCodes {
	public static final int REQUEST_CLIENT = 0x08;
	public static final int REQUEST_FORM = 0x09;
	public static final int REQUEST_PERSON = 0X0A;
	public static final int REQUEST_PICTURE = 0X0B;
	public static final int REQUEST_LIST_PRODUCT = 0X0C;
	public static final int REQUEST_PRODUCT_DETAIL = 0X0D;
	public static final int REQUEST_EDIT_PRODUCT=0X0E;
	public static final int REQUEST_MER=0X0F;
	public static final int REQUEST_COMPETITOR=0X10;
	public static final int REQUEST_LIST_MER_PRODUCT=0X11;
	public static final int REQUEST_DETAIL_MER_PRODUCT=0X12;
	/**
	 * Values are not declared in ascending order (0x16 comes before 0x15), and no constant takes
	 * 0x13.
	 */
	public static final int REQUEST_PRINTERS = 0X14;
	public static final int REQUEST_CONFIGURE_PRINT = 0X16;
	public static final int REQUEST_ORDER_EMAIL_DATA = 0X15;
	public static final int REQUEST_COLLECTION_EMAIL_DATA = 0X17;
	public static final int REQUEST_ESTIMATE_EMAIL_DATA = 0X18;
	public static final int REQUEST_ORDER_COLLECTION= 0X19;
	public static final int REQUEST_RECEIVABLE_LIST_TO_COLLECTION= 0X1a;
	public static final int REQUEST_DELIVERY_COLLECTION = 0x1b;
}
