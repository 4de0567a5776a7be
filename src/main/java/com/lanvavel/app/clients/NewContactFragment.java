/*
 * Shows one of a client's two contact slots for editing or viewing and reports the result to the
 * hosting activity, which must implement the listener interface. The client is loaded through
 * DaoControler, and pending edits kept in the client_edit preferences are laid over it. The chosen
 * slot then fills the fields, unless the contact number is -1. Going back or home sends the four
 * fields with HIDE_CONTACT, the remove action sends the slot emptied, and the end of the exit
 * animation sends HIDE_NEW_CONTACT.
 */
package com.lanvavel.app.clients;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.prideza.core.visitmanager.Client;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.res.R;

public class NewContactFragment extends Fragment implements Animation.AnimationListener {
    /**
     * Argument keys for the client id, the contact number and the edit flag.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    private long clientId;
    /**
     * 1 or 2 selects a slot; -1 means a new contact.
     */
    private int contactNumber;
    private EditText etPhone;
    private EditText etEmail;
    private EditText etName;
    private EditText etLastName;
    private OnNewContactFragmentInteractionListener mListener;
    private Activity activity;
    private View rootView;
    /**
     * False puts the fields in read-only view mode and leaves out the remove action.
     */
    private boolean edit;
    /**
     * Set only in edit mode, when the remove action is inflated.
     */
    MenuItem menuItem = null;

