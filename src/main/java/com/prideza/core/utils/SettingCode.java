/*
 * Holds a flat catalogue of public static final String identifiers, one per configurable setting
 * or mappable field, with no methods, no instance state and no logic beyond assigning literals.
 * Other code names a constant here instead of retyping the text, so the constant name is what
 * readers see while the literal value is what actually gets compared, stored or sent. Most values
 * spell the same as their names, but several differ, and only the value has to match external
 * data. Every field is a compile-time constant, so compiled callers carry a copy of each value
 * they use.
 */
package com.prideza.core.utils;

// Fields Mapping setings
public class SettingCode {

	/**
	 * The value carries an extra PENDING word that the constant name lacks, so any stored setting
	 * must use the literal text, not the name. Because this is a compile-time constant, changing
	 * the literal only reaches callers once they are recompiled; stale compiled classes would keep
	 * matching the old text.
	 */
	public final static String FRECUENCY_SEND_TRACKING = "FRECUENCY_SEND_PENDING_TRACKING";
	/**
	 * Value equals the name; the kind of data behind it (number, flag, text) is not recorded here
	 * and is decided wherever the setting is read.
	 */
	public final static String BATCH_SEND_TRACKING = "BATCH_SEND_TRACKING";
	public final static String WORKING_TIME_TRACKING = "WORKING_TIME_TRACKING";
	/**
	 * Product field identifiers start here and run through FIELD_PRODUCT_TAX; further product
	 * fields (discount, price) appear near the end of the class, so the group is not contiguous.
	 */
	public final static String FIELD_PRODUCT_CODE = "FIELD_PRODUCT_CODE";
	public final static String FIELD_PRODUCT_NAME = "FIELD_PRODUCT_NAME";
	public final static String FIELD_PRODUCT_BARCODE = "FIELD_PRODUCT_BARCODE";
	public final static String FIELD_PRODUCT_FORMAT = "FIELD_PRODUCT_FORMAT";
	public final static String FIELD_PRODUCT_SIZE = "FIELD_PRODUCT_SIZE";
	public final static String FIELD_PRODUCT_COLOR = "FIELD_PRODUCT_COLOR";
	public final static String FIELD_PRODUCT_CURRENCY = "FIELD_PRODUCT_CURRENCY";
	public final static String FIELD_PRODUCT_BRAND = "FIELD_PRODUCT_BRAND";
	public final static String FIELD_PRODUCT_LINE = "FIELD_PRODUCT_LINE";
	public final static String FIELD_PRODUCT_STOCK = "FIELD_PRODUCT_STOCK";
	public final static String FIELD_PRODUCT_WEIGHT = "FIELD_PRODUCT_WEIGHT";
	public final static String FIELD_PRODUCT_REMARK = "FIELD_PRODUCT_REMARK";
	public final static String FIELD_PRODUCT_TAX = "FIELD_PRODUCT_TAX";
	/**
	 * Client field identifiers begin here but are spread across the whole class in several blocks,
	 * including address, contact, shipping and tax fields further down, so searching by prefix is
	 * the reliable way to find them all.
	 */
	public final static String FIELD_CLIENT_ID = "FIELD_CLIENT_ID";
	public final static String FIELD_CLIENT_CODE = "FIELD_CLIENT_CODE";
	public final static String FIELD_CLIENT_NAME = "FIELD_CLIENT_NAME";
	public final static String FIELD_CLIENT_LAST_NAME = "FIELD_CLIENT_LAST_NAME";
	/**
	 * The trailing digit is part of the value, so FIELD_CLIENT_NAME2 and FIELD_CLIENT_NAME are
	 * unrelated strings; nothing here derives one from the other.
	 */
	public final static String FIELD_CLIENT_NAME2 = "FIELD_CLIENT_NAME2";
	public final static String FIELD_CLIENT_LAST_NAME2 = "FIELD_CLIENT_LAST_NAME2";
	public final static String FIELD_CLIENT_SALES_TAX_ID = "FIELD_CLIENT_SALES_TAX_ID";
	public final static String FIELD_CLIENT_EMAIL = "FIELD_CLIENT_EMAIL";
	public final static String FIELD_CLIENT_PHONE = "FIELD_CLIENT_PHONE";
	public final static String FIELD_CLIENT_CREDITLIMIT = "FIELD_CLIENT_CREDITLIMIT";
	public final static String FIELD_CLIENT_CHANNEL = "FIELD_CLIENT_CHANNEL";
	public final static String FIELD_CLIENT_ZONE = "FIELD_CLIENT_ZONE";
	public final static String FIELD_CLIENT_ADDRESS2 = "FIELD_CLIENT_ADDRESS2";
	public final static String FIELD_CLIENT_CITY = "FIELD_CLIENT_CITY";
	public final static String FIELD_CLIENT_STATE = "FIELD_CLIENT_STATE";
	/**
	 * The modifier order switches from final static to static final here; Java treats both orders
	 * identically, so the mix has no effect on behaviour.
	 */
	public static final String FIELD_CLIENT_TYPE = "FIELD_CLIENT_TYPE";
	public static final String FIELD_CLIENT_CLIENTCHANNEL = "FIELD_CLIENT_CLIENTCHANNEL";
	public static final String FIELD_CLIENT_CLIENTSUBCHANNEL = "FIELD_CLIENT_CLIENTSUBCHANNEL";
	public static final String FIELD_CLIENT_ALTPHONE = "FIELD_CLIENT_ALTPHONE";
	public static final String FIELD_CLIENT_FAX = "FIELD_CLIENT_FAX";
	/**
	 * Photos are numbered one to three as separate literals; there is no indexed form, so a fourth
	 * photo slot would need its own constant.
	 */
	public static final String FIELD_CLIENT_PHOTO1 = "FIELD_CLIENT_PHOTO1";
	public static final String FIELD_CLIENT_PHOTO2 = "FIELD_CLIENT_PHOTO2";
	public static final String FIELD_CLIENT_PHOTO3 = "FIELD_CLIENT_PHOTO3";
	public final static String FIELD_CLIENT_ZIPCODE = "FIELD_CLIENT_ZIPCODE";
	public final static String FIELD_CLIENT_ADDRESS = "FIELD_CLIENT_ADDRESS";
	public static final String FIELD_CLIENT_BALANCE = "FIELD_CLIENT_BALANCE";
	/**
	 * The shipping address 2 identifier sits here, apart from the other ship-address identifiers
	 * declared much later in the class.
	 */
	public final static String FIELD_CLIENT_SHIPADDRESS2 = "FIELD_CLIENT_SHIPADDRESS2";
	/**
	 * Collection field identifiers; each value matches its name exactly.
	 */
	public final static String FIELD_COLLECTION_BALANCE = "FIELD_COLLECTION_BALANCE";
	public final static String FIELD_COLLECTION_ADVANCE = "FIELD_COLLECTION_ADVANCE";
	public final static String FIELD_DETAIL_PRODUCT_STOCK = "FIELD_DETAIL_PRODUCT_STOCK";
	public final static String FIELD_DETAIL_PRODUCT_TAX = "FIELD_DETAIL_PRODUCT_TAX";
	/**
	 * This value and FIELD_DETAIL_PRODUCT_PRICE differ only in letter case. String.equals and
	 * hash-based maps are case-sensitive, so the two are distinct keys, and picking the wrong one
	 * silently matches nothing.
	 */
	public final static String FIELD_DETAIL_Product_Price = "FIELD_DETAIL_Product_Price";
	/**
	 * The value ends in mixed-case Remark while the constant name is all upper case; a
	 * case-sensitive lookup must use exactly this casing, and an upper-cased copy of the text
	 * would not match.
	 */
	public final static String FIELD_DETAIL_REMARK = "FIELD_DETAIL_Remark";
	public final static String FIELD_DETAIL_DATE_REF = "FIELD_DETAIL_DATE_REF";
	/**
	 * Upper-case twin of FIELD_DETAIL_Product_Price; see that constant for why both can coexist as
	 * separate keys.
	 */
	public final static String FIELD_DETAIL_PRODUCT_PRICE = "FIELD_DETAIL_PRODUCT_PRICE";
	public final static String FIELD_DISCOUNT = "FIELD_DISCOUNT";
	public final static String FIELD_DETAIL_ADJUSMENT_PRICE = "FIELD_DETAIL_ADJUSMENT_PRICE";
	public final static String FIELD_PRICE_LIST = "FIELD_PRICE_LIST";
	/**
	 * Same mixed-case pattern as FIELD_DETAIL_REMARK, but without the DETAIL segment, so the two
	 * remark identifiers never collide.
	 */
	public final static String FIELD_REMARK = "FIELD_Remark";
	public final static String FIELD_SALES_TERMS = "FIELD_SALES_TERMS";
	public final static String FIELD_QUANTITY_TO_RETURN = "FIELD_QUANTITY_TO_RETURN";
	/**
	 * Image, sync and mail entries; the class holds only the identifiers, not defaults or ranges,
	 * which live wherever the settings are read.
	 */
	public final static String IMAGE_COMPRESS = "IMAGE_COMPRESS";
	public final static String MINUTES_TO_SYNC = "MINUTES_TO_SYNC";
	public final static String IMAGE_SCALE_FACTOR = "IMAGE_SCALE_FACTOR";
	public final static String SIGNATURE_SEND_MAIL = "SIGNATURE_SEND_MAIL";
	/**
	 * The three print entries here (order, survey, and later estimate, collection and invoice) are
	 * independent literals with no shared base.
	 */
	public final static String ORDER_PRINT = "ORDER_PRINT";
	public final static String SURVEY_PRINT = "SURVEY_PRINT";
	public final static String ENABLE_SHIPPING_METHOD = "ENABLE_SHIPPING_METHOD";
	public final static String ENABLE_SHIPPING_DATE = "ENABLE_SHIPPING_DATE";
	public final static String ENABLE_TRANSACTION_CLASS = "ENABLE_TRANSACTION_CLASS";
	/**
	 * Access identifiers; the values are plain text and carry no structure a caller could parse.
	 */
	public final static String INVOICE_ACCESS = "INVOICE_ACCESS";
	public final static String PRODUCT_ACCESS = "PRODUCT_ACCESS";
	public final static String PRODUCT_CATALOG_ACCESS = "PRODUCT_CATALOG_ACCESS";
	/**
	 * This detail-add-style identifier has siblings for estimates and orders declared much further
	 * down.
	 */
	public final static String INVOICE_DETAIL_ADD_STYLE = "INVOICE_DETAIL_ADD_STYLE";
	public final static String MERK_DETAIL_ADD_STYLE = "MERK_DETAIL_ADD_STYLE";
	/**
	 * This and the seven constants after it share the _LIST_ORDER suffix, one per document kind.
	 * Client and product list-order identifiers are declared elsewhere, so a loop over document
	 * kinds cannot be built from this block alone.
	 */
	public final static String INVOICE_LIST_ORDER = "INVOICE_LIST_ORDER";
	public final static String ORDER_LIST_ORDER = "ORDER_LIST_ORDER";
	public final static String MEMO_LIST_ORDER = "MEMO_LIST_ORDER";
	public final static String RETURN_LIST_ORDER = "RETURN_LIST_ORDER";
	public final static String COLLECTION_LIST_ORDER = "COLLECTION_LIST_ORDER";
	public final static String DEPOSIT_LIST_ORDER = "DEPOSIT_LIST_ORDER";
	public final static String ESTIMATE_LIST_ORDER = "ESTIMATE_LIST_ORDER";
	public final static String DELIVERY_LIST_ORDER = "DELIVERY_LIST_ORDER";
	public final static String ESTIMATE_PRINT = "ESTIMATE_PRINT";
	/**
	 * The base segmentation identifier; the five DISABLE_LAYOUT_SEGMENTATION_ variants around it
	 * are separate literals. A startsWith test on this value would match all six of them, while
	 * equals matches only this one.
	 */
	public final static String DISABLE_LAYOUT_SEGMENTATION = "DISABLE_LAYOUT_SEGMENTATION";
	public final static String DISABLE_LAYOUT_SEGMENTATION_CHANNEL_PRICE = "DISABLE_LAYOUT_SEGMENTATION_CHANNEL_PRICE";
	/**
	 * Declared between segmentation variants but unrelated in text; its value shares no prefix
	 * with them.
	 */
	public final static String INACTIVATE_PRICE_LIST_SELECTION = "INACTIVATE_PRICE_LIST_SELECTION";
	public final static String DISABLE_LAYOUT_SEGMENTATION_COM_PRICE = "DISABLE_LAYOUT_SEGMENTATION_COM_PRICE";
	public final static String DISABLE_LAYOUT_SEGMENTATION_TAX = "DISABLE_LAYOUT_SEGMENTATION_TAX";
	public final static String DISABLE_LAYOUT_SEGMENTATION_FINAL_PRICE = "DISABLE_LAYOUT_SEGMENTATION_FINAL_PRICE";
	public final static String DISABLE_LAYOUT_SEGMENTATION_IVA = "DISABLE_LAYOUT_SEGMENTATION_IVA";
	public final static String DISABLE_DATE_CHANGE = "DISABLE_DATE_CHANGE";
	public final static String NEW_CLIENT_TRANSACTION_ALLOWED = "NEW_CLIENT_TRANSACTION_ALLOWED";
	public final static String ALLOW_TRANSACTION_CREATE = "ALLOW_TRANSACTION_CREATE";
	/**
	 * ALLOW_QTY_ZERO and ORDER_QTY_ZERO are different strings; ALLOW_QTY_NEGATIVE is declared much
	 * later.
	 */
	public final static String ALLOW_QTY_ZERO = "ALLOW_QTY_ZERO";
	public final static String ORDER_QTY_ZERO = "ORDER_QTY_ZERO";
	/**
	 * Identifiers for length limits; the numeric limits themselves are not held here.
	 */
	public final static String MAX_STATE_LENGTH = "MAX_STATE_LENGTH";
	public final static String MAX_CITY_LENGTH = "MAX_CITY_LENGTH";
	public final static String MAX_NAMES_LENGTH = "MAX_NAMES_LENGTH";
	public final static String INVOICING = "INVOICING";
	/**
	 * The value carries a _2 suffix that the constant name does not show, so stored settings must
	 * contain INVENTORY_CHECK_2 for this constant to match.
	 */
	public final static String INVENTORY_CHECK = "INVENTORY_CHECK_2";
	public final static String INVENTORY_CONTROL = "INVENTORY_CONTROL";
	public final static String INVENTORY_SOURCE = "INVENTORY_SOURCE";
	public final static String RECEIVABLES_CONTROL = "RECEIVABLES_CONTROL";
	public final static String ADD_DELIVERY_FEE_WITH_ITEM = "ADD_DELIVERY_FEE_WITH_ITEM";
	/**
	 * These client address 3 and 4 identifiers are declared apart from address and address 2
	 * earlier in the class.
	 */
	public static final String FIELD_CLIENT_ADDRESS3 = "FIELD_CLIENT_ADDRESS3";
 	public static final String FIELD_CLIENT_ADDRESS4 = "FIELD_CLIENT_ADDRESS4";
	public static final String FIELD_CLIENT_UBICATION_MODE = "FIELD_CLIENT_UBICATION_MODE";
 	public final static String FIELD_CLIENT_REMARK = "FIELD_CLIENT_REMARK";
 	public final static String DECIMAL_QTY = "DECIMAL_QTY";
 	/**
 	 * The DTO_ family starts here and runs to DTO_PRICE_CANT_STEP_ITEM, with one constant in the
 	 * middle whose name begins with an underscore.
 	 */
 	public final static String DTO_SCALE = "DTO_SCALE";
 	/**
 	 * The name begins with an underscore and its value spells CATEGOTY where the name spells
 	 * CATEGORY; only the value's exact letters take part in any comparison.
 	 */
 	public final static String _CATEGORY_PRIORITY = "_CATEGOTY_PRIORITY";
	public final static String DTO_STEP = "DTO_STEP";
 	public final static String DTO_PRODUCT_PRICE = "DTO_PRODUCT_PRICE";
	public final static String DTO_PRODUCT_PRICE_MARCKUP = "DTO_PRODUCT_PRICE_MARCKUP";
	public final static String DTO_INVENTORY_RESERVED = "DTO_INVENTORY_RESERVED";
	public final static String DTO_CANT_MIN = "DTO_CANT_MIN";
	public final static String DTO_MARGIN_COST = "DTO_MARGIN_COST";
	public final static String DTO_TAX = "DTO_TAX";
	public final static String DTO_PRICE_LIST = "DTO_PRICE_LIST";
	public final static String DTO_USER_SCALE = "DTO_USER_SCALE";
	public final static String DTO_PRE_USER_SCALE_SEGMENTATION = "DTO_PRE_USER_SCALE_SEGMENTATION";
	/**
	 * The constant name contains PRE but its value does not, so the stored text is
	 * DTO_PRODUCT_EXCEPTION.
	 */
	public final static String DTO_PRE_PRODUCT_EXCEPTION = "DTO_PRODUCT_EXCEPTION";
	/**
	 * The value begins with VALIDATION_ rather than DTO_, so any filter that selects the DTO_
	 * family by prefix would leave this entry out.
	 */
	public final static String VALIDATION_DTO_PRE_USER = "VALIDATION_DTO_PRE_USER";
	public final static String DTO_USER = "DTO_USER";
	public final static String DTO_COM = "DTO_COM";
 	/**
 	 * Values in this block are distinct literals; none is formed by concatenating another
 	 * constant.
 	 */
 	public final static String DTO_COM_ADJUST = "DTO_COM_ADJUST";
 	public final static String DTO_PRICE_CANT_STEP = "DTO_PRICE_CANT_STEP";
 	public final static String DTO_GIFT = "DTO_GIFT";
 	public final static String DTO_GIFT_STEP = "DTO_GIFT_STEP";
 	public final static String DTO_PRICE_SCALE = "DTO_PRICE_SCALE";
	public final static String DTO_PRICE_CANT_STEP_ITEM = "DTO_PRICE_CANT_STEP_ITEM";
 	public final static String FIELD_CLIENT_TAX = "FIELD_CLIENT_TAX";
 	public final static String FIELD_CLIENT_TAX_CODE = "FIELD_CLIENT_TAX_CODE";
 	/**
 	 * USE_PARENT_CLIENT sits among client field identifiers but carries no FIELD_ prefix.
 	 */
 	public final static String USE_PARENT_CLIENT = "USE_PARENT_CLIENT";
 	public final static String FIELD_CLIENT_TRANSPORT_ZONE = "FIELD_CLIENT_TRANSPORT_ZONE";
 	public final static String PRINTER_TIMEOUT = "PRINTER_TIMEOUT";
 	/**
 	 * The SQL_ identifiers put SQL_ in front of the value of a matching FIELD_CLIENT_ constant,
 	 * e.g. SQL_FIELD_CLIENT_TAX_CODE is SQL_ followed by FIELD_CLIENT_TAX_CODE. The pairing exists
 	 * only in the text; nothing in the class ties the two together.
 	 */
 	public final static String SQL_FIELD_CLIENT_TAX_CODE = "SQL_FIELD_CLIENT_TAX_CODE";
 	public final static String SQL_FIELD_CLIENT_TRANSPORT_ZONE = "SQL_FIELD_CLIENT_TRANSPORT_ZONE";
 	public final static String FIELD_CLIENT_GROUP = "FIELD_CLIENT_GROUP";
 	/**
 	 * The value of MODULE_DISABLED is a prefix of MODULE_DISABLED_BY_TIME, so startsWith or
 	 * contains checks on it match both settings; only equals tells them apart.
 	 */
 	public static final String MODULE_DISABLED = "MODULE_DISABLED";
 	public static final String MODULE_DISABLED_BY_TIME = "MODULE_DISABLED_BY_TIME";

