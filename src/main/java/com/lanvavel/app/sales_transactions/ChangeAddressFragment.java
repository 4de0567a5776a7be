/*
 * Shows a radio list of options for one entity and module, lets the user pick one or type a new
 * one, and returns the checked text through getSelectedOption. onCreate reads back the arguments
 * that newInstance stored. onCreateView builds the list from the selection object the factory
 * returns for the selection type, and appends the incoming current selection when the list lacks
 * it. onViewCreated then checks that entry or else a default index. The add button switches
 * between showing the input field and validating and saving its text, after which the list is
 * rebuilt from storage.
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
import android.widget.Toast;

import com.lanvavel.app.ExclusiveSelectionFactory;
import com.lanvavel.app.OnFragmentInteractionListener;
import com.lanvavel.app.model.IExclusiveSelection;
import com.lanvavel.res.R;

import java.util.ArrayList;

public class ChangeAddressFragment extends SelectionFragment {

    /**
     * Bundle keys shared by newInstance and onCreate; both sides must use the same constant for
     * each value.
     */
    private static final String SELECTION_TYPE = "param2";
    private static final String CLIENT_ID = "param1";
    private static final String CURRENT_SELECTION = "param3";
    private static final String PARAM5 = "param5";

    /**
     * Set in onAttach and used as the Context for new views and for every storage call; it is null
     * before attach.
     */
    private Activity activity;

    private long moduleId;

    /**
     * Represents the options selected by default plus the just added
     */

    RadioButton radioButtons[];

    /**
     * Created in onCreateView; every later read, add, validation and default lookup goes through
     * it.
     */
    IExclusiveSelection exclusiveSelection;

    private long entityId;
    private int selectionType;
    private RadioGroup radioGroup;
    private OnFragmentInteractionListener mListener;
    /**
     * Text that should start checked; it can become null when newInstance was given null.
     */
    private String currentSelection="";
    /**
     * Index in radioButtons of currentSelection, or -1 when there is none; onCreateView sets it
     * and onViewCreated reads it.
     */
    private int currentSelectionIndex = -1;






    /**
     * Packs the four values into arguments so they survive the framework recreating the fragment
     * through the empty constructor; entityId is unboxed for putLong, so a null Long throws here.
     */
    public static ChangeAddressFragment newInstance(Long entityId, int selectionType, String currentSelection, long moduleId) {

        ChangeAddressFragment fragment = new ChangeAddressFragment();
        Bundle args = new Bundle();
        args.putLong(CLIENT_ID, entityId);
        args.putInt(SELECTION_TYPE, selectionType);
        args.putString(CURRENT_SELECTION, currentSelection);
        args.putLong(PARAM5, moduleId);
        fragment.setArguments(args);
        return fragment;
    }

    public ChangeAddressFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: ids 0, type 0 and an empty selection.
        if (getArguments() != null) {
            entityId = getArguments().getLong(CLIENT_ID);
            selectionType = getArguments().getInt(SELECTION_TYPE);
            currentSelection = getArguments().getString(CURRENT_SELECTION);
            moduleId = getArguments().getLong(PARAM5);
        }

        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);

        // Hides every item already in the menu, including the host's, so only this fragment's
        // items show.
        for (int i=0; i<menu.size(); i++){
            menu.getItem(i).setVisible(false);
        }

        // The shipping menu is added only for the shipping selection type; any other type leaves
        // the menu with no visible items.
        if (selectionType == IExclusiveSelection.SALESTRANSACTION_SHIPPING_ADDRESS_SELECTION)
            inflater.inflate(R.menu.menu_shipping_address, menu);

    }

    @Override
     public boolean onOptionsItemSelected(MenuItem item) {
        // Sends the edit action to the host with code 22 and no payload; the default handling
        // below still runs for every item.
        if (item.getItemId() == R.id.action_edit_address) {

            mListener.onGenericFragmentInteraction(22L, null);

        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_change_address, container, false);

        radioGroup = (RadioGroup) rootView.findViewById(R.id.vgEmailsContainer);

        // The factory picks the storage and validation behaviour for this selection type, and the
        // fragment uses it only through IExclusiveSelection.
        exclusiveSelection = ExclusiveSelectionFactory.getNewExclusiveSelection(selectionType);

        // The initial list is looked up by entity and module, as after adding an option.
        ArrayList<String> data = exclusiveSelection.getData(activity, entityId, moduleId);

        // A current selection missing from the stored list is appended so it can still be shown
        // checked. For example, with 2 stored entries and an unknown selection, the selection
        // becomes the third entry and currentSelectionIndex is 2.
        if(currentSelection != null && !currentSelection.equals("") ) {
            currentSelectionIndex = getCurrentSelectionIndex(data);
            if(currentSelectionIndex == -1){
                data.add(currentSelection);
                currentSelectionIndex = data.size() - 1;
            }
        }

        setOptions(radioGroup, data);


        rootView.findViewById(R.id.btAddEmailAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The button has two modes: while the input is hidden a click reveals it,
                // otherwise the click validates and saves the typed text.
                if (rootView.findViewById(R.id.etNewAddress).getVisibility() == View.GONE){
                    addNewOption(rootView);
                    return;
                }

                validateAndUseOption(rootView);

            }
        });

        return rootView;
    }





    /**
     * Makes one button per entry in list order, so radioButtons[i] matches data.get(i); it only
     * adds views, so a caller that rebuilds must clear the group first.
     */
    private void setOptions(RadioGroup radioGroup, ArrayList<String> data) {

        radioButtons = new RadioButton[data.size()];

        for (int i = 0; i < data.size(); i++) {
            radioButtons[i] = new RadioButton(activity);
            radioButtons[i].setText(data.get(i));
            radioGroup.addView(radioButtons[i]);
            RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(radioButtons[i].getLayoutParams());
            // Each button gets half the vertical activity margin above and below.
            rprms.topMargin = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin_half);
            rprms.bottomMargin = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin_half);
            radioButtons[i].setLayoutParams(rprms);
        }
    }

    /**
     * When the selection object rejects the format, a toast is shown and the input stays open with
     * its text; otherwise the text is stored and the list refreshed.
     */
    private void validateAndUseOption(View rootView) {

        String email = ((EditText) rootView.findViewById(R.id.etNewAddress)).getText().toString();

        if (!exclusiveSelection.validateDataFormat(email)){
            Toast.makeText(activity, getText(R.string.invalid_email_format), Toast.LENGTH_LONG).show();
            return;
        }

        addOptionToData(email);
        addOptionToRadioGroup(rootView);
    }

    private void addOptionToRadioGroup(View rootView) {

        RadioGroup rgEmailsContainer = (RadioGroup) rootView.findViewById(R.id.vgEmailsContainer);

        // Cleared first because setOptions only adds views; without this the old buttons would
        // stay next to the new ones.
        rgEmailsContainer.removeAllViews();


        ArrayList<String> data = exclusiveSelection.getData(activity, entityId, moduleId);
        setOptions(rgEmailsContainer, data);

        // Checks the last entry of the list just read back from storage.
        radioButtons[radioButtons.length - 1].setChecked(true);

        // Hiding the input and restoring the label puts the button back in its reveal mode.
        rootView.findViewById(R.id.etNewAddress).setVisibility(View.GONE);

        ((Button) rootView.findViewById(R.id.btAddEmailAddress)).setText(R.string.add_address);
    }

    private void addOptionToData(String s) {
        // Stored under the entity id alone; the module id is not passed.
        exclusiveSelection.addOption(activity, s, entityId);
    }

    /**
     * Shows an empty input and relabels the button, so the next click validates instead of
     * revealing.
     */
    private void addNewOption(View view) {

        final EditText editText = (EditText) view.findViewById(R.id.etNewAddress);

        editText.setText("");
        editText.setVisibility(View.VISIBLE);

        // Focus is requested on a later pass of the view's message queue, after the visibility
        // change has taken effect.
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
        // Runs after onCreateView, so radioButtons and currentSelectionIndex are already set.
        setOptionBytDefault();
    }

    /**
     * Checks the current selection when one was found or appended. Otherwise it asks for a default
     * index and checks it only when it is in range: with 3 buttons, index 2 checks the third
     * button and index 3 checks nothing.
     */
    private void setOptionBytDefault() {

        if (currentSelectionIndex != -1) {
            radioButtons[currentSelectionIndex].setChecked(true);
        }else {
            int defaultIndex = exclusiveSelection.getSelectionByDefault(activity, entityId, moduleId);

            if (radioButtons.length > defaultIndex) {
                radioButtons[defaultIndex].setChecked(true);
            }
        }
    }

    @Override
    public String getSelectedOption() {

        // Returns the text of the first checked button, or null when none is checked; buttons in
        // one RadioGroup are mutually exclusive.
        for (int i = 0; i < radioButtons.length; i++) {

            RadioButton rb = radioButtons[i];

            if (rb.isChecked()) {
                return rb.getText().toString();
            }
        }

        return null;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement the listener; the activity is also kept as the context for
            // later calls.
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
        // Cleared so the fragment holds no reference to the host after detach.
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
     * Linear scan with exact, case-sensitive equality against currentSelection; it returns the
     * first match or -1.
     */
    public int getCurrentSelectionIndex(ArrayList<String> addresses) {
        for (int i = 0; i < addresses.size(); i++) {
            String current = addresses.get(i);
            if(current.equals(currentSelection)){
                return i;
            }
        }

        return -1;
    }

    /**
     * Has no effect in this class.
     */
    public void updateAddresses(){}

}
