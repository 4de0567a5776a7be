package com.prideza.core.view;

/**
 * Callbacks receive the Pager itself, so one listener can serve several pagers.
 */
public interface OnPageChangeListener {

	/**
	 * Event triggered when a page is changed
	 * 
	 * @param pager
	 *            handling pager object
	 */
	void onPageChange(Pager pager);

	/**
	 * Event triggered when the number of pages is changed
	 * 
	 * @param pager
	 *            handling pager object
	 */
	void onPageCountChange(Pager pager);

}