	/**
	 * The block here begins after a blank line but continues the same flat list; grouping by blank
	 * lines carries no meaning to the compiler.
	 */
	public final static String ALLOW_NO_PRICE_LIST = "ALLOW_NO_PRICE_LIST";
	public final static String TRANSACTION_REASESSMENT = "TRANSACTION_REASESSMENT";
	public final static String FIELD_CLIENT_ROUTE2 = "FIELD_CLIENT_ROUTE2";
	public final static String FIELD_CLIENT_COUNTY = "FIELD_CLIENT_COUNTY";
	/**
	 * The value is plural, HIDE_PRICES, while the constant name is singular.
	 */
	public final static String HIDE_PRICE = "HIDE_PRICES";
	public final static String INVOICE_ENABLE_REFERENCE_NUMBER = "INVOICE_ENABLE_REFERENCE_NUMBER";
	/**
	 * Value equals name; this identifier holds no counter or number itself.
	 */
	public final static String CONSECUTIVE = "CONSECUTIVE";
	public final static String SHOW_SEND_EMAIL_PROMPT = "SHOW_SEND_EMAIL_PROMPT";
	/**
	 * Printer and print-scale identifiers through DEFAULT_PRINT_COPIES; PRINTER_TIMEOUT is
	 * declared earlier in the class.
	 */
	public final static String PRINTER_DARKNESS = "PRINTER_DARKNESS";
	public final static String PRINT_SCALE = "PRINT_SCALE";
	public final static String PRINT_PREVIEW_SCALE = "PRINT_PREVIEW_SCALE";
	public final static String DEFAULT_PRINTER_WIDTH = "DEFAULT_PRINTER_WIDTH";
	public final static String MODIFIED_PRINTER_WIDTH = "MODIFIED_PRINTER_WIDTH";
	public final static String COLLECTION_PRINT = "COLLECTION_PRINT";
	public final static String DEFAULT_PRINT_COPIES = "DEFAULT_PRINT_COPIES";
	/**
	 * Four email-validation identifiers, one per document kind; each is a separate literal with
	 * the same _EMAIL_DATA suffix.
	 */
	public final static String VALIDATE_INVOICE_EMAIL_DATA = "VALIDATE_INVOICE_EMAIL_DATA";
	public final static String VALIDATE_ORDER_EMAIL_DATA = "VALIDATE_ORDER_EMAIL_DATA";
	public final static String VALIDATE_COLLECTION_EMAIL_DATA = "VALIDATE_COLLECTION_EMAIL_DATA";
	public final static String VALIDATE_ESTIMATE_EMAIL_DATA = "VALIDATE_ESTIMATE_EMAIL_DATA";