    public static NewContactFragment newInstance(long param1, int contactNumber, boolean edit) {
        NewContactFragment fragment = new NewContactFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, contactNumber);
        args.putBoolean(ARG_PARAM3, edit);
        fragment.setArguments(args);
        return fragment;
    }

    public NewContactFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            clientId = getArguments().getLong(ARG_PARAM1);
            contactNumber = getArguments().getInt(ARG_PARAM2);
            edit = getArguments().getBoolean(ARG_PARAM3);
        }
        // Needed so the fragment receives menu creation and item events.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The remove action is offered only when editing.
        if (edit) {
            inflater.inflate(R.menu.menu_contact, menu);
            menuItem = menu.findItem(R.id.action_remove_contact);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home commits the entered contact, the same as back does in the activity.
        if (item.getItemId() == android.R.id.home) {
            addContact(rootView);
        } else if (item.getItemId() == menuItem.getItemId()) {
            removeContact();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.lanvavel.app.sales.R.layout.fragment_new_contact, container, false);
        etName = (EditText) rootView.findViewById(com.lanvavel.app.sales.R.id.etName);
        etLastName = (EditText) rootView.findViewById(com.lanvavel.app.sales.R.id.etLastName);
        etPhone = (EditText) rootView.findViewById(com.lanvavel.app.sales.R.id.etPhone);
        etEmail = (EditText) rootView.findViewById(com.lanvavel.app.sales.R.id.etEmail);
        // The activity field is set in onAttach, which runs before this.
        Client clientExisting = DaoControler.getInstance().getClientExistingOrNew(activity, clientId);
        // Pending edits are applied before the fields are filled, so a reopened contact shows its
        // unsaved values.
        addTempInfo(clientExisting);
        // -1 leaves the fields empty for a new contact.
        if (contactNumber != -1) {
            setFields(loadContact(clientExisting), rootView);
        }
        return rootView;

    }

    private void addTempInfo(Client c) {
        // Each client has its own preferences file, e.g. clientId 12 reads client_edit12.
        SharedPreferences sp = activity.getSharedPreferences("client_edit" + clientId, Context.MODE_PRIVATE);
        String contact1 = sp.getString("contact1", "null");
        String contact1phone = sp.getString("contact1phone","");
        String contact1email = sp.getString("contact1email","");
        String contact1last = sp.getString("contact1last","");
        // The string "null" is the default and means no pending edit for the slot. When a name is
        // stored, all four fields of the slot are replaced, and missing ones become empty strings.
        if(!contact1.equals("null")){
            c.setContact1(contact1);
            c.setContact1_phone(contact1phone);
            c.setContact1_email(contact1email);
            c.setContact1Last(contact1last);
        }
        String contact2 = sp.getString("contact2", "null");
        String contact2phone = sp.getString("contact2phone","");
        String contact2email = sp.getString("contact2email","");
        String contact2last = sp.getString("contact2last","");
        if(!contact2.equals("null")){
            c.setContact2(contact2);
            c.setContact2_phone(contact2phone);
            c.setContact2_email(contact2email);
            c.setContact2Last(contact2last);
        }
    }

    private void addContact(View v) {
        String name = etName.getText().toString();
        String email = etEmail.getText().toString();
        String phone = etPhone.getText().toString();
        String lastName = etLastName.getText().toString();
        // With all four fields empty, null params are sent, so the screen closes with nothing
        // merged. Otherwise the slot is sent even if only one field is filled.
        if (name.equals("") && email.equals("") && phone.equals("") && lastName.equals(""))
            mListener.onNewContactFragmentInteraction(OnNewContactFragmentInteractionListener.HIDE_CONTACT, null);
        else
            mListener.onNewContactFragmentInteraction(OnNewContactFragmentInteractionListener.HIDE_CONTACT, new Contact(contactNumber, name, lastName, phone, email).getContentValues());

    }

    public void addContact() {
        addContact(rootView);

    }

    private void removeContact() {
        // An all-empty contact for this slot clears it in the client.
        mListener.onNewContactFragmentInteraction(OnNewContactFragmentInteractionListener.HIDE_CONTACT, new Contact(contactNumber, "", "", "", "").getContentValues());
    }

    private void setFields(Contact c, View rootView) {
        etName.setText(c.getName());
        etLastName.setText(c.getLastName());
        etPhone.setText(c.getPhone());
        etEmail.setText(c.getEmail());
        // In view mode all fields are disabled but the phone, which is only made unfocusable so
        // that a tap reaches its listener; it is underlined and dials on tap.
        if (!edit) {
            // In view mode name, last name and email are disabled.
            etName.setEnabled(false);
            etLastName.setEnabled(false);
            etPhone.setFocusable(false);
            etPhone.setPaintFlags(etPhone.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            etPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UtilsLE.callPhone(activity, v);
                }
            });
            etEmail.setEnabled(false);
        }

    }

    private Contact loadContact(Client c) {
        String name = null, email = null, phone = null, lastName = null;
        // Any number other than 1 or 2 yields a contact with all fields null.
        if (contactNumber == 1) {
            name = c.getContact1();
            email = c.getContact1_email();
            phone = c.getContact1_phone();
            lastName = c.getContact1Last();
        } else if (contactNumber == 2) {
            name = c.getContact2();
            email = c.getContact2_email();
            phone = c.getContact2_phone();
            lastName = c.getContact2Last();
        }

        return new Contact(contactNumber, name, lastName, phone, email);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement the listener; otherwise attaching fails with
            // ClassCastException.
            mListener = (OnNewContactFragmentInteractionListener) activity;
            this.activity = activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnNewAddressFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the listener is dropped on detach; the activity field keeps its reference.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnNewContactFragmentInteractionListener {
        /**
         * The activity closes this screen on HIDE_CONTACT. HIDE_NEW_CONTACT is sent when the exit
         * animation ends.
         */
        int HIDE_CONTACT = 6;
        int HIDE_NEW_CONTACT = 7;

        void onNewContactFragmentInteraction(int hideInput, ContentValues params);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = AnimationUtils.loadAnimation(activity,
                enter ? R.anim.slide_right_in
                        : com.prideza.core.R.anim.slide_right_out);

        // Only the exit animation gets the listener, so onAnimationEnd fires after the screen has
        // slid out, not when it enters.
        if (animation != null && !enter) {
            animation.setAnimationListener(this);
        }

        return animation;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        mListener.onNewContactFragmentInteraction(OnNewContactFragmentInteractionListener.HIDE_NEW_CONTACT, null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public boolean isEdit() {
        return edit;
    }
}
