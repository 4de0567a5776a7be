/*
 * Holds the string codes used to look up custom labels, as public static fields. The product
 * quantity code has no CUSTOM_ prefix, unlike the other codes.
 */
package com.lanvavel.app.applogic;

public class CustomLabelCode {
	
	public static String CUSTOM_WAYBILL = "CUSTOM_WAYBILL";
	public static String CUSTOM_PRODUCT_QTY = "PRODUCT_QTY";
	public static String CUSTOM_COLLECTION_VALUE ="CUSTOM_COLLECTION_VALUE";
	public static String CUSTOM_COLLECTION_PENDING_VALUE = "CUSTOM_COLLECTION_PENDING_VALUE";
	public static String CUSTOM_TERRITORY = "CUSTOM_TERRITORY";
	public static String CUSTOM_BANK = "CUSTOM_BANK";
	public static String CUSTOM_ACCOUNT = "CUSTOM_ACCOUNT";
	public static String CUSTOM_TOTAL_PACKAGE = "CUSTOM_TOTAL_PACKAGE";

}
