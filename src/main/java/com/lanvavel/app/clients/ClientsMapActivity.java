/*
 * Hosts the client map screen and turns its launch extras into a mode: all clients, selection of a
 * client, or a single client whose position can be edited. It creates or reuses the map fragment
 * and picks the toolbar title from the mode or the client's branch name. It keeps the two
 * coordinate menu items in step with the fragment's edit and view modes. When it closes, any
 * coordinates the fragment saved are returned to the caller as the activity result. It also
 * receives the location permission result that the fragment requests, and turns on the map's
 * location layer when that permission is granted.
 */
package com.lanvavel.app.clients;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.BaseActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.prideza.core.visitmanager.Client;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.OnFragmentInteractionListener;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.res.util.UIUtils;

public class ClientsMapActivity extends BaseActivity implements OnFragmentInteractionListener, ClientsMapFragment.OnClientsMapFragmentInteractionListener {


    Toolbar toolbar;
    ClientsMapFragment clientsMapFragment;
    boolean selection =false;

    private Long clientFiltered;


    private MenuItem menuUpdateCoordinates;
    private MenuItem menuCancel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate so the slide-up enter transition can be
        // installed first. A missing client_id_long extra gives the default -1, which is turned
        // into null to mean no single client.
        Intent intent = getIntent();
        if (intent!=null){
            selection = intent.getBooleanExtra("SELECTION",false);
            clientFiltered = intent.getLongExtra("client_id_long",-1);
            if (clientFiltered == -1) clientFiltered = null;
        }

        if (clientFiltered == null){
            UIUtils.setSlideUpEnterTransition(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(com.lanvavel.app.sales.R.layout.activity_clients_map);
        // An attached fragment in the map container is reused, so a recreated activity does not
        // add a second map fragment on top of the first.
        clientsMapFragment = (ClientsMapFragment) getSupportFragmentManager().findFragmentById(com.lanvavel.app.sales.R.id.map);
        if (clientsMapFragment == null) {
            clientsMapFragment =ClientsMapFragment.newInstance(selection,clientFiltered);
            getSupportFragmentManager().beginTransaction().add(com.lanvavel.app.sales.R.id.map,clientsMapFragment).commit();
        }
        toolbar = findViewById(com.lanvavel.app.sales.R.id.toolbarMap);


        // Without a client filter the title depends only on the selection flag. With a filter it
        // is the branch name of the loaded client, and the layout's default title stays if no
        // client is found.
        if (clientFiltered == null ) {
            if (!selection) {
                toolbar.setTitle(com.lanvavel.res.R.string.title_activity_map_clients);
            } else {
                toolbar.setTitle(com.lanvavel.res.R.string.select_client);
            }
        } else {
            CoreDAO coreDAO = CoreDAO.getCoreDAO(this);
            TransactionDAO transactionDAO= DaoControler.getInstance().getTransactionDAO(this).getLocalDataSource();

            // The core DAO is tried first, and the transaction DAO's local source is the fallback.
            // When the core DAO finds the client, it is loaded again with a null second argument.
            Client client = coreDAO.loadClient("" + clientFiltered, "", null,null);
            if(client==null)
                client =    transactionDAO.loadClient(""+clientFiltered);
            else
                client =  coreDAO.loadClient(""+clientFiltered ,null, null,null);
            if (client != null) toolbar.setTitle(client.getBranch_name());
        }
        toolbar.setTitleTextColor(getResources().getColor(com.prideza.core.R.color.body_text_1_white));
        if (toolbar!= null){
            setSupportActionBar(toolbar);
        }

        UIUtils.putCloseIcon(this,toolbar);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // The coordinate menu exists only in single-client mode. Otherwise findItem returns null
        // for both fields.
        if (clientFiltered!= null) {
           getMenuInflater().inflate(com.lanvavel.res.R.menu.menu_client_map, menu);
        }
        menuUpdateCoordinates = menu.findItem(com.lanvavel.res.R.id.action_update_coordinates);
        menuCancel = menu.findItem(com.lanvavel.res.R.id.action_update_coordinates_cancel);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        if (id == android.R.id.home){
            safeFinish();
            return true;
        }
        // Entering and cancelling the coordinate edit swap which of the two items is visible, so
        // only one of them shows at a time. Cancel passes false, so the fragment restarts its
        // loader instead of forcing a fresh query.
        if (id == com.lanvavel.res.R.id.action_update_coordinates){
            clientsMapFragment.showUpdateMarker();
            menuUpdateCoordinates.setVisible(false);
            menuCancel.setVisible(true);
        } else if (id == com.lanvavel.res.R.id.action_update_coordinates_cancel){
            clientsMapFragment.hideUpdateMarker(false);
            menuUpdateCoordinates.setVisible(true);
            menuCancel.setVisible(false);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * If the fragment holds coordinates saved by its Done button, they are returned with result
     * code 5 as latitude and longitude extras before finishing. Otherwise the activity finishes
     * without setting a result.
     */
    public void safeFinish(){
        if (clientsMapFragment!=null){
            double[] newLatNLong = clientsMapFragment.getNewLatNLong();
            if (newLatNLong!=null){
                Intent intent = new Intent();
                intent.putExtra("latitude",newLatNLong[0]);
                intent.putExtra("longitude",newLatNLong[1]);
                setResult(5,intent);
                finishAfterTransition();
            }
        }

        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    public void onGenericFragmentInteraction(long fragmentId, Object data) {

    }
    @Override
    public void onClientsMapFragmentInteraction(int action, Object data) {
        // The fragment reports mode changes here so the menu matches what the map shows. Any
        // exception thrown while toggling the items is recorded with Crashlytics instead of being
        // passed on.
        try {
            if (action == ENTER_VIEW_MODE) {
                menuUpdateCoordinates.setVisible(true);
                menuCancel.setVisible(false);
            } else if (action == ENTER_EDIT_MODE) {
                menuUpdateCoordinates.setVisible(false);
                menuCancel.setVisible(true);
            }
        } catch(Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onBackPressed(){
        // safeFinish runs first so that the result is set before the default back handling.
        safeFinish();
        super.onBackPressed();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            // location permission request made by the map fragment
            case 105:
                // Location is turned on only when every entry is granted, because any entry not
                // granted makes foundItemPos non-negative. An empty array, as after a cancelled
                // request, does nothing.
                if(grantResults.length >0 ){
                    int foundItemPos = -1;
                    for (int i=0; i<grantResults.length;i++){
                        if(grantResults[i] !=  PackageManager.PERMISSION_GRANTED) foundItemPos =i;
                    }
                    if (foundItemPos == -1 ){
                        if(clientsMapFragment!=null) {
                            clientsMapFragment.setMyLocationEnabled();
                        }

                    }
                }
                break;
        }
    }
}