	/**
	 * Client sender, discount and contact field identifiers; most have an SQL_ counterpart right
	 * below built by prefixing SQL_.
	 */
	public final static String FIELD_CLIENT_SENDERNAME = "FIELD_CLIENT_SENDERNAME";
	public final static String FIELD_CLIENT_SENDERPHONE = "FIELD_CLIENT_SENDERPHONE";
	public final static String FIELD_CLIENT_SENDERADDRESS = "FIELD_CLIENT_SENDERADDRESS";
	public final static String FIELD_CLIENT_BOUREAU = "FIELD_CLIENT_BOUREAU";
	public final static String FIELD_CLIENT_CASHDISCOUNT = "FIELD_CLIENT_CASHDISCOUNT";
	public final static String FIELD_CLIENT_TRADEDISCOUNT = "FIELD_CLIENT_TRADEDISCOUNT";
	public final static String FIELD_CLIENT_CONTACTPHONE = "FIELD_CLIENT_CONTACTPHONE";
	public final static String FIELD_CLIENT_CONTACTPHONE2 = "FIELD_CLIENT_CONTACTPHONE2";
	public final static String FIELD_CLIENT_CELLPHONE2 = "FIELD_CLIENT_CELLPHONE2";
	public final static String FIELD_CLIENT_CONTACTEMAIL = "FIELD_CLIENT_CONTACTEMAIL";
	public final static String FIELD_CLIENT_CONTACTEMAIL2 = "FIELD_CLIENT_CONTACTEMAIL2";
	public final static String FIELD_CLIENT_CONTACTNAME = "FIELD_CLIENT_CONTACTNAME";
	public final static String FIELD_CLIENT_CONTACTNAME2 = "FIELD_CLIENT_CONTACTNAME2";
	public final static String FIELD_CLIENT_CONTACTLASTNAME = "FIELD_CLIENT_CONTACTLASTNAME";
	public final static String FIELD_CLIENT_CONTACTLASTNAME2 = "FIELD_CLIENT_CONTACTLASTNAME2";
	/**
	 * SQL_ counterparts for the block above; SQL_FIELD_CLIENT_CONTACTLASTNAME2 is declared much
	 * later, next to the other SQL_ client identifiers.
	 */
	public final static String SQL_FIELD_CLIENT_SENDERNAME = "SQL_FIELD_CLIENT_SENDERNAME";
	public final static String SQL_FIELD_CLIENT_SENDERPHONE = "SQL_FIELD_CLIENT_SENDERPHONE";
	public final static String SQL_FIELD_CLIENT_SENDERADDRESS = "SQL_FIELD_CLIENT_SENDERADDRESS";
	public final static String SQL_FIELD_CLIENT_BOUREAU = "SQL_FIELD_CLIENT_BOUREAU";
	public final static String SQL_FIELD_CLIENT_CASHDISCOUNT = "SQL_FIELD_CLIENT_CASHDISCOUNT";
	public final static String SQL_FIELD_CLIENT_TRADEDISCOUNT = "SQL_FIELD_CLIENT_TRADEDISCOUNT";
	public final static String SQL_FIELD_CLIENT_CONTACTPHONE = "SQL_FIELD_CLIENT_CONTACTPHONE";
	public final static String SQL_FIELD_CLIENT_CONTACTPHONE2 = "SQL_FIELD_CLIENT_CONTACTPHONE2";
	public final static String SQL_FIELD_CLIENT_CELLPHONE2 = "SQL_FIELD_CLIENT_CELLPHONE2";
	public final static String SQL_FIELD_CLIENT_CONTACTEMAIL = "SQL_FIELD_CLIENT_CONTACTEMAIL";
	public final static String SQL_FIELD_CLIENT_CONTACTEMAIL2 = "SQL_FIELD_CLIENT_CONTACTEMAIL2";
	public final static String SQL_FIELD_CLIENT_CONTACTNAME = "SQL_FIELD_CLIENT_CONTACTNAME";
	public final static String SQL_FIELD_CLIENT_CONTACTNAME2 = "SQL_FIELD_CLIENT_CONTACTNAME2";
	public final static String SQL_FIELD_CLIENT_CONTACTLASTNAME = "SQL_FIELD_CLIENT_CONTACTLASTNAME";
	public final static String ENABLE_DEPARTMENTS_STORE = "ENABLE_DEPARTMENTS_STORE";
	/**
	 * These S3_ constants hold only the names of storage settings; the strings themselves are the
	 * literal names, not any configured value.
	 */
	public final static String S3_SECRET_KEY = "S3_SECRET_KEY";
	public final static String S3_SESSION_TOKEN = "S3_SESSION_TOKEN";
	public final static String S3_ENDPOINT = "S3_ENDPOINT";
	public final static String S3_REGION = "S3_REGION";
	/**
	 * The FRECUENCY_ spelling matches the tracking identifier at the top of the class, and stored
	 * settings must use this same spelling to match.
	 */
	public final static String FRECUENCY_SEND_PHOTO_TO_S3 = "FRECUENCY_SEND_PHOTO_TO_S3";
	public final static String FRECUENCY_ALARM_SEND_PHOTO_TO_S3 = "FRECUENCY_ALARM_SEND_PHOTO_TO_S3";
	public final static String FRECUENCY_SEND_PHOTO_TO_SERVER = "FRECUENCY_SEND_PHOTO_TO_SERVER";
	public final static String S3_BUCKET = "S3_BUCKET";
	public final static String DELIVERY_EVENT_MANDATORY_PHOTO = "DELIVERY_EVENT_MANDATORY_PHOTO";
	/**
	 * Timer and price-keeping identifiers are plain names with no encoded schedule or value.
	 */
	public final static String TIMER_EVENTS = "TIMER_EVENTS";
	public final static String KEEP_LAST_PRICE_BY_CLIENT = "KEEP_LAST_PRICE_BY_CLIENT";
	public final static String ENABLE_PO_NUMBER = "ENABLE_PO_NUMBER";
 	public final static String OPENING_DISABLED = "OPENING_DISABLED";
 	public final static String SCHEDULES_DISABLED = "SCHEDULES_DISABLED";
	public final static String REAL_TIME_INVENTORY = "REAL_TIME_INVENTORY";
	public final static String UPDATE_STOCK_ONLINE = "UPDATE_STOCK_ONLINE";
	/**
	 * Inventory-related identifiers; INVENTORY_CONTROL and INVENTORY_SOURCE are declared earlier
	 * with the other inventory names.
	 */
	public final static String SUBTRACT_UNSYNCED_TRANSACTIONS_INVENTORY = "SUBTRACT_UNSYNCED_TRANSACTIONS_INVENTORY";
	/**
	 * Ship destination and second ship date field identifiers; value equals name.
	 */
	public final static String FIELD_SHIP_DESTINANTION_NAME = "FIELD_SHIP_DESTINANTION_NAME";
	public final static String FIELD_SHIP_DATE_2 = "FIELD_SHIP_DATE_2";
 	public static final String VISIT_SEND_ACTION = "VISIT_SEND_ACTION";
	public static final String SELECT_VISIT_TYPE_NEWNESS = "SELECT_VISIT_TYPE_NEWNESS";
	public static final String CREATE_RECEIVABLE_FROM_ORDER = "CREATE_RECEIVABLE_FROM_ORDER";
	public final static String SHOW_PRODUCT_COST = "SHOW_PRODUCT_COST";
	public final static String SHOW_PRODUCT_PROMO = "SHOW_PRODUCT_PROMO";
	/**
	 * Detail-add-style and grouping identifiers for estimates, invoices and orders; the invoice
	 * add-style identifier is declared near the top.
	 */
	public final static String ESTIMATE_DETAIL_ADD_STYLE = "ESTIMATE_DETAIL_ADD_STYLE";
	public final static String GROUPING_ESTIMATE_DETAIL = "GROUPING_ESTIMATE_DETAIL";
	public final static String GROUPING_INVOICE_DETAIL = "GROUPING_INVOICE_DETAIL";
	public final static String GROUPING_ORDER_DETAIL = "GROUPING_ORDER_DETAIL";
	/**
	 * GPS identifiers; each is only a name, with intervals, distances and accuracy read elsewhere.
	 */
	public static final String GPS_INTERVAL = "GPS_INTERVAL";
	public static final String GPS_PRIORITY = "GPS_PRIORITY";
	public static final String GPS_FASTEST_INTERVAL = "GPS_FASTEST_INTERVAL";
	public static final String GPS_MIN_DISTANCE = "GPS_MIN_DISTANCE";
	/**
	 * The value drops every underscore, GPSUPDATEMODE, unlike the constant name and the
	 * neighbouring GPS_ values.
	 */
	public static final String GPS_UPDATE_MODE = "GPSUPDATEMODE";
	public static final String GPS_ACCURACY = "GPS_ACCURACY";
	public static final String MAP_MODE= "MAP_MODE";
	public static final String ENABLED_MAP_SERVICES = "ENABLED_MAP_SERVICES";
	public static final String ORDER_DETAIL_ADD_STYLE = "ORDER_DETAIL_ADD_STYLE";
	public static final String BAR_CODE_FOR_LINES = "BAR_CODE_FOR_LINES";
	public static final String FIELD_CLIENT_NEIGHBORHOOD = "FIELD_CLIENT_NEIGHBORHOOD";
	/**
	 * The value of QUICK_CAPTURE is a prefix of QUICK_CAPTURE_FIELD, so prefix matching cannot
	 * separate them.
	 */
	public final static String QUICK_CAPTURE_FIELD = "QUICK_CAPTURE_FIELD";
	public final static String QUICK_CAPTURE = "QUICK_CAPTURE";
	public final static String STATEMENT_INFO = "STATEMENT_INFO";
	public static final String ALLOW_CLIENT_CREATE = "ALLOW_CLIENT_CREATE";
	public static final String ALLOW_CLIENT_UPDATE = "ALLOW_CLIENT_UPDATE";
	/**
	 * CURRENCY_SYMBOL is a prefix of CURRENCY_SYMBOL_FORMAT; exact comparison is needed to tell
	 * them apart.
	 */
	public final static String CURRENCY_SYMBOL = "CURRENCY_SYMBOL";
	public final static String CURRENCY_SYMBOL_FORMAT = "CURRENCY_SYMBOL_FORMAT";
	public final static String CLIENT_LIST_ORDER = "CLIENT_LIST_ORDER";
	public final static String CLIENT_LIST_MSG4 = "CLIENT_LIST_MSG4";
	/**
	 * An identifier only; the record count it names is not fixed here.
	 */
	public final static String LIST_RECORD_SIZE = "LIST_RECORD_SIZE";
	public final static String COLLECTION_FULL_PAYMENT = "COLLECTION_FULL_PAYMENT";
	public final static String COLLECTION_ALLOW_ADVANCE = "COLLECTION_ALLOW_ADVANCE";
	public final static String ALLOW_DEPOSIT_WITHOUT_DETAILS = "ALLOW_DEPOSIT_WITHOUT_DETAILS";
	public final static String PRODUCT_LIST_NAME = "PRODUCT_LIST_NAME";
	public final static String PRODUCT_LIST_REMARK = "PRODUCT_LIST_REMARK";
	public final static String PRODUCT_LIST_ADD_ITEMS = "PRODUCT_LIST_ADD_ITEMS";
	public final static String PRODUCT_ISNEW_DAYS = "PRODUCT_ISNEW_DAYS";
	public static final String LIST_VISITS_WITHOUT_TRANSACTION = "LIST_VISITS_WITHOUT_TRANSACTION";
	/**
	 * Value equals name; no item name or model is embedded in these identifiers.
	 */
	public static final String EXPIRED_RETURN_ITEM_NAME = "EXPIRED_RETURN_ITEM_NAME";
	public static final String LIQ_MODEL = "LIQ_MODEL";
	public static final String RULES_MODE = "RULES_MODE";
	/**
	 * Transaction permission identifiers; ALLOW_TRANSACTION_CREATE is declared much earlier.
	 */
	public static final String ALLOW_TRANSACTION_DUPLICATE = "ALLOW_TRANSACTION_DUPLICATE";
	public static final String ALLOW_TRANSACTION_VOID = "ALLOW_TRANSACTION_VOID";
	public static final String BLOCK_NEGATIVE_PRICE = "BLOCK_NEGATIVE_PRICE";
	public static final String BLOCK_DRAFT_VISITS = "BLOCK_DRAFT_VISITS";
	public static final String PRODUCT_PRICE_PRIORITY = "PRODUCT_PRICE_PRIORITY";
	public static final String ALLOW_RETURNS = "ALLOW_RETURNS";
	/**
	 * These strings are usable as case labels in a switch on a String because every field here is
	 * a compile-time constant.
	 */
	public final static String SEND_TRANSACTION = "SEND_TRANSACTION";
	public final static String USE_AUTOCOMPLETE_ECONOMICACTIVITY = "USE_AUTOCOMPLETE_ECONOMICACTIVITY";
	public static final String CANCEL_TRANSACTION = "CANCEL_TRANSACTION";
	public final static String SHOW_DETAIL_LIST_OPTIONAL_FIELD = "SHOW_DETAIL_LIST_OPTIONAL_FIELD";
	public final static String CLIENT_LIST_NAME = "CLIENT_LIST_NAME";
	public final static String CLIENT_SURVEYS_FILTER = "CLIENT_SURVEYS_FILTER";
	public final static String CLIENT_ACTIVITIES_FILTER = "CLIENT_ACTIVITIES_FILTER";
	public final static String CLIENT_CONTACTS_ENABLE = "CLIENT_CONTACTS_ENABLE";
	/**
	 * Two sync identifiers that differ only in their final word.
	 */
	public static final String SYNC_IN_BG = "SYNC_IN_BG";
	public static final String SYNC_IN_DASH = "SYNC_IN_DASH";
	public static final String UPDATE_BRANCH_NAME_WITH_NAME = "UPDATE_BRANCH_NAME_WITH_NAME";
	/**
	 * The identifier text has no version number in it; any version check uses data read elsewhere.
	 */
	public static final String ALERT_UPDATE_FOR_VERSION = "ALERT_UPDATE_FOR_VERSION";
	public static final String REQ_PAYMENT = "REQ_PAYMENT";
 	/**
 	 * ALLOW_TRANSACTION_WITHOUT_OPENING_DAY and ALLOW_VISIT_WITHOUT_OPEN_DAY word the day
 	 * differently, OPENING_DAY versus OPEN_DAY, and only these exact spellings match.
 	 */
 	public static final String ALLOW_TRANSACTION_WITHOUT_OPENING_DAY = "ALLOW_TRANSACTION_WITHOUT_OPENING_DAY";
 	public static final String ALLOW_VISIT_WITHOUT_OPEN_DAY = "ALLOW_VISIT_WITHOUT_OPEN_DAY";
 	public static final String ALLOW_ZERO_GROSS = "ALLOW_ZERO_GROSS";

