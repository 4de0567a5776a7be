/*
 * Hosts the inventory transfer confirmation list. It adds the list fragment to the container,
 * wires a floating action button that asks the fragment to send the confirmation, and acts as the
 * fragment's listener. Selection events from the list are counted against the fragment's items to
 * slide the button in when the first item is selected and out when the last is cleared. It also
 * answers the query for the selected items, and it dismisses the fragment's progress dialog when
 * the activity is destroyed.
 */
package com.lanvavel.app.inventory_confirm;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.BaseActivity;
import com.lanvavel.app.inventory_confirm.InventoryTransferConfirmFragment.OnInventoryTransferConfirmListFragmentInteractionListener;
import com.lanvavel.res.util.UIUtils;

import java.util.ArrayList;

public class InventoryTransferConfirmActivity extends BaseActivity
        implements InventoryTransferConfirmFragment.OnInventoryTransferConfirmListFragmentInteractionListener {

    private InventoryTransferConfirmFragment itemsFragment;
    private View fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The slide transition is set before super.onCreate and setContentView, so it is in place
        // before any content exists.
        UIUtils.setSlideLeftEnterTransition(this);
        super.onCreate(savedInstanceState);
        setContentView(com.lanvavel.app.sales.R.layout.activity_inventory_confirm);

        Toolbar myToolbar = (Toolbar) findViewById(com.lanvavel.res.R.id.toolbar);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Add fragment to the UI
        itemsFragment = (InventoryTransferConfirmFragment) getSupportFragmentManager().findFragmentById(com.lanvavel.res.R.id.container);
        final boolean addFragment = itemsFragment == null;
        if(addFragment){
            itemsFragment = InventoryTransferConfirmFragment.newInstance(1);
        }

        fab = findViewById(com.lanvavel.app.sales.R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(itemsFragment != null){
                    itemsFragment.confirmTransfers();
                }
            }
        });

        // The fragment is added after the FAB listener is wired. A fragment restored by the
        // fragment manager is reused instead of adding a new instance to the container.
        if(addFragment){
            getSupportFragmentManager().beginTransaction().add(com.lanvavel.res.R.id.container, itemsFragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity with the reverse of its entry transition.
        switch(item.getItemId()){
            case android.R.id.home:
                finishAfterTransition();
                break;
            default:
        }
        // Every item is reported as handled, including ids other than home.
        return true;
    }


    @Override
    public void onInventoryTransferConfirmListFragmentInteraction(int action) {

        // Update fab
        if(action == OnInventoryTransferConfirmListFragmentInteractionListener.SELECTED || action == OnInventoryTransferConfirmListFragmentInteractionListener.UNSELECTED){

            // The count comes from the items' flags as they stand when the callback arrives.
            // Example: with one flag set, the count is 1 and the button slides in. A second
            // selection gives 2 and no animation. Clearing down to 0 slides it out.
            int selectedItems = 0;
            for(InventoryTransferItem item : itemsFragment.items){
                if(item.selected){
                    selectedItems += 1;
                }
            }

            // Update FAB
            if(action == OnInventoryTransferConfirmListFragmentInteractionListener.SELECTED) {
                if(selectedItems == 1){
                    UIUtils.makeVisibleWithAnimation(this, fab, com.prideza.core.R.anim.slide_down_in);
                }
            }
            else if(action == OnInventoryTransferConfirmListFragmentInteractionListener.UNSELECTED){
                if(selectedItems == 0){
                    UIUtils.hideWithAnimation(this, fab, com.prideza.core.R.anim.slide_down_out);
                }
            }
        }
    }

    @Override
    public ArrayList<InventoryTransferItem> onQuerySelectedItems() {

        // A new list is built on each call, with the selected items in the fragment's list order.
        // It is empty when nothing is selected.
        ArrayList<InventoryTransferItem> items = new ArrayList<>();
        for(InventoryTransferItem item : itemsFragment.items){
            if(item.selected){
                items.add(item);
            }
        }
        return items;
    }

    @Override
    protected void onDestroy() {

        // Wrapped so that a failure to dismiss, for example when no dialog was ever created, does
        // not stop super.onDestroy from running.
        try{
            if(itemsFragment != null){
                itemsFragment.dismissProgressBar();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onGenericFragmentInteraction(long op, Object result) {

    }

}
