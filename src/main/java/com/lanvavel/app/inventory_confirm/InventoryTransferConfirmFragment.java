/*
 * Loads pending goods issue lines from the server, groups them into transfer items with their
 * serial numbers, and lets the user send a goods receipt confirmation for the selected ones.
 * loadItemsTask runs when the view is created and on swipe-to-refresh; it replaces items, which
 * the hosting activity reads to count and collect the selection. confirmTransfers runs
 * confirmTransfersTask on the current items, posts the selected ones with the user properties, and
 * shows the server's per-product results in an alert. Closing that alert reloads the list when the
 * reply parsed. Both tasks share one lazily created progress dialog, and both need the context set
 * in onAttach.
 */
package com.lanvavel.app.inventory_confirm;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.prideza.core.usermanager.User;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.sync.CloudHttpConnectionWS;
import com.lanvavel.app.core.sync.ICloudConnection;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.sales.R;
import com.lanvavel.res.util.AlertDialogFragment;
import com.lanvavel.res.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the
 * {@link InventoryTransferConfirmFragment.OnInventoryTransferConfirmListFragmentInteractionListener} interface.
 */
public class InventoryTransferConfirmFragment extends Fragment {

    /**
     * Argument key for the column count, read back in onCreate.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";

    /**
     * Base address for both endpoints below: the load task reads goods_issue and the confirmation
     * is sent to goods_receipt.
     */
    public static final String server_url = "https://app.vendor.example";
    public static final String goods_receipt = server_url + "/api/v1/integration/sap/goods_receipt";
    public static final String goods_issue = server_url + "/api/v1/integration/sap/goods_issue";


    // *********************************************************************************************
    // Instance members
    // *********************************************************************************************

    // TODO: Customize parameters
    private int mColumnCount = 1;

    /**
     * Set in onAttach from the host activity and cleared in onDetach. A null value tells the
     * confirmation alert that the fragment is no longer attached.
     */
    private OnInventoryTransferConfirmListFragmentInteractionListener mListener;
    private RecyclerView recyclerView;
    /**
     * The host activity, kept from onAttach and used as the context for views, dialogs, the device
     * id and database access.
     */
    private AppCompatActivity context;
    /**
     * Starts empty and is replaced, not filled, by each successful load. The activity and the
     * confirm task read whichever list is current.
     */
    protected ArrayList<InventoryTransferItem> items;
    /**
     * Created on first use by showProgressDialog and reused by both tasks and by
     * dismissProgressBar.
     */
    private ProgressDialog progressDialog;
    private View emptyState;
    private SwipeRefreshLayout swipeRefreshLayout;
    // *********************************************************************************************
    // Fragment's life cycle methods
    // *********************************************************************************************


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public InventoryTransferConfirmFragment() {
        // An empty list from the start lets the activity iterate items before the first load has
        // finished.
        items = new ArrayList<>();
    }

    @SuppressWarnings("unused")
    public static InventoryTransferConfirmFragment newInstance(int columnCount) {
        InventoryTransferConfirmFragment fragment = new InventoryTransferConfirmFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, the default of one column stays.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_inventorytransfer_list, container, false);
        emptyState = view.findViewById(com.lanvavel.res.R.id.emptyStateView);