 	/**
 	 * The country, region and delivery identifiers below are each separated by blank lines but
 	 * form one sequence of plain constants.
 	 */
 	public static final String FIELD_CLIENT_COUNTRY = "FIELD_CLIENT_COUNTRY";

 	/**
 	 * FIELD_DELIVERY_ identifiers share no prefix with FIELD_CLIENT_, so a client-field prefix
 	 * filter skips them.
 	 */
 	public static final String FIELD_DELIVERY_ZONE = "FIELD_DELIVERY_ZONE";

 	public static final String FIELD_CLIENT_REGION = "FIELD_CLIENT_REGION";

 	public static final String FIELD_DELIVERY_REGION = "FIELD_DELIVERY_REGION";

 	public static final String FIELD_DELIVERY_STATE = "FIELD_DELIVERY_STATE";

 	/**
 	 * TRN_SOURCE and TAX_SOURCE differ only in their first word.
 	 */
 	public static final String TRN_SOURCE = "TRN_SOURCE";

	public static final String TAX_SOURCE = "TAX_SOURCE";

	public static final String CONFIRM_ADDRESS_ON_CHECKOUT = "CONFIRM_ADDRESS_ON_CHECKOUT";
	public static final String FIELD_DEPOSIT_BANK = "FIELD_DEPOSIT_BANK";
	public static final String DASHBOARD_SHOW_NETVALUE = "DASHBOARD_SHOW_NETVALUE";

