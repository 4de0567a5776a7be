/*
 * Runs the create-or-edit client flow. A main client form fragment fills the container, and
 * payment method, contact, billing address and ship-to address screens are added on top of it when
 * the form asks for them. Each sub-screen reports back through its listener with a code and
 * optional ContentValues. Those values are merged into the client held by the main form, then the
 * sub-screen is removed and the form refreshed. A negative clientId marks a client not yet stored,
 * which decides the toolbar titles and which discard call is made. Saving inserts the client, then
 * opens it by the id found in the new_client_id preferences and finishes.
 */
package com.lanvavel.app.clients;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.BaseActivity;
import com.prideza.app.interfaces.OnVisitFinishListener;
import com.prideza.core.modulemanager.ModuleCodes;
import com.prideza.core.visitmanager.Client;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.entities.Address;
import com.lanvavel.res.util.AlertDialogFragment;
import com.lanvavel.res.util.UIUtils;

public class NewClientActivity extends BaseActivity implements NewShipToAddressFragment.OnNewShipToAddressFragmentInteraction, NewClientFragment.OnNewClientFragmentInteractionListener, NewPaymentMethodFragment.OnNewPaymentMethodFragmentInteractionListener, NewContactFragment.OnNewContactFragmentInteractionListener, NewAddressFragment.OnNewAddressFragmentInteractionListener {
    /**
     * Id of the client being created or edited. It is -1 from the intent when none is given, may
     * be replaced by the saved state on recreation, and may be replaced by the server id after a
     * save.
     */
    long clientId;
    private Toolbar toolbar;
    private boolean editClient;
    /**
     * References to the sub-screens. Each is set when its screen is first shown and stays set
     * after removal, so the code checks isVisible, not null, to tell whether one is open.
     */
    NewPaymentMethodFragment newPaymentFragment;
    NewContactFragment newContactFragment;
    NewShipToAddressFragment newShipToAddressFragment;
    NewAddressFragment newAddressFragment;
    NewClientFragment newClientFragment;
    private ProgressDialog progressDialog;
    private MenuItem menuItemSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UIUtils.setSlideUpEnterTransition(this);
        super.onCreate(savedInstanceState);
        // Intent values are read first, so a client_id kept in the saved state overrides the
        // intent's after recreation.
        initClassFields();
        getDataFromSavedInstanceIfExist(savedInstanceState);
        setContentView(com.lanvavel.app.sales.R.layout.activity_new_client);
        // After recreation the fragment manager has already restored the main form, so it is
        // looked up by its tag instead of adding a second copy on top.
        if (savedInstanceState != null)
            newClientFragment = (NewClientFragment) getSupportFragmentManager().findFragmentByTag("new_client");
        // Covers a first start, and a recreation where the tagged form was not found.
        if (newClientFragment == null) {
            newClientFragment = NewClientFragment.newInstance(clientId, editClient);
            getSupportFragmentManager().beginTransaction().add(com.lanvavel.res.R.id.container, newClientFragment, "new_client").commit();
        }
        // Runs after setContentView because it looks up the toolbar in the inflated layout.
        initToolbar();
    }

    /**
     * Restores the id written by onSaveInstanceState as a string, e.g. "-1" parses back to -1. A
     * missing, empty or unparseable value leaves the intent's id in place.
     */
    private void getDataFromSavedInstanceIfExist(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String clientIdString = savedInstanceState.getString("client_id", "");
            if (!clientIdString.equals("")) {
                try {
                    clientId = Long.parseLong(clientIdString);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(com.lanvavel.res.R.id.toolbar);
        // A negative id means a new client and gets the create title; 0 or more gets the edit
        // title.
        if (clientId < 0)
            toolbar.setTitle(com.lanvavel.res.R.string.create_new_client);
        else
            toolbar.setTitle(com.lanvavel.res.R.string.edit_client);
        toolbar.setTitleTextColor(getResources().getColor(com.prideza.core.R.color.body_text_1_white));
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        UIUtils.putCloseIcon(this, toolbar);
    }


    private void initClassFields() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives -1, the new-client marker. With no intent at all the fields
            // keep their defaults of 0 and false.
            clientId = intent.getLongExtra("client_id", -1);
            editClient = intent.getBooleanExtra("EditClient", false);
        }
    }


    /**
     * Generic callback from the sub-screens; nothing here reacts to it.
     */
    @Override
    public void onGenericFragmentInteraction(long id, final Object object) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.lanvavel.res.R.menu.menu_new_edit_client, menu);
        menuItemSave = menu.findItem(com.lanvavel.res.R.id.action_save);
        // Save belongs to the main form only, so it is hidden while any sub-screen is visible. The
        // check runs when the menu is created, against the fragments shown at that moment.
        if (newContactFragment != null && newContactFragment.isVisible() ||
                newPaymentFragment != null && newPaymentFragment.isVisible() ||
                newAddressFragment != null && newAddressFragment.isVisible() ||
                newShipToAddressFragment != null && newShipToAddressFragment.isVisible()) {
            menuItemSave.setVisible(false);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean handled = false;
        // While a sub-screen is visible, returning false lets the menu event go on to that
        // fragment's own onOptionsItemSelected. For example, the contact screen's home button then
        // commits the contact instead of opening the discard prompt here.
        if (newContactFragment != null && newContactFragment.isVisible() ||
                newPaymentFragment != null && newPaymentFragment.isVisible() ||
                newAddressFragment != null && newAddressFragment.isVisible() ||
                newShipToAddressFragment != null && newShipToAddressFragment.isVisible())
            return handled;
        if (id == android.R.id.home) {
            UIUtils.hideSoftKeyboard(this);
            String discard = getString(com.prideza.core.R.string.discard);
            String cancel = getString(com.lanvavel.res.R.string.cancel);
            // The prompt text depends on whether the client is new. Discard is offered as the
            // positive action, and cancel does nothing.
            UIUtils.showAlert(this, clientId < 0 ? getString(com.lanvavel.res.R.string.discard_new_client_info) : getString(com.lanvavel.res.R.string.discard_client_edit), null, discard, new AlertDialogFragment.OnDialogFragmentInteractionListener() {
                @Override
                public void onDialogFragmentInteraction(int result) {
                    // Result 2 is the only answer this listener acts on; any other leaves the form
                    // untouched.
                    if (result == 2) {
                        // For a new client the draft record is deleted; for an existing client the
                        // pending edits are dropped. Temporary addresses are cleared in both
                        // cases.
                        if (clientId < 0) {
                            DaoControler.getInstance().deleteNewClient(NewClientActivity.this, clientId);
                            DaoControler.getInstance().getTransactionRepository().getLocalDataSource().removeAllTempAddress();
                        } else {
                            DaoControler.getInstance().deleteTempInfo(NewClientActivity.this, clientId);
                            DaoControler.getInstance().getTransactionRepository().getLocalDataSource().removeAllTempAddress();
                        }

                        goBack();
                    }
                }
            }, cancel, null);
            return true;
        }
        if (item.getItemId() == com.lanvavel.res.R.id.action_save) {
            UIUtils.hideSoftKeyboard(this);
            // Saving is handed to the main form; the event then still falls through to the base
            // handler.
            newClientFragment.saveChanges();
        }
        return super.onOptionsItemSelected(item);
    }

    private void goBack() {
        // Leaves the activity through the normal back path unless both the payment and the contact
        // screen were visible and removed. The second removeFragment call is only made when the
        // first returned true.
        if (!removeFragment(newPaymentFragment) || !removeFragment(newContactFragment)) {
            super.onBackPressed();
            ActivityCompat.finishAfterTransition(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back on a sub-screen commits that screen's input instead of leaving the activity; the
        // address screen is only closed.
        if (newContactFragment != null && newContactFragment.isVisible()) {
            newContactFragment.addContact();
        } else if (newShipToAddressFragment != null && newShipToAddressFragment.isVisible()) {
            newShipToAddressFragment.addAddress(null);
        } else if (newPaymentFragment != null && newPaymentFragment.isVisible()) {
            newPaymentFragment.addPaymentMethod();
        } else if (newAddressFragment != null && newAddressFragment.isVisible()) {
            removeFragment(newAddressFragment);
        } else {
            // On the main form, back always asks before discarding. Confirming deletes the draft
            // or the pending edits, as the home button does, and also has the form clear its own
            // temporary data.
            UIUtils.showBackAlert(this, getString(com.lanvavel.res.R.string.discard_new_client_info), new AlertDialogFragment.OnDialogFragmentInteractionListener() {
                @Override
                public void onDialogFragmentInteraction(int result) {
                    if (result == 2) {

                        if (clientId < 0)
                            DaoControler.getInstance().deleteNewClient(NewClientActivity.this, clientId);
                        else
                            DaoControler.getInstance().deleteTempInfo(NewClientActivity.this, clientId);
                        newClientFragment.clearTempInfo();
                        DaoControler.getInstance().getTransactionRepository().getLocalDataSource().removeAllTempAddress();
                        goBack();
                    }
                }
            });
        }
    }

    private void showNewContactFragment(Integer contactNumber) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // -1 opens the fragment for a new contact
        newContactFragment = NewContactFragment.newInstance(clientId, contactNumber != null ? contactNumber : -1, true);
        // The screen is added over the main form rather than replacing it, with no back stack
        // entry. The form keeps its state, and the screen is closed only through removeFragment.
        transaction.add(com.lanvavel.res.R.id.container, newContactFragment).commit();
        toolbar.setTitle(com.lanvavel.res.R.string.create_new_contact);
        UIUtils.putBackIcon(this, toolbar);
    }


    private void showNewShipToAddress(String shipAddress) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The client id is passed as text, e.g. -1 becomes "-1". shipAddress is the address_id
        // from the form's request, or empty.
        newShipToAddressFragment = newShipToAddressFragment.newInstance(shipAddress, clientId + "", ModuleCodes.CLIENT_MODULE_CODE);
        newShipToAddressFragment.setHasOptionsMenu(true);
        transaction.add(com.lanvavel.res.R.id.container, newShipToAddressFragment).commit();
        toolbar.setTitle(getString(com.lanvavel.res.R.string.enter_address));
        UIUtils.putBackIcon(this, toolbar);
    }

    private void showNewAddress(int addressType) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // addressType is 1 or 2, chosen in onNewClientFragmentInteraction from codes 2 and 8.
        newAddressFragment = newAddressFragment.newInstance(clientId, addressType, ModuleCodes.CLIENT_MODULE_CODE);
        newAddressFragment.setHasOptionsMenu(true);
        transaction.add(com.lanvavel.res.R.id.container, newAddressFragment).commit();
        toolbar.setTitle(getString(com.lanvavel.res.R.string.enter_address));
        UIUtils.putBackIcon(this, toolbar);
    }

    /**
     * Returns true only when the fragment exists and is visible; it is then removed and the main
     * form's title and close icon are restored. A null or hidden fragment is left alone and gives
     * false.
     */
    private boolean removeFragment(Fragment fragment) {
        boolean anyFragmentOpen = false;
        if (fragment != null && fragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            if (clientId < 0)
                toolbar.setTitle(com.lanvavel.res.R.string.create_new_client);
            else
                toolbar.setTitle(com.lanvavel.res.R.string.edit_client);
            UIUtils.putCloseIcon(this, toolbar);
            anyFragmentOpen = true;
        }
        return anyFragmentOpen;
    }

    private void showNewPaymentMethodFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The payment screen is prefilled with the payform and payterm names from the form's
        // current, unsaved edits.
        Client client4Edit = newClientFragment.getModifiedClient();
        newPaymentFragment = newPaymentFragment.newInstance(client4Edit.getPayform_name(), client4Edit.getPayterm_name(), 13);
        newPaymentFragment.setHasOptionsMenu(true);
        transaction.add(com.lanvavel.res.R.id.container, newPaymentFragment).commit();
        toolbar.setTitle(com.lanvavel.res.R.string.create_new_payment_method);
        UIUtils.putBackIcon(this, toolbar);

    }

    @Override
    public void onNewAddressFragmentInteraction(int hideInput, ContentValues params) {
        // Address changes are merged only when sent. Code 5 closes the address screen and redraws
        // the form from the merged client.
        if (params != null) {
            newClientFragment.updateNewOrExistingClient(params);
        }
        if (hideInput == 5) {
            removeFragment(newAddressFragment);
            newClientFragment.updateFields();
        }
    }

    @Override
    public void onNewShipToAddressFragmentInteraction(int hideInput, ContentValues params) {
        if (params != null) {
            newClientFragment.updateNewOrExistingClient(params);
        }
        // Code 3 closes the ship-to screen after any sent values are merged.
        if (hideInput == 3) {
            removeFragment(newShipToAddressFragment);
            newClientFragment.updateFields();
        }
    }

    @Override
    public void onNewContactFragmentInteraction(int hideInput, ContentValues params) {
        // Params are forwarded even when null, which the contact screen sends when all its fields
        // are empty. Only HIDE_CONTACT closes the screen; HIDE_NEW_CONTACT from its exit animation
        // is ignored here.
        newClientFragment.updateNewOrExistingClient(params);
        if (hideInput == NewContactFragment.OnNewContactFragmentInteractionListener.HIDE_CONTACT) {
            removeFragment(newContactFragment);
            newClientFragment.updateFields();
        }
    }


    @Override
    public void onNewPaymentMethodFragmentInteraction(int hideInput, ContentValues params) {
        newClientFragment.updateNewOrExistingClient(params);
        // Code 2 closes the payment screen after its values are merged.
        if (hideInput == 2) {
            removeFragment(newPaymentFragment);
            newClientFragment.updateFields();
        }

    }

    @Override
    public void onNewClientFragmentInteraction(int hideInput, ContentValues params) {
        // Before a sub-screen opens, the form's current input is merged into the client so the
        // sub-screen and the later refresh see it. Code 9 is left out because it saves rather than
        // navigates.
        if (hideInput == 5 || hideInput == 2 || hideInput == 4 || hideInput == 8 || hideInput == 1) {
            newClientFragment.updateNewOrExistingClient(newClientFragment.getInputInfoToContentValues());
        }
        // Codes map to screens: 5 payment, 2 and 8 the two address types, 4 ship-to, 1 contact and
        // 9 save. Any other code does nothing.
        if (hideInput == 5)
            showNewPaymentMethodFragment();
        else if (hideInput == 2)
            showNewAddress(1);
        else if (hideInput == 8)
            showNewAddress(2);
        else if (hideInput == 4) {
            // Without params the ship-to screen gets an empty address id.
            String address_id = params != null ? params.getAsString("address_id") : "";
            showNewShipToAddress(address_id);
        } else if (hideInput == 1) {
            // A null contact number reaches showNewContactFragment, which turns it into -1 for a
            // new contact.
            showNewContactFragment(params != null ? params.getAsInteger(Contact.CONTACT_NUMBER_FIELD) : null);
        } else if (hideInput == 9) {
            // The dialog can't be cancelled, so it stays until onFinishSend closes it.
            showProgressDialog();
            DaoControler.getInstance().insertClient(this, params, clientId, new OnVisitFinishListener() {
                @Override
                public boolean onFinishSave() {
                    return false;
                }

                @Override
                public boolean onFinishSend(int errorNumber) {
                    if (progressDialog != null)
                        progressDialog.cancel();
                    // The server id is read from the new_client_id preferences with the local id
                    // as key, e.g. a draft with clientId -1 is looked up as "-1". When found and
                    // numeric, it replaces clientId, so the client opened next is the stored one.
                    String serverId = DaoControler.getInstance().retreiveSharedPreference(NewClientActivity.this, "new_client_id").getString("" + clientId, "");
                    if (!serverId.equals("")) {
                        try {
                            clientId = Long.parseLong(serverId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // These preferences are cleared whether or not an id was found. The client is
                    // then opened and this screen finishes.
                    DaoControler.getInstance().clearSharedPreference(NewClientActivity.this, "new_client_id");
                    DaoControler.getInstance().goToClient(NewClientActivity.this, clientId, "", null);
                    finish();
                    return false;
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored as a string and parsed back in getDataFromSavedInstanceIfExist.
        outState.putString("client_id", clientId + "");
        super.onSaveInstanceState(outState);
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(com.lanvavel.res.R.string.saving_new_client));
        progressDialog.show();
    }

    /**
     * Takes the first address line as is, then appends each later line that is non-null and
     * non-empty on a line of its own. For example, "Main St", "", "Apt 4", null gives "Main St"
     * and "Apt 4" on two lines.
     */
    public static String buildAddress(Client c) {
        String address = c.getAddress(), address2 = c.getAddress2()
                , address3 = c.getAddress3(), address4 = c.getAddress4();
        if (address2 != null && !address2.equals("")) {
            address += "\n" + address2;
        }
        if (address3 != null && !address3.equals("")) {
            address += "\n" + address3;
        }
        if (address4 != null && !address4.equals("")) {
            address += "\n" + address4;
        }
        return address;
    }

    /**
     * Same joining as buildAddress, over the four ship-to lines.
     */
    public static String buildShipAddress(Client c) {
        String shipaddress = c.getShipaddress(), address2 = c.getShipaddress2()
                , address3 = c.getShipaddress3(), address4 = c.getShipaddress4();
        if (address2 != null && !address2.equals("")) {
            shipaddress += "\n" + address2;
        }
        if (address3 != null && !address3.equals("")) {
            shipaddress += "\n" + address3;
        }
        if (address4 != null && !address4.equals("")) {
            shipaddress += "\n" + address4;
        }
        return shipaddress;
    }

    /**
     * Same joining, over an Address entity's four lines.
     */
    public static String buildAddress(Address a) {
        String address = a.getAddress(), address2 = a.getAddress2()
                , address3 = a.getAddress3(), address4 = a.getAddress4();
        if (address2 != null && !address2.equals("")) {
            address += "\n" + address2;
        }
        if (address3 != null && !address3.equals("")) {
            address += "\n" + address3;
        }
        if (address4 != null && !address4.equals("")) {
            address += "\n" + address4;
        }
        return address;
    }
}
