/*
 * Lets a memo row report a checkbox toggle; the fragment returns the pick order.
 */
package com.lanvavel.app.payments

interface OnMemoSelectedListener {
    fun onMemoSelected(memoId: Int?): Int
}