	/**
	 * Value equals name; the restriction it names is applied wherever the setting is read.
	 */
	public static final String DENY_SEVERAL_TRANSACTIONS_IN_DAY = "DENY_SEVERAL_TRANSACTIONS_IN_DAY";

	public static final String USE_ADDRESS_FIELD_CONVENTIONS = "USE_ADDRESS_FIELD_CONVENTIONS";

	/**
	 * MOBILE_UPDATE_DETAIL_ACCESS differs from MOBILE_UPDATE_ACCESS, declared later, by the DETAIL
	 * word only.
	 */
	public static final String MOBILE_UPDATE_DETAIL_ACCESS = "MOBILE_UPDATE_DETAIL_ACCESS";
	public static final String RESTRICT_IF_DATE_OLDER_THAN_CLIENT_FIELD = "RESTRICT_IF_DATE_OLDER_THAN_CLIENT_FIELD";
	public static final String RESTRICT_TRANSACTION_ON_LEAD = "RESTRICT_TRANSACTION_ON_LEAD";
	public static final String FIELD_PAYMENT_METHODS = "FIELD_PAYMENT_METHODS";
	public static final String COLLECTION_MODE_SETTING = "COLLECTION_MODE_SETTING";
	/**
	 * Separate from ALLOW_QTY_ZERO; the two identifiers share no value.
	 */
	public static final String ALLOW_QTY_NEGATIVE = "ALLOW_QTY_NEGATIVE";
	public static final String KEYBOARD_FILTER_INPUT_TYPE = "KEYBOARD_FILTER_INPUT_TYPE";
	public static final String GET_STOCK_ON_LIST = "GET_STOCK_ON_LIST";
	/**
	 * Treatment, display name and document-type identifiers, each with a matching SQL_ identifier
	 * further down.
	 */
	public static final String FIELD_CLIENT_TREATMENT = "FIELD_CLIENT_TREATMENT";
	public static final String FIELD_CLIENT_DISPLAYNAME = "FIELD_CLIENT_DISPLAYNAME";
	public static final String FIELD_CLIENT_DOC_TYPE = "FIELD_CLIENT_DOC_TYPE";

