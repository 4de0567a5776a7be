/*
 * Holds the integer codes that identify applications and modules. AndroidUIAdapter.start sends a
 * module code both as the requestCode extra and as the startActivityForResult request code, so the
 * same value comes back in onActivityResult. Every code here is positive, which
 * startActivityForResult needs before it reports a result with that code. Application codes are
 * multiples of ten, and module codes are three-digit numbers, several grouped in hundreds that
 * share the leading digit of an application code, such as sales 20 with 201 to 213.
 */
package com.prideza.core.modulemanager;

public class ModuleCodes {
	//it is necessary to identify the module codes used throughout the request onActivityResult

	public static final int SYNC_APPLICATION_CODE = 100;

	/**
	 * The values 101 to 107 sit just above SYNC_APPLICATION_CODE (100); 106 is left unassigned, so
	 * a code added there will not clash.
	 */
	public static final int CORE_MODULE_CODE = 101;
	public static final int TRANSACTION_MODULE_CODE = 102;
	public static final int SYNCH_MODULE_CODE = 103;
	public static final int FINISHVISIT_MODULE_CODE = 104;
	public static final int TEMP_MODULE_CODE = 105;
	public static final int TIME_VISIT_REGISTER = 107;

	/**
	 * OPENING_APPLICATION_CODE, REPORT_APPLICATION_CODE and OPENING_MODULE_CODE all hold 110, so a
	 * returned request code of 110 cannot tell them apart, and a switch cannot list two of them as
	 * separate cases.
	 */
	public static final int OPENING_APPLICATION_CODE = 110;
	public static final int REPORT_APPLICATION_CODE = 110;

	public static final int OPENING_MODULE_CODE = 110;

	public static final int DOCUMENT_APPLICATION_CODE = 120;

	public static final int NOTES_MODULE_CODE = 140;

	/**
	 * SCHEDULE_APPLICATION_CODE and MOBILE_MODULE_CODE share 150 in the same way.
	 */
	public static final int SCHEDULE_APPLICATION_CODE = 150;
	public static final int MOBILE_MODULE_CODE = 150;

	public static final int CHAT_APPLICATION_CODE = 90;

	public static final int TOOL_APPLICATION_CODE = 80;

	public static final int VISIT_APPLICATION_CODE = 70;

	public static final int CRM_APPLICATION_CODE = 60;

	public static final int DELIVERY_APPLICATION_CODE = 50;
	/**
	 * Delivery codes fall in two bands, 501 to 503 and 510 to 519, with 513 and 514 unused.
	 */
	public static final int DELIVERY_MODULE_CODE = 501;
	public static final int DELIVERY_ROUTE_MODULE_CODE = 502;
	public static final int DELIVERY_SUPPLIER_MODULE_CODE = 503;
	public static final int DELIVERY_PEND = 510;
	public static final int DELIVERY_COMMENTS = 511;
	public static final int UNLOAD = 512;
	public static final int UNLOAD_COMMENTS = 515;
	public static final int UNLOAD_PENDING = 516;
	public static final int DELIVERY_EVENTS = 517;
	public static final int DELIVERY_PARCIAL = 518;
	public static final int UNLOAD_PARCIAL = 519;

	public static final int MARKETING_APPLICATION_CODE = 40;

	public static final int FORM_APPLICATION_CODE = 30;
	/**
	 * Codes 301 to 304 share the leading 3 of FORM_APPLICATION_CODE (30).
	 */
	public static final int FORMS_MODULE_CODE = 301;
	public static final int SURVEYS_MODULE_CODE = 302;
	public static final int PERSON_MODULE_CODE = 303;
	public static final int SURVEY_EVENTS = 304;

	public static final int SALES_APPLICATION_CODE = 20;
	/**
	 * Sales codes run from 201 to 213; 210 is unassigned, and MEMO_MODULE_CODE (212) is declared
	 * after SALES_EVENTS (213).
	 */
	public static final int ORDER_MODULE_CODE = 201;
	public static final int CLIENT_MODULE_CODE = 202;
	public static final int ROUTE_MODULE_CODE = 203;
	public static final int PRODUCT_MODULE_CODE = 204;
	public static final int INVOICE_MODULE_CODE = 205;
	public static final int COLLECTION_MODULE_CODE = 206;
	public static final int DEPOSIT_MODULE_CODE = 207;
	public static final int RETURN_MODULE_CODE = 208;
	public static final int APPOINTMENT_MODULE_CODE = 209;
	public static final int ESTIMATE_MODULE_CODE = 211;
	public static final int SALES_EVENTS = 213;
	public static final int MEMO_MODULE_CODE=212;

	/**
	 * Codes 401 to 405 share the leading 4 of MARKETING_APPLICATION_CODE (40).
	 */
	public static final int COMPETITOR_MODULE_CODE = 401;
	public static final int MER_PRODUCT_MODULE_CODE = 402;
	public static final int ACTIVITY_MODULE_CODE = 403;
	public static final int ACTIVITY_EXECUTED_MODULE_CODE = 404;
	public static final int MERCK_EVENTS = 405;

	/**
	 * The 900s run without a gap from 901 to 929, so a new code in this band stays unique if it
	 * starts at 930.
	 */
	public static final int TRACKING_MODULE_CODE = 901;
	public static final int LOG_MODULE_CODE = 902;
	public static final int CHANGE_MODULE_CODE = 903;
	public static final int PRINTER_MODULE_CODE = 904;
	public static final int REPORT_MODULE_CODE = 905;
	public static final int ABOUT_MODULE_CODE = 906;
	public static final int SETTING_MODULE_CODE = 907;
	public static final int HELP_MODULE_CODE = 908;
	public static final int RECOVERY_PASS_CODE = 909;
	public static final int GCM_REGISTER_CODE = 910;
	public static final int INBOX_MODULE_CODE = 911;
	public static final int CONSECUTIVE_MODULE_CODE = 912;
	public static final int CANCELLED_MODULE_CODE = 913;
	public static final int CLEAN_MODULE_CODE = 914;
	public static final int CHANGE_PASSWORD_MODULE_CODE = 915;
	public static final int EMAIL_SIGNATURE_MODULE_CODE = 916;
	public static final int SEND_PENDING_PHOTO_MODULE_CODE = 917;
	public static final int DATA_SERVICES_MODULE_CODE = 918;
	public static final int MAIL_SERVICES_MODULE_CODE = 919;
	public static final int DOWNLOAD_DOCUMENTS_MODULE_CODE = 920;
	public static final int UPDATE_DOCUMENT_MODULE_CODE = 921;
	public static final int UPDATE_NOTE_MODULE_CODE = 922;
	public static final int DOWNLOAD_PHOTO_MODULE_CODE = 923;
	public static final int SEND_PENDING_SCHEDULE_MODULE_CODE = 924;
	public static final int REPORT_CUSTOM_MODULE_CODE = 925;
	public static final int SEND_PENDING_PHOTO_S3_MODULE_CODE = 926;
	public static final int SEND_GPS_lOG_MODULE_CODE = 927;
	public static final int DAILY_REPORT_MODULE_CODE = 928;
	public static final int CLIENT_DEPARMENT_MODULE_CODE = 929;

}
