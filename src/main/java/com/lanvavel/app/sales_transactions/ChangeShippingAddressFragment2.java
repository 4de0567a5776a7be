/*
 * Lists a client's temporary shipping addresses for a sales transaction as radio buttons and
 * returns the checked address id through getSelectedOption. onCreate loads the transaction, copies
 * the client's addresses into the temporary store, and adds the transaction's own shipping address
 * there when it is missing. onCreateView reads those temporary addresses and finds the one
 * matching the transaction. onViewCreated checks that entry or a default index and, if the edit
 * flag was passed, opens editing of the checked address at once. Edit and add requests go to the
 * host with code 22, plus the address id or an empty string.
 */
package com.lanvavel.app.sales_transactions;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.ExclusiveSelectionFactory;
import com.lanvavel.app.OnFragmentInteractionListener;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.entities.Address;
import com.lanvavel.app.core.room.database.entities.SalesTransaction;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.model.IExclusiveSelection;
import com.lanvavel.res.R;

import java.util.ArrayList;

public class ChangeShippingAddressFragment2 extends SelectionFragment {

    private static final String SELECTION_TYPE = "param2";
    private static final String CLIENT_ID = "param1";
    private static final String TRANSACTION_ID = "param3";
    private static final String PARAM5 = "param5";
    private static final String PARAM6 = "param6";

    private Activity activity;

    /**
     * transactionId picks the transaction whose client's addresses are listed.
     */
    private long transactionId, moduleId;

    /**
     * Represents the options selected by default plus the just added
     */

    RadioButton radioButtons[];

    IExclusiveSelection exclusiveSelection;

    private long entityId;
    private int selectionType;
    private RadioGroup radioGroup;
    private OnFragmentInteractionListener mListener;
    private int currentSelectionIndex = -1;
    /**
     * Set from the edit argument; when true, the checked address is sent for editing as soon as
     * the view exists.
     */
    private boolean goToEdit=false;


    public static ChangeShippingAddressFragment2 newInstance(long entityId, int selectionType, long transactionId, long moduleId, boolean edit) {

        ChangeShippingAddressFragment2 fragment = new ChangeShippingAddressFragment2();
        Bundle args = new Bundle();
        args.putLong(CLIENT_ID, entityId);
        args.putInt(SELECTION_TYPE, selectionType);
        args.putLong(TRANSACTION_ID, transactionId);
        args.putLong(PARAM5, moduleId);
        args.putBoolean(PARAM6, edit);
        fragment.setArguments(args);
        return fragment;
    }