        recyclerView = (RecyclerView)view.findViewById(R.id.list);
        // Set the layout manager
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }

        // Swipe refresh layout
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // Pulling to refresh starts a new load. The spinner is stopped at the end of that load's
        // onPostExecute.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadItems();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A load runs each time the view is created, so a recreated view fetches the list again.
        loadItems();
    }

    private void loadItems(){
        loadItemsTask loadItemsTask = new loadItemsTask();
        // A new task is made per call because an AsyncTask can be executed only once. The string
        // argument is not read.
        loadItemsTask.execute("");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (AppCompatActivity) context;
        // The host must implement the listener; otherwise attaching fails at once with a
        // RuntimeException.
        if (context instanceof OnInventoryTransferConfirmListFragmentInteractionListener) {
            mListener = (OnInventoryTransferConfirmListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnInventoryTransferConfirmListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void confirmTransfers(){ // Send data to endpoint

        confirmTransfersTask confirmTransfersTask = new confirmTransfersTask();
        // The whole current list is passed, and the task itself skips items that are not selected.
        confirmTransfersTask.execute(items);
    }

    public void dismissProgressBar(){

        progressDialog.cancel();
    }

    // *********************************************************************************************
    // Interaction interface
    // *********************************************************************************************

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnInventoryTransferConfirmListFragmentInteractionListener {

        /**
         * Action codes passed to onInventoryTransferConfirmListFragmentInteraction. The host shown
         * reacts to SELECTED and UNSELECTED.
         */
        int DONE = 1;
        int SELECTED = 2;
        int UNSELECTED = 3;

        void onInventoryTransferConfirmListFragmentInteraction(int action);

        ArrayList<InventoryTransferItem> onQuerySelectedItems();
    }

    /**
     * Returns an empty string instead of failing when the key is missing or unreadable. One absent
     * field, for example no Location, leaves that field empty rather than dropping the whole row.
     */
    private String getString(JSONObject response, String key) throws JSONException {

        String v = "";
        try {
            v = response.getString(key);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        return v;
    }

    /**
     * Adds the user's login, mobile user id, device id ("0" when none is available) and the
     * configured company id. The load task passes this map as headers, and the confirm task uses
     * it as the start of its request map.
     */
    private void addUserProperties(HashMap<String, Object> headers){

        User currentUser = UserManager.getUserManager().getUser();
        String androidId = Utils.getAndroidId(context);

        headers.put("login", currentUser.getUserName());

        headers.put("mobile_user_id", "" + currentUser.getMobileUserId());
        headers.put("imei", (androidId == null ? "0" : androidId));
        headers.put("company_id", CoreDAO.getCoreDAO(context).getCnfCompany().getAsString("id"));
    }

    private void showProgressDialog(String message){

        try {
            // Created once so both tasks share one dialog. The user cannot cancel it, so only a
            // task's onPostExecute or dismissProgressBar closes it.
            if (progressDialog == null){
                progressDialog = new ProgressDialog(context);
                progressDialog.setContentView(com.lanvavel.res.R.layout.progress_layout);

                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressNumberFormat("");

            }
            // If the dialog is already showing, its message is left as it was and show is not
            // called again.
            if(!progressDialog.isShowing()) {

                progressDialog.setMessage(message);
                progressDialog.show();
            }
        }
        catch(Exception ex){
            // A failure to show the dialog is reported and printed, and the task carries on
            // without it.
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    // *********************************************************************************************
    // Asynctasks
    // *********************************************************************************************

    private class loadItemsTask extends AsyncTask<String, String, Object[]>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgressDialog("Loading goods issues");
        }

        @Override
        protected Object[] doInBackground(String... arg0) {

            // Only r[0] is set: a list of items, the server's error value, a failure message, or
            // null when the reply has neither known key.
            Object[] r = new Object[2];
            HashMap<String, Object> headers = new HashMap<>();
            addUserProperties(headers);

            ICloudConnection cloudCommunicationWS = new CloudHttpConnectionWS();
            try {
                JSONObject response = (JSONObject) cloudCommunicationWS.secureCallService(goods_issue, 1,
                        headers, null, context, null, LogDAO.getLogDAO(context), true);

                // The reply body is read from the unparsed_json key and parsed as a JSON array of
                // issue lines.
                if(response.has("unparsed_json")){

                    ArrayList<InventoryTransferItem> loadedItems = new ArrayList<>();
                    String responseStr = response.get("unparsed_json").toString();
                    JSONArray itemsRes = new JSONArray(responseStr);

                    int l = itemsRes.length();
                    InventoryTransferItem item;
                    JSONObject jsonObject;
                    // Rows are grouped by issue number and item code, so each item appears once
                    // with all of its serials.
                    HashMap<String, InventoryTransferItem> transferItems = new HashMap<>();

                    for(int i = 0 ;i < l; i++){

                        try{
                            jsonObject = itemsRes.getJSONObject(i);
                            String baseEntry = getString(jsonObject, "BaseEntry");
                            String bpl_idAssignedToInvoice = getString(jsonObject, "BPL_IDAssignedToInvoice");
                            String baseLine = getString(jsonObject, "BaseLine");
                            String baseType = getString(jsonObject, "BaseType");
                            String warehouseCode = getString(jsonObject, "WarehouseCode");
                            String itemCode = getString(jsonObject, "ItemCode");
                            String quantity = getString(jsonObject, "Quantity");
                            String unitPrice = getString(jsonObject, "UnitPrice");
                            String location = getString(jsonObject, "Location");
                            String internalSerialNumber = getString(jsonObject, "InternalSerialNumber");
                            String issue_x0020_no = getString(jsonObject, "Issue_x0020_No");
                            String issue_x0020_date = getString(jsonObject, "Issue_x0020_Date");
                            String from_x0020_branch = getString(jsonObject, "From_x0020_Branch");
                            String from_x0020_whs = getString(jsonObject, "From_x0020_Whs");
                            String to_x0020_branch_x0020_name = getString(jsonObject, "To_x0020_Branch_x0020_Name");
                            String itemName = getString(jsonObject, "ItemName");
                            String pending_x0020_quantity = getString(jsonObject, "Pending_x0020_Quantity");
                            String agent_x0020_name = getString(jsonObject, "Agent_x0020_Name");
                            String forwarder_x0020_name = getString(jsonObject, "Forwarder_x0020_Name");

                            // The length prefix keeps keys unique even though the two parts are
                            // joined. Issue 12 with item 3AB gives 2:123AB, while issue 1 with
                            // item 23AB gives 1:123AB.
                            String itemKey = issue_x0020_no.length() + ":" + issue_x0020_no + itemCode;
                            item = transferItems.get(itemKey);
                            // The first row of a group supplies every field of the item; later
                            // rows with the same key add only their serial. Example: three rows
                            // for issue A1 and item X with serials S1, S2 and S3 give one item
                            // with three serials.
                            if(item == null){
                                item = new InventoryTransferItem(baseEntry, bpl_idAssignedToInvoice, baseLine, baseType, warehouseCode,
                                        itemCode, quantity, unitPrice, location, internalSerialNumber, issue_x0020_no, issue_x0020_date,
                                        from_x0020_branch, from_x0020_whs, to_x0020_branch_x0020_name, itemName, pending_x0020_quantity,
                                        agent_x0020_name, forwarder_x0020_name);
                                transferItems.put(itemKey, item);
                            }
                            // Every row adds one serial, even an empty one when the row has no
                            // serial field, because getString then returns an empty string.
                            item.serials.add(new InventoryTransferItem.SerialCode(internalSerialNumber));
                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    // When no row parsed, loadedItems stays the fresh empty list and the empty state is
                    // shown.
                    if(transferItems.size() > 0) {
                        // Item order follows the HashMap, so it need not match the order of rows
                        // in the reply.
                        loadedItems = new ArrayList<>(transferItems.values());
                    }
                    r[0] = loadedItems;
                }else if(response.has("error")){

                    // The error value is passed on as it is. It may be a string or an object, and
                    // onPostExecute handles both.
                    r[0] = response.get("error");
                }
            }
            catch(Exception ex){

                ex.printStackTrace();
                // Any failure of the call or of parsing the array ends as this message in the
                // empty state.
                r[0] = "Error reading response";
            }

            return r;
        }

        @Override
        protected void onPostExecute(Object[] r) {

            try {
                Object v = r[0];

                // The dialog is closed first, so it does not stay open if updating the views below
                // fails.
                if(progressDialog.isShowing()) {
                    progressDialog.cancel();
                }

                // The type of r[0] picks the outcome: a String or JSONObject is shown as the
                // empty-state message, a list replaces items, and null falls to the last branch.
                if (v instanceof String) {
                    emptyState.setVisibility(View.VISIBLE);
                    ((TextView) emptyState.findViewById(R.id.tvEmptyStateMessage)).setText((String) v);
                    recyclerView.setVisibility(View.GONE);
                } else if (v instanceof JSONObject) {
                    emptyState.setVisibility(View.VISIBLE);
                    ((TextView) emptyState.findViewById(R.id.tvEmptyStateMessage)).setText(v.toString());
                    recyclerView.setVisibility(View.GONE);
                } else if (v instanceof ArrayList) {
                    // The activity sees this new list from now on. Items from the previous load,
                    // with their selection flags, are dropped.
                    items = (ArrayList<InventoryTransferItem>) v;

                    if (items != null) {
                        if (items.size() > 0) {
                            // A new adapter is set for each load and is given mListener so that
                            // list interactions reach the host.
                            recyclerView.setAdapter(new MyInventoryTransferRecyclerViewAdapter(context, items, mListener));
                            emptyState.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            // An empty list shows the empty state with whatever message it already
                            // holds.
                            emptyState.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Fail
                    emptyState.setVisibility(View.VISIBLE);
                    ((TextView) emptyState.findViewById(R.id.tvEmptyStateMessage)).setText((String) v);
                    recyclerView.setVisibility(View.GONE);
                }
                // Reached only when the steps above did not throw. An exception skips this line
                // and is only reported, so the refresh spinner can stay on.
                swipeRefreshLayout.setRefreshing(false);
            }
            catch (Exception ex){
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }

    private class confirmTransfersTask extends AsyncTask<ArrayList<InventoryTransferItem>, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgressDialog("Sending confirmation");
        }

        @Override
        protected JSONObject doInBackground(ArrayList<InventoryTransferItem>... arg0) {

            // Only the first argument list is read.
            ArrayList<InventoryTransferItem> transferItems = arg0[0];
            HashMap<String, Object> body = new HashMap<>();
            // The same user properties as in the load task start the map sent to the receipt
            // endpoint.
            addUserProperties(body);
            JSONArray products = new JSONArray();
            InventoryTransferItem item = null;

            for(InventoryTransferItem transferItem : transferItems) {

                JSONObject product = new JSONObject();
                try {
                    // Unselected items add nothing to products and do not change item.
                    if(transferItem.selected) {

                        product.put("receivedItemCode", transferItem.itemCode);
                        product.put("standardCost", transferItem.unitPrice);
                        // Quantity must parse as a number. NumberFormatException is handled by
                        // the catch below, like a JSONException.
                        product.put("receivedQuantity", Double.parseDouble(transferItem.quantity));

                        JSONObject serials;
                        JSONObject serial;
                        JSONArray serialArray = new JSONArray();
                        InventoryTransferItem.SerialCode serialItem;
                        // Each serial becomes its own wrapper object. Example: serials S1 and S2
                        // give
                        // [{"Serials":{"serialNumber":"S1"}},{"Serials":{"serialNumber":"S2"}}].
                        for (int i = 0; i < transferItem.serials.size(); i++) {

                            serialItem = transferItem.serials.get(i);
                            serials = new JSONObject();
                            serials.put("serialNumber", serialItem.serial);
                            serial = new JSONObject();
                            serial.put("Serials", serials);
                            serialArray.put(serial);
                        }

                        product.put("serials", serialArray);
                        products.put(product);
                        // item ends as the last selected item in list order, and its fields fill
                        // the top of the body below.
                        item = transferItem;
                    }
                }
                catch (JSONException | NumberFormatException e) {

                    e.printStackTrace();
                    // A selected item whose product failed to build is left out of products but
                    // can still become item.
                    item = transferItem;
                }
            }

            // With no selected item, the body holds only the user properties and no products key,
            // and the request is still sent.
            if(item != null && transferItems != null && transferItems.size() > 0) {

                String warehouseCode = item.warehouseCode;
                body.put("branchId", item.bpl_idAssignedToInvoice);
                body.put("baseType", item.baseType);
                body.put("baseLine", item.baseLine);
                body.put("baseEntry", item.baseEntry);
                body.put("locationCode", item.location);
                body.put("warehouseCode", warehouseCode);
                body.put("products", products);
            }

            JSONObject responseJson = null;
            ICloudConnection cloudCommunicationWS = new CloudHttpConnectionWS();
            try {

                // A failed call leaves responseJson null, which onPostExecute treats as no reply
                // and answers with no alert.
                responseJson = (JSONObject) cloudCommunicationWS.secureCallService(goods_receipt, 1,
                        body, null, context, null, LogDAO.getLogDAO(context), true);
            }
            catch (Exception e) {

                e.printStackTrace();
            }

            return responseJson;
        }

        @Override
        protected void onPostExecute(JSONObject response) {

            super.onPostExecute(response);

            // The dialog is cancelled only while the activity is not finishing; otherwise
            // onDestroy dismisses it through dismissProgressBar.
            if(!context.isFinishing()) {
                progressDialog.cancel();
            }

            try {
                // Without a reply, or without unparsed_json, nothing is shown to the user.
                if(response != null && response.has("unparsed_json")){

                    String responseStr = getString(response, "unparsed_json");
                    String message = "";
                    boolean done;
                    boolean error = true;

                    try {

                        JSONArray serverResponse = new JSONArray(responseStr);
                        JSONObject resultObject;
                        // error turns false once the reply parses as an array and turns true again
                        // if any result is not ok. An empty array gives no message and the Success
                        // title.
                        error = false;

                        for(int i = 0; i < serverResponse.length(); i++){

                            resultObject = serverResponse.getJSONObject(i);
                            if(resultObject.has("result")) {
                                String result = getString(resultObject, "result");
                                // ok is compared without regard to case, so OK and Ok both count
                                // as success.
                                if(!result.equalsIgnoreCase("ok")){

                                    error = true;
                                }
                                // Without a product field this becomes just ": ". Example:
                                // [{"product":"X","result":"OK"},{"result":"fail"}] builds "X:
                                // OK\n: fail\n" and sets error.
                                String product = "";
                                try{
                                    product = getString(resultObject, "product") + ": ";
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                                message += product + result + "\n";
                            }
                        }

                        // done is true only when the array parsed, and only then does closing the
                        // alert reload the list.
                        done = true;
                    }
                    catch (Exception ex){

                        ex.printStackTrace();
                        error = true;
                        done = false;
                        message = "No response from server";
                    }

                    String title = error ? "Info" : "Success";

                    // Copied into an effectively final local so that the dialog listener can read
                    // it.
                    boolean finalDone = done;
                    UIUtils.showAlert(context, title, message, "", new AlertDialogFragment.OnDialogFragmentInteractionListener() {
                        @Override
                        public void onDialogFragmentInteraction(int action) {

                            // mListener is null once the fragment is detached, so a late tap on
                            // the alert does not start a load for a detached fragment.
                            if(mListener != null && finalDone){

                                // Refresh data
                                recyclerView.setVisibility(View.GONE);
                                // The load's onPostExecute shows the list again when items come
                                // back, or the empty state otherwise.
                                loadItems();
                            }
                        }
                    }, "OK", null);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