	/**
	 * Economic-activity, delivery, branch and payment identifiers; value equals name in each case.
	 */
	public static final String FIELD_CLIENT_ECONOMICACTIVITY = "FIELD_CLIENT_ECONOMICACTIVITY";
	public static final String FIELD_CLIENT_DELIVERY_DAY = "FIELD_CLIENT_DELIVERY_DAY";
	public static final String FIELD_CLIENT_DELIVERY_TIME = "FIELD_CLIENT_DELIVERY_TIME";
	public static final String FIELD_CLIENT_BRANCH_CODE = "FIELD_CLIENT_BRANCH_CODE";
	public static final String FIELD_CLIENT_PAYMENTFORM = "FIELD_CLIENT_PAYMENTFORM";
	public static final String FIELD_CLIENT_PAYMENTPERIOD = "FIELD_CLIENT_PAYMENTPERIOD";
	public static final String FIELD_CLIENT_SECTOR = "FIELD_CLIENT_SECTOR";
	public static final String FIELD_CLIENT_SHIP_ADDRESS_ZONE = "FIELD_CLIENT_SHIP_ADDRESS_ZONE";

	/**
	 * Ship-address identifiers for state, city, zip, address lines and country; the address 2
	 * variant lives far above, beside the collection identifiers.
	 */
	public static final String FIELD_CLIENT_SHIPSTATE = "FIELD_CLIENT_SHIPSTATE";
	public static final String FIELD_CLIENT_SHIPCITY = "FIELD_CLIENT_SHIPCITY";
	public static final String FIELD_CLIENT_SHIPZIPCODE = "FIELD_CLIENT_SHIPZIPCODE";
	public static final String FIELD_CLIENT_SHIPADDRESSHOME = "FIELD_CLIENT_SHIPADDRESSHOME";
	public static final String FIELD_CLIENT_SHIPADDRESS = "FIELD_CLIENT_SHIPADDRESS";
	public static final String FIELD_CLIENT_SHIPADDRESS3 = "FIELD_CLIENT_SHIPADDRESS3";
	public static final String FIELD_CLIENT_SHIPADDRESS4 = "FIELD_CLIENT_SHIPADDRESS4";
	public static final String FIELD_CLIENT_SHIPCOUNTRY = "FIELD_CLIENT_SHIPCOUNTRY";