    public ChangeShippingAddressFragment2() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            entityId = getArguments().getLong(CLIENT_ID);
            selectionType = getArguments().getInt(SELECTION_TYPE);
            transactionId = getArguments().getLong(TRANSACTION_ID);
            moduleId = getArguments().getLong(PARAM5);
            goToEdit = getArguments().getBoolean(PARAM6);
        }

        setHasOptionsMenu(true);

        // Relies on activity, which onAttach sets before onCreate runs; if no transaction is
        // found, nothing is copied or created.
        SalesTransaction trans = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, null, moduleId);

        if(trans != null) {
            // The copy must come before the check below, which compares against the temporary
            // addresses it fills.
            DaoControler.getInstance().getTransactionDAO(activity).getLocalDataSource().copyClientAddressesToTempAddress(trans.getClient_id(), CoreDAO.getCoreDAO(activity));
            createShipmentAddressFromClientShipAddress(trans);
        }
    }

    /**
     * Adds the transaction's shipping address to the client's temporary addresses, with all four
     * lines, zip code, country and state.
     */
    private void createShipmentAddressFromClientShipAddress(SalesTransaction trans) {
        String transAddress = trans.getShippingAddress();
        ArrayList<Address> addresses = DaoControler.getInstance().getTransactionRepository().getLocalDataSource().getTempAddresses(trans.getClient_id()+"");
        boolean transAddressExist=false;
        // Compares with all spaces removed, so "Main St 1" matches "MainSt1"; a null entry or null
        // text never matches.
        for(Address address:addresses){
            if(address!=null && transAddress!=null && address.getAddress()!=null && address.getAddress().replace(" ", "").equals(transAddress.replace(" ", ""))) transAddressExist=true;
        }

        // As the operators are written, the address is created when it was not found and the
        // shipping text is non-null, not the literal "null" and non-empty. It is also created
        // whenever the temporary list is empty, whatever the shipping text.
        if (transAddressExist==false && (trans.getShippingAddress()!=null &&  !trans.getShippingAddress().equals("null")&& (!trans.getShippingAddress().equals("")))||(addresses.size()==0)){
            //We add the client ship address to ship addresses
            Address address=new Address();
            address.setAddress(trans.getShippingAddress());
            address.setAddress2(trans.getShippingAddress2());
            address.setAddress3(trans.getShippingAddress3());
            address.setAddress4(trans.getShippingAddress4());
            address.setZipCode(trans.getShipaddressZipcode());
            address.setCountry(trans.getShipaddress_country());
            address.setState(trans.getShipaddress_state());
            address.setClientId(trans.getClient_id());
            DaoControler.getInstance().getTransactionRepository().getLocalDataSource().createOrUpdateAddress(address);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);

        // Hides every item already in the menu so only the shipping menu shows.
        for (int i=0; i<menu.size(); i++){
            menu.getItem(i).setVisible(false);
        }

        // Unlike ChangeAddressFragment, the shipping menu is added whatever the selection type.
        inflater.inflate(R.menu.menu_shipping_address, menu);

    }

    @Override
     public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit_address) {

            goToEditAddress();

        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Also overwrites currentSelectionIndex, the index found in onCreateView, with the checked
     * index.
     */
    private void goToEditAddress() {

        currentSelectionIndex = getCurrentSelectionIndexFromRadioGroup();
        if (currentSelectionIndex == -1) {
            return;
        }
        // Uses the checked index; nothing happens when no button is checked. The tag is the
        // address id.
        Long itemId = (Long) radioButtons[currentSelectionIndex].getTag();

        // Sends code 22 with the address id; the add button sends the same code with an empty
        // string.
        mListener.onGenericFragmentInteraction(22L, itemId);
    }

    /**
     * Linear scan for the first checked button, or -1 when none is checked.
     */
    private int getCurrentSelectionIndexFromRadioGroup() {
        for (int i=0; i< radioButtons.length; i++){
            if(radioButtons[i].isChecked()){
                return i;
            }
        }

        return -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_change_address, container, false);

        radioGroup = (RadioGroup) rootView.findViewById(R.id.vgEmailsContainer);

        exclusiveSelection = ExclusiveSelectionFactory.getNewExclusiveSelection(selectionType);

        // true makes the entry matching the transaction's shipping address start checked.
        updateAddresses(true);
        rootView.findViewById(R.id.btAddEmailAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // There is no inline input here; adding is handed to the host as code 22 with an
                // empty string.
                mListener.onGenericFragmentInteraction(22L, "");

            }
        });

        return rootView;
    }

    /**
     * Re-reads the transaction and its client's temporary addresses, then rebuilds the buttons;
     * with false, the earlier currentSelectionIndex is kept as it is.
     */
    public void updateAddresses(boolean useDefaultSelection){
        SalesTransaction trans = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, null, moduleId);
        ArrayList<Address> addresses = DaoControler.getInstance().getTransactionRepository().getLocalDataSource().getTempAddresses(trans.getClient_id()+"");

        if(useDefaultSelection){
            //We search the tran address to selected it
            currentSelectionIndex = getTransactionShippingAddressIndex(addresses);
        }

        setOptions(radioGroup, addresses);
    }



    /**
     * Unlike the other fragment, this clears the group itself and tags each button with the
     * address id, showing the text Utils.constructAddress builds.
     */
    private void setOptions(RadioGroup radioGroup, ArrayList<Address> data) {

        radioButtons = new RadioButton[data.size()];

        radioGroup.removeAllViews();

        for (int i = 0; i < data.size(); i++) {
            Address addr = data.get(i);

            radioButtons[i] = new RadioButton(activity);
            radioButtons[i].setTag(addr.get_id());
            radioButtons[i].setText(Utils.constructAddress(addr));
            radioGroup.addView(radioButtons[i]);
            RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(radioButtons[i].getLayoutParams());
            rprms.topMargin = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin_half);
            rprms.bottomMargin = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin_half);
            radioButtons[i].setLayoutParams(rprms);
        }
    }

    /**
     * Stores the text through the selection object under the entity id.
     */
    private void addOptionToData(String s) {
        exclusiveSelection.addOption(activity, s, entityId);
    }

    /**
     * Shows an empty input, focuses it on a later pass of the message queue, and relabels the
     * button.
     */
    private void addNewOption(View view) {

        final EditText editText = (EditText) view.findViewById(R.id.etNewAddress);

        editText.setText("");
        editText.setVisibility(View.VISIBLE);

        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
            }
        });

        ((Button) view.findViewById(R.id.btAddEmailAddress)).setText(R.string.use_address);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Must run before goToEditAddress, which reads whichever button is checked.
        setOptionBytDefault();

        if(goToEdit){
            goToEditAddress();
        }
    }

    /**
     * Tells the host whether the fragment was opened with the edit flag.
     */
    public boolean wasEditing(){
        return goToEdit;
    }

    /**
     * Same rule as in ChangeAddressFragment, but the default index is asked for with the
     * transaction id rather than the entity id.
     */
    public void setOptionBytDefault() {

        if (currentSelectionIndex != -1) {
            radioButtons[currentSelectionIndex].setChecked(true);
        }else {
            int defaultIndex = exclusiveSelection.getSelectionByDefault(activity, transactionId, moduleId);

            // A default index equal to or above the button count checks nothing; with 2 buttons,
            // index 2 is skipped.
            if (radioButtons.length > defaultIndex) {
                radioButtons[defaultIndex].setChecked(true);
            }
        }
    }

    @Override
    public String getSelectedOption() {

        // Returns the checked button's tag, the address id, as a string, so tag 15 gives "15"; it
        // returns null when none is checked.
        for (int i = 0; i < radioButtons.length; i++) {

            RadioButton rb = radioButtons[i];

            if (rb.isChecked()) {
                return "" + rb.getTag();
            }
        }

        return null;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
            this.activity = activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnNewAddressFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Slide in on enter, slide out on exit
        Animation anim;
        if (enter) {
            anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_in);
        } else {
            anim = AnimationUtils.loadAnimation(getActivity(), com.prideza.core.R.anim.slide_right_out);
        }
        return anim;
    }

    /**
     * Re-reads the transaction, then returns the first temporary address whose text equals its
     * shipping address with spaces removed, or -1.
     */
    public int getTransactionShippingAddressIndex(ArrayList<Address> addresses) {

        SalesTransaction trans = (SalesTransaction) DaoControler.getInstance().getTransaction(activity, transactionId, null, moduleId);
        for (int i = 0; i < addresses.size(); i++) {
            Address addr = addresses.get(i);
            String current = addr.getAddress();
            if(current != null  && trans.getShippingAddress() != null && current.replace(" ","").equals(trans.getShippingAddress().replace(" ",""))){
                return i;
            }
        }

        return -1;
    }
}
