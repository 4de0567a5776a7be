/*
 * Hands out one fragment per tab, creating each on first request and returning that same instance
 * on every later call.
 */
package com.lanvavel.app;

import androidx.fragment.app.Fragment;

import com.lanvavel.app.clients.ClientsFragment;
import com.lanvavel.app.toplevel_ui.DashboardFragment;
import com.lanvavel.app.toplevel_ui.MoreFragment;
import com.lanvavel.app.toplevel_ui.history_tab.HistoryFragment2;

public class TabsFactory {

    public static final int DASHBOARD_FRAGMENT = 0;
    public static final int HISTORY_FRAGMENT = 1;
    public static final int CLIENTS_FRAGMENT = 2;
    public static final int MORE_FRAGMENT = 3;
    /**
     * Static caches that stay null until first requested; nothing in this class clears them, so
     * they outlive the activity that first showed them.
     */
    static Fragment dashBoardFragment;
    static Fragment historyFragment;
    static Fragment clientsFragment;
    static Fragment moreFragment;


    /**
     * The tab index must be one of the four constants, 0 to 3; any other value matches no case and
     * returns null. For example, asking for HISTORY_FRAGMENT twice returns the same
     * HistoryFragment2 both times.
     */
    public static Fragment getTabsFragment(int currentTab) {
        Fragment fragment = null;
        switch (currentTab) {
            case DASHBOARD_FRAGMENT:
                if (dashBoardFragment == null) {
                    dashBoardFragment = new DashboardFragment();
                }
                fragment = dashBoardFragment;
                break;
            case HISTORY_FRAGMENT:
                if (historyFragment == null) {
                    historyFragment = new HistoryFragment2();
                }
                fragment = historyFragment;
                break;
            case CLIENTS_FRAGMENT:
                if (clientsFragment == null) {
                    clientsFragment = new ClientsFragment();
                }
                fragment = clientsFragment;
                break;
            case MORE_FRAGMENT:
                if (moreFragment == null) {
                    moreFragment = new MoreFragment();
                }
                fragment = moreFragment;
                break;

        }
        return fragment;
    }

}
