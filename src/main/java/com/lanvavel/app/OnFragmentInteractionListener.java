/*
 * Single callback through which a fragment reports an interaction to its host; type is one of the
 * codes below, and object is a payload whose meaning depends on that code.
 */
package com.lanvavel.app;

public interface OnFragmentInteractionListener {
    public void onGenericFragmentInteraction(long type, Object object);

    /**
     * Values are unique but not in declared order, and 5 and 11 are unused; a new code must take a
     * value not already listed, since the host tells interactions apart only by this number.
     */
    static final long CANCEL = 0;
    static final long OPEN_CLIENT_FILTERS = 1;
    static final long OPEN_CLIENT_SELECTION = 2;
    static final long CLOSE_CLIENT_SELECTION = 3;
    static final long CLOSE_CLIENT_SELECTION_ANIMATION_END = 4;
    static final long APPLY_PRODUCT_FILTERS = 7;
    static final long CLOSE_ENTER_NOTE = 6;
    static final long COMPLETE = 8;
    static final long DRAFT = 9;
    static final long SHOW_CHANGE_EMAIL_ADDRESS= 10;
    static final long HIDE_MAIL = 17;
    static final long SHOW_CHANGE_SHIPPING_ADDRESS = 12;
    static final long EDIT_SHIPPING_ADDRESS = 22;
    static final long SHOW_CHANGE_PAYFORM = 14;
    static final long OK = 13;
    static final long PAY_WITH_CARD = 18;
    static final long PAY_WITH_MEMO = 26;
    static final long PAY_WITH_CASH = 20;
    static final long PAY_WITH_OTHER = 21;
    static final long PAY_WITH_CHECK = 19;
    static final long ACTION_COMPLETE = 27;
    static final long ADD_FIRST_PAYMENT_METHOD = 15;
    static final long ADD_PAYMENT_METHOD = 16;
    static final long SHOW_MAP = 23;
    static final long SEE_PICK_LIST = 24;
    static final long CLOSE_VISIT = 25;

}
