/*
 * Callback for a clients fragment reporting a selected id and its creation.
 */
package com.lanvavel.app.clients;

public interface OnClientsFragmentSelectionListener {
    public void onClientsFragmentSelection(long id);
    public void onClientsFragmentCreated();
}
