package com.lanvavel.res.util;

/**
 * Names shared by the activities that start one another.
 */
public class ActivityCodes {

    /**
     * Keys of the intent extras and fragment arguments.
     */
    public static class IntentExtrasNames {
        /** long: id of the product to show or order. */
        public static final String PRODUCT_ID = "product_id";
        /** long: id of the transaction detail (line) being edited. */
        public static final String DETAIL_ID = "detail_id";
        /** int: 1 asks the tabs screen to sync when it opens. */
        public static final String SYNC = "sync";
    }
}