	/**
	 * SHOW_STATUS is a prefix-free neighbour of SHOW_STOCK_STATUS; neither value starts with the
	 * other.
	 */
	public static final String SHOW_STATUS = "SHOW_STATUS";
	public static final String SHOW_STOCK_STATUS = "SHOW_STOCK_STATUS";
	public static final String ALLOW_ATTACH_DOC = "ALLOW_ATTACH_DOC";
	/**
	 * SQL_ counterparts of client field identifiers; SQL_FIELD_CLIENT_ROUTE has no
	 * FIELD_CLIENT_ROUTE partner here, only FIELD_CLIENT_ROUTE2.
	 */
	public static final String SQL_FIELD_CLIENT_CODE = "SQL_FIELD_CLIENT_CODE";
	public static final String SQL_FIELD_CLIENT_NAME = "SQL_FIELD_CLIENT_NAME";
	public static final String SQL_FIELD_CLIENT_DISPLAYNAME = "SQL_FIELD_CLIENT_DISPLAYNAME";
	public static final String SQL_FIELD_CLIENT_PAYMENTFORM = "SQL_FIELD_CLIENT_PAYMENTFORM";
	public static final String SQL_FIELD_CLIENT_PAYMENTPERIOD = "SQL_FIELD_CLIENT_PAYMENTPERIOD";
	public static final String SQL_FIELD_CLIENT_SECTOR = "SQL_FIELD_CLIENT_SECTOR";
	public static final String SQL_FIELD_CLIENT_ROUTE = "SQL_FIELD_CLIENT_ROUTE";
	public static final String SQL_FIELD_CLIENT_REGION = "SQL_FIELD_CLIENT_REGION";
	public static final String SQL_FIELD_CLIENT_ZONE = "SQL_FIELD_CLIENT_ZONE";
	public static final String SQL_FIELD_CLIENT_NAME2 = "SQL_FIELD_CLIENT_NAME2";
	public static final String SQL_FIELD_CLIENT_LAST_NAME2 = "SQL_FIELD_CLIENT_LAST_NAME2";
	public static final String SQL_FIELD_CLIENT_LAST_NAME = "SQL_FIELD_CLIENT_LAST_NAME";
	public static final String SQL_FIELD_CLIENT_ADDRESS = "SQL_FIELD_CLIENT_ADDRESS";
	public static final String SQL_FIELD_CLIENT_ADDRESS2 = "SQL_FIELD_CLIENT_ADDRESS2";
	public static final String SQL_FIELD_CLIENT_ADDRESS3 = "SQL_FIELD_CLIENT_ADDRESS3";
	public static final String SQL_FIELD_CLIENT_ADDRESS4 = "SQL_FIELD_CLIENT_ADDRESS4";
	public static final String SQL_FIELD_CLIENT_NEIGHBORHOOD = "SQL_FIELD_CLIENT_NEIGHBORHOOD";
	public static final String SQL_FIELD_CLIENT_CITY = "SQL_FIELD_CLIENT_CITY";
	public static final String SQL_FIELD_CLIENT_STATE = "SQL_FIELD_CLIENT_STATE";
	public static final String SQL_FIELD_CLIENT_ZIPCODE = "SQL_FIELD_CLIENT_ZIPCODE";
	public static final String SQL_FIELD_CLIENT_COUNTRY = "SQL_FIELD_CLIENT_COUNTRY";
	public static final String SQL_FIELD_CLIENT_COUNTY = "SQL_FIELD_CLIENT_COUNTY";
	public static final String SQL_FIELD_CLIENT_EMAIL = "SQL_FIELD_CLIENT_EMAIL";
	public static final String SQL_FIELD_CLIENT_PHONE = "SQL_FIELD_CLIENT_PHONE";
	public static final String SQL_FIELD_CLIENT_GROUP = "SQL_FIELD_CLIENT_GROUP";
	public static final String SQL_FIELD_CLIENT_DOC_TYPE = "SQL_FIELD_CLIENT_DOC_TYPE";
	public static final String SQL_FIELD_CLIENT_TAX = "SQL_FIELD_CLIENT_TAX";
	public static final String SQL_FIELD_CLIENT_CLIENTCHANNEL = "SQL_FIELD_CLIENT_CLIENTCHANNEL";
	public static final String SQL_FIELD_CLIENT_CLIENTSUBCHANNEL = "SQL_FIELD_CLIENT_CLIENTSUBCHANNEL";
	public static final String SQL_FIELD_CLIENT_ALTPHONE = "SQL_FIELD_CLIENT_ALTPHONE";
	public static final String SQL_FIELD_CLIENT_CONTACTLASTNAME2 = "SQL_FIELD_CLIENT_CONTACTLASTNAME2";
	public static final String SQL_FIELD_CLIENT_BRANCH_CODE = "SQL_FIELD_CLIENT_BRANCH_CODE";
	public static final String SQL_FIELD_CLIENT_TREATMENT = "SQL_FIELD_CLIENT_TREATMENT";

