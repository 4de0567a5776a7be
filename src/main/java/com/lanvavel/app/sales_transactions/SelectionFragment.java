/*
 * Abstract base for fragments that report their selected option as a string.
 */
package com.lanvavel.app.sales_transactions;

import androidx.fragment.app.Fragment;

abstract class SelectionFragment extends Fragment {
    public abstract String getSelectedOption();
}
