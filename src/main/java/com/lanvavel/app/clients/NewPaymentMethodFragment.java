/*
 * Shows two spinners for choosing a payment form and a payment term, each filled from a CoreDAO
 * list with a prompt entry placed first, and preselects the values passed to newInstance. The
 * arguments are read in onCreate before onCreateView builds the spinners, so the preselection
 * depends on that order. The host activity must implement the listener interface; onAttach stores
 * it and onDetach clears it. The home action packs the chosen values into ContentValues through
 * PayFormTerm, using empty strings where the prompt is still selected, and sends them with
 * HIDE_PAYFORM; the menu's remove action sends both values empty with the same code.
 */
package com.lanvavel.app.clients;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.lanvavel.app.ContentValueConvertible;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.res.R;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnNewPaymentMethodFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link NewPaymentMethodFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NewPaymentMethodFragment extends Fragment
        implements  Animation.AnimationListener,
                    AdapterView.OnItemSelectedListener{
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Key for the request code, stored with putInt unlike the two string keys.
     */
    private static final String ARG_PARAM3 = "param3";

    /**
     * Assigned only when onCreateOptionsMenu inflates the payment-method menu for request code 13;
     * onOptionsItemSelected compares item ids against it.
     */
    MenuItem menuItem = null;
    //Form Fields
    private Spinner spPayForms;
    private Spinner spPayTerms;

    //Argumentos que se reciben por parámetro
    private String payform;
    private String payterm;
    /**
     * Selects the options-menu behaviour: 13 inflates the payment-method menu, 12 hides every item
     * already in the menu, and any other value leaves the menu as it is.
     */
    private int requestCode;
    private View rootView;
    /**
     * Saved in onAttach and used as the context for loading transition animations.
     */
    private Activity activity;


    /**
     * Host callback; it is non-null only between onAttach and onDetach, and addPaymentMethod and
     * removePaymethod both call it.
     */
    private OnNewPaymentMethodFragmentInteractionListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment NewPaymentMethodFragment.
     */
    public static NewPaymentMethodFragment newInstance(
            String payform, String payterm, int param3) {
        // Values go into the arguments bundle rather than fields so that onCreate can read them
        // again when the framework recreates the fragment through the empty constructor.
        NewPaymentMethodFragment fragment = new NewPaymentMethodFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, payform);
        args.putString(ARG_PARAM2, payterm);
        args.putInt(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    public NewPaymentMethodFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the two strings stay null and requestCode stays 0, so both spinners
        // fall back to the prompt at index 0 and the menu is left unchanged.
        if (getArguments() != null) {
            payform = getArguments().getString(ARG_PARAM1);
            payterm = getArguments().getString(ARG_PARAM2);
            requestCode = getArguments().getInt(ARG_PARAM3);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if(requestCode == 13) {
            inflater.inflate(R.menu.menu_payment_method, menu);
            menuItem = menu.findItem(R.id.action_payment_method);
        } else if(requestCode == 12
                && menu != null){
            for(int i = 0; i < menu.size(); i++){
                menu.getItem(i).setVisible(false);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Navigating back through the home button reports the current selection before the
        // framework handles the item.
        if(item.getItemId() == android.R.id.home){
            addPaymentMethod();
        }else if(item.getItemId() == menuItem.getItemId()){
            removePaymethod();
        }
        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(com.lanvavel.app.sales.R.layout.fragment_new_paymethod, container, false);
        // Must run after rootView is inflated, because both spinner setters look their views up in
        // it.
        updateFields();
        return rootView;
    }

    /**
     * Rebuilds both spinners from the DAO on each call, selecting payform and payterm as they
     * currently stand.
     */
    public void updateFields() {
        setPayformsSpinner(payform);
        setPaytermsSpinner(payterm);
    }

    private void setPaytermsSpinner(String selectedTerm) {
        spPayTerms = (Spinner) rootView.findViewById(R.id.spPayTerms);
        // The DAO's list is changed in place below, so it must support insertion at index 0.
        List<String> items = CoreDAO.getCoreDAO(getActivity()).getPaymentsTerm();
        int selectedOption = 0;

        // The prompt occupies position 0 and shifts every real term up by one; addPaymentMethod
        // treats position 0 as no choice.
        items.add(0, getString(R.string.select_payment_term));

        ArrayAdapter<String> itemsAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.row_price_list_spinner, R.id.textView2,
                items);
        spPayTerms.setAdapter(itemsAdapter);

        // For example, with items ["prompt", "Cash", "Card"] and selectedTerm "Card" the index is
        // 2, while an unknown or null term yields 0, the prompt.
        selectedOption = getSelectedOptionIndex(items, selectedTerm);
        spPayTerms.setSelection(selectedOption);

        // The listener callbacks are empty, so the selection is read only when addPaymentMethod
        // runs.
        spPayTerms.setOnItemSelectedListener(this);
    }

    private void setPayformsSpinner(String selectedForm) {
        spPayForms = (Spinner) rootView.findViewById(com.lanvavel.app.sales.R.id.spPayforms);
        List<String> items = CoreDAO.getCoreDAO(getActivity()).getPaymentsForm();
        int selectedOption = 0;

        items.add(0, getString(R.string.select_payment_form));

        ArrayAdapter<String> itemsAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.row_price_list_spinner, R.id.textView2,
                items);
        spPayForms.setAdapter(itemsAdapter);

        selectedOption = getSelectedOptionIndex(items, selectedForm);
        spPayForms.setSelection(selectedOption);

        spPayForms.setOnItemSelectedListener(this);
    }

    /**
     * Returns the index of the first item equal to selected, compared case-sensitively; with
     * duplicates the first wins, and no match or a null selected gives 0.
     */
    private int getSelectedOptionIndex(List<String> items, String selected) {
        int selectedOption = 0;
        for (int i = 0; i < items.size(); i++) {
            String option = items.get(i);
            if (option.equals(selected)) {
                selectedOption = i;
                break;
            }
        }
        return selectedOption;
    }

    public void addPaymentMethod(){
        String payform = (String) spPayForms.getSelectedItem();
        String payterm = (String) spPayTerms.getSelectedItem();
        // Position 0 is the prompt, so its text is replaced by an empty string and never reported
        // as a real value.
        payform = (spPayForms.getSelectedItemPosition() == 0) ? "" : payform;
        payterm = (spPayTerms.getSelectedItemPosition() == 0) ? "" : payterm;
        // PayFormTerm maps the two strings to the PAYFORM_NAME and PAYTERM_NAME keys.
        ContentValues contentValues = new PayFormTerm(payform,payterm).getContentValues();
        mListener.onNewPaymentMethodFragmentInteraction(OnNewPaymentMethodFragmentInteractionListener.HIDE_PAYFORM, contentValues);
    }

    private void removePaymethod(){
        // Clearing uses the same operation code as adding; the host can tell them apart only by
        // both values being empty.
        ContentValues contentValues = new PayFormTerm("","").getContentValues();
        mListener.onNewPaymentMethodFragmentInteraction(OnNewPaymentMethodFragmentInteractionListener.HIDE_PAYFORM, contentValues);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement the listener; a failed cast is rethrown as a
            // ClassCastException with a message attached.
            mListener = (OnNewPaymentMethodFragmentInteractionListener) activity;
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
        // Entering slides in from one resource set; leaving slides out using a resource from the
        // core module's R class.
        int animation = (enter) ? R.anim.slide_right_in : com.prideza.core.R.anim.slide_right_out;
        Animation rightSwipe = AnimationUtils.loadAnimation(activity, animation);

        // Only the exit animation gets this fragment as listener, and all three animation
        // callbacks are empty.
        if(rightSwipe != null && enter == false){
            rightSwipe.setAnimationListener(this);
        }

        return rightSwipe;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnNewPaymentMethodFragmentInteractionListener {
        /**
         * Operation code 2, sent for both adding and removing a payment method.
         */
        public final static int HIDE_PAYFORM = 2;

        void onNewPaymentMethodFragmentInteraction(int operation, ContentValues values);
    }

    /**
     * Keys under which PayFormTerm stores its two values in ContentValues.
     */
    public static final String PAYFORM_NAME = "payform_name";
    public static final String PAYTERM_NAME = "payterm_name";

    /**
     * Inner, non-static class, so each instance is tied to an enclosing fragment; getContentValues
     * copies both strings as they are, empty strings included.
     */
    public class PayFormTerm implements ContentValueConvertible {
        String payform_name;
        String payterm_name;

        public PayFormTerm(String payform_name, String payterm_name) {
            this.payform_name = payform_name;
            this.payterm_name = payterm_name;
        }

        public String getPayform_name() {
            return payform_name;
        }

        public String getPayterm_name() {
            return payterm_name;
        }

        @Override
        public ContentValues getContentValues() {
            ContentValues contentValues = new ContentValues();
            contentValues.put(PAYFORM_NAME, getPayform_name());
            contentValues.put(PAYTERM_NAME, getPayterm_name());
            return contentValues;
        }
    }
}