	/**
	 * More SQL_ client identifiers following the same SQL_ plus field-value pattern.
	 */
	public static final String SQL_FIELD_CLIENT_ID = "SQL_FIELD_CLIENT_ID";
	public static final String SQL_FIELD_CLIENT_FAX = "SQL_FIELD_CLIENT_FAX";
	public static final String SQL_FIELD_CLIENT_CREDITLIMIT = "SQL_FIELD_CLIENT_CREDITLIMIT";
	public static final String SQL_FIELD_CLIENT_SALES_TAX_ID = "SQL_FIELD_CLIENT_SALES_TAX_ID";
	public static final String SQL_FIELD_CLIENT_REMARK = "SQL_FIELD_CLIENT_REMARK";
	public static final String SQL_FIELD_CLIENT_DELIVERY_DAY = "SQL_FIELD_CLIENT_DELIVERY_DAY";
	public static final String SQL_FIELD_CLIENT_DELIVERY_TIME = "SQL_FIELD_CLIENT_DELIVERY_TIME";
	public static final String SQL_FIELD_CLIENT_ECONOMICACTIVITY = "SQL_FIELD_CLIENT_ECONOMICACTIVITY";
	/**
	 * SQL_ ship-address identifiers; each pairs with the FIELD_CLIENT_SHIP constant of the same
	 * suffix.
	 */
	public static final String SQL_FIELD_CLIENT_SHIPADDRESS = "SQL_FIELD_CLIENT_SHIPADDRESS";
	public static final String SQL_FIELD_CLIENT_SHIPADDRESS2 = "SQL_FIELD_CLIENT_SHIPADDRESS2";
	public static final String SQL_FIELD_CLIENT_SHIPADDRESS3 = "SQL_FIELD_CLIENT_SHIPADDRESS3";
	public static final String SQL_FIELD_CLIENT_SHIPADDRESS4 = "SQL_FIELD_CLIENT_SHIPADDRESS4";
	public static final String SQL_FIELD_CLIENT_SHIPZIPCODE = "SQL_FIELD_CLIENT_SHIPZIPCODE";
	public static final String SQL_FIELD_CLIENT_SHIPADDRESSHOME = "SQL_FIELD_CLIENT_SHIPADDRESSHOME";
	public static final String SQL_FIELD_CLIENT_SHIPSTATE = "SQL_FIELD_CLIENT_SHIPSTATE";
	public static final String SQL_FIELD_CLIENT_SHIPCITY = "SQL_FIELD_CLIENT_SHIPCITY";
	public static final String SQL_FIELD_CLIENT_SHIP_ADDRESS_ZONE = "SQL_FIELD_CLIENT_SHIP_ADDRESS_ZONE";


	/**
	 * The SQL_ country identifier for shipping sits apart after two blank lines but follows the
	 * same pattern.
	 */
	public static final String SQL_FIELD_CLIENT_SHIPCOUNTRY = "SQL_FIELD_CLIENT_SHIPCOUNTRY";

	/**
	 * DISABLE_CONVERT_TO_ORDER and DISABLE_CONVERT_TO_INVOICE differ only in their final word.
	 */
	public static final String DISABLE_CONVERT_TO_ORDER = "DISABLE_CONVERT_TO_ORDER";

	public static final String DISABLE_CONVERT_TO_INVOICE = "DISABLE_CONVERT_TO_INVOICE";
	/**
	 * SUGGEST_ identifiers; SUGGEST_TRANSACTION names a setting while the three after it name
	 * further values, with none of them holding data.
	 */
	public static final String SUGGEST_TRANSACTION = "SUGGEST_TRANSACTION";
	public static final String SUGGEST_TIME = "SUGGEST_TIME";
	public static final String SUGGEST_INCREMENT = "SUGGEST_INCREMENT";
	public static final String SUGGEST_MAX_NUM_REFERENCES = "SUGGEST_MAX_NUM_REFERENCES";
	/**
	 * HIDE_STOCK differs from HIDE_PRICES in both word and plural form.
	 */
	public static final String HIDE_STOCK = "HIDE_STOCK";
	public static final String SURVEY_VALIDATION = "SURVEY_VALIDATION";
	public static final String MOBILE_UPDATE_ACCESS = "MOBILE_UPDATE_ACCESS";

	/**
	 * Value equals name; the action taken without a fix is decided by the code that reads the
	 * setting.
	 */
	public static final String NO_GPS_ACTION = "NO_GPS_ACTION";
	public static final String INVOICE_PRINT = "INVOICE_PRINT";
	/**
	 * REMIND_CLOSE_DAY is a suffix of HOUR_REMIND_CLOSE_DAY, so a contains check on it matches
	 * both.
	 */
	public static final String REMIND_CLOSE_DAY = "REMIND_CLOSE_DAY";
	public static final String HOUR_REMIND_CLOSE_DAY = "HOUR_REMIND_CLOSE_DAY";

	public static final String REMIND_FILTER = "REMIND_FILTER";
	/**
	 * Product list order joins the other _LIST_ORDER identifiers by suffix only.
	 */
	public static final String PRODUCT_LIST_ORDER =  "PRODUCT_LIST_ORDER";
	public static final String FIELD_PRODUCT_DISCOUNT =  "FIELD_PRODUCT_DISCOUNT";
	public static final String FIELD_PRODUCT_PRICE =  "FIELD_PRODUCT_PRICE";
	/**
	 * PRICES_LIST_MODEL uses PRICES_LIST while FIELD_PRICE_LIST earlier uses PRICE_LIST; both
	 * spellings are fixed in the values.
	 */
	public static final String PRICES_LIST_MODEL =  "PRICES_LIST_MODEL";

	public final static String ALLOW_LOWER_PRICE = "ALLOW_LOWER_PRICE";
	/**
	 * The value starts with UPDATE_LIST_, which the constant name does not show.
	 */
	public static final String DRAG_AND_RELEASE_EVENT = "UPDATE_LIST_DRAG_AND_RELEASE_EVENT";

	/**
	 * An identifier for a stored time difference; the delta itself is not held here.
	 */
	public static final String MOBILE_SERVER_TIME_DELTA = "MOBILE_SERVER_TIME_DELTA";

	/**
	 * The value reads APPLICATION_SALES_MODULE_COLLECTION_ENABLED, in a different word order from
	 * the constant name, so stored data must follow the value.
	 */
	public static final String SALES_COLLECTION_MODULE_ENABLED = "APPLICATION_SALES_MODULE_COLLECTION_ENABLED";

	public static final String ALLOW_ROUTE_ASSIGNMENT = "ALLOW_ROUTE_ASSIGNMENT";

	/**
	 * Value equals name; the identifier is independent of COLLECTION_MODE_SETTING.
	 */
	public static final String COLLECTIONS_MULTIPLE = "COLLECTIONS_MULTIPLE";

	/**
	 * PORTAL_ is the only prefix of its kind in the class; the identifier holds no amount.
	 */
	public static final String PORTAL_FREE_SHIPPING_MIN = "PORTAL_FREE_SHIPPING_MIN";
 
 	public static final String SHOW_PENDING_VALUE_IN_PAYMENT_TYPE_SCREEN = "SHOW_PENDING_VALUE_IN_PAYMENT_TYPE_SCREEN";

	/**
	 * The last identifier; adding another constant below keeps the class a plain list, and
	 * compiled callers that use a changed value only see the change after recompiling.
	 */
	public static final String COLLECTION_REJECT_PAST_REF_DATE = "COLLECTION_REJECT_PAST_REF_DATE";


}
