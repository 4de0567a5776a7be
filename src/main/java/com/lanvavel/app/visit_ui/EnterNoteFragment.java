/*
 * Lets the user attach a note to one visit, picking a preset newness and/or typing a remark.
 * onCreateView builds one radio button per newness from DaoControler and pre-checks those whose
 * text matches the visit's stored newnesses. applyChangesAndClose then writes the choice and the
 * remark back to the visit, saves the visit and its reminder, and asks the host to navigate.
 * onAttach must run first, because it sets activity and mListener, which both of those methods
 * use. goBackShowAlert lets the user save, through applyChangesAndClose, or discard, through
 * cerrar.
 */
package com.lanvavel.app.visit_ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.OnFragmentInteractionListener;
import com.lanvavel.app.core.room.database.entities.Newness;
import com.lanvavel.app.core.room.database.entities.Visit;
import com.lanvavel.res.R;
import com.lanvavel.res.util.AlertDialogFragment;
import com.lanvavel.res.util.UIUtils;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 *
 * Use the {@link EnterNoteFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EnterNoteFragment extends Fragment implements View.OnClickListener
{
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";

    /**
     * Read from the arguments in onCreate and used for both loading and saving. It stays 0 if the
     * fragment was created without arguments.
     */
    private long visitId;

    private OnFragmentInteractionListener mListener;

    private View rootView;
    /**
     * Position in this list equals the id of the matching radio button, and applyChangesAndClose
     * relies on that mapping.
     */
    ArrayList<Newness> newnesses = null;
    private String mCurrentPhotoPath;
    RadioGroup rg;
    AppCompatActivity activity;
    EditText et;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment EnterNoteFragment.
     */
    public static EnterNoteFragment newInstance(long visitId) {
        // Keeping visitId in the arguments bundle lets the framework hand it back in onCreate
        // after the fragment is recreated.
        EnterNoteFragment fragment = new EnterNoteFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PARAM1, visitId);
        fragment.setArguments(args);
        return fragment;
    }

    public EnterNoteFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            visitId = getArguments().getLong(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_enter_note, container, false);
        rootView.findViewById(R.id.btDone).setOnClickListener(this);
        rg = (RadioGroup) rootView.findViewById(R.id.vgNotes);
        et = (EditText) rootView.findViewById(R.id.editText);


        // The newnesses must be loaded onto the visit before getNewnewsses is read below.
        Visit selectedVisit = DaoControler.getInstance().getVisitById(visitId);
        DaoControler.getInstance().loadVisitNewnesses(selectedVisit);

        ArrayList<Newness> newnewsses = selectedVisit.getNewnewsses();


        RadioGroup vgNotes = (RadioGroup) rootView.findViewById(R.id.vgNotes);
        // activity comes from onAttach, which runs before this method.
        newnesses = DaoControler.getInstance().getNewnesses(activity,150);
        int i = 0;
        if (newnesses != null && newnesses.size() > 0) {
            for (Newness newness : newnesses) {
                RadioButton newness_button = new RadioButton(getActivity());
                // the button id is the index of the newness in the list
                newness_button.setId(i);

                // Every button gets an 8dp margin on each side, converted to pixels for the
                // current screen.
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins((int) UIUtils.dpToPx(getActivity(), 8), (int) UIUtils.dpToPx(getActivity(), 8), (int) UIUtils.dpToPx(getActivity(), 8), (int) UIUtils.dpToPx(getActivity(), 8));
                newness_button.setLayoutParams(layoutParams);

                newness_button.setText(newness.getText());

                // Matching is by text, not by id, so any stored newness with the same wording
                // checks this button.
                if (newnewsses != null) {
                    for (Newness newness2 : newnewsses) {
                        if (newness2.getText().equals(newness.getText())) {
                            newness_button.setChecked(true);
                        }
                    }
                }

                vgNotes.addView(newness_button);
                i++;
            }
        }

        // Each pass overwrites the field, so the last stored remark wins. For example, stored
        // remarks "a" then "b" leave "b" shown.
        if (newnewsses!=null){
            for (Newness newness2 : newnewsses) {
                et.setText(newness2.getRemark());

            }

        }

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Both casts must succeed. A host that is not an AppCompatActivity implementing the
            // listener gets the rethrown exception.
            mListener = (OnFragmentInteractionListener) activity;
            this.activity = (AppCompatActivity) activity;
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
    public void onClick(View v) {
        // The background view and the Done button both save and close in the same way.
        if (v == rootView.findViewById(R.id.vgEnterNoteBackground)) {
            applyChangesAndClose();
        } else if (v == rootView.findViewById(R.id.btDone)) {
            applyChangesAndClose();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Slides in when entering and out when leaving; transit and nextAnim are not used.
        Animation anim = AnimationUtils.loadAnimation(getActivity(),
                enter ? com.prideza.core.R.anim.slide_down_in : com.prideza.core.R.anim.slide_down_out);
        return anim;
    }

    private void applyChangesAndClose() {

        // Hides the keyboard before saving so it does not linger over the next screen.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.findViewById(R.id.editText).getWindowToken(), 0);

        boolean itemSelected = false;

        Visit selectedVisit = DaoControler.getInstance().getVisitById(visitId);
        // This is the checked button's id, which is also its index in newnesses, or -1 when
        // nothing is checked.
        int selectedNewness = ((RadioGroup) rootView.findViewById(R.id.vgNotes)).getCheckedRadioButtonId();
        if (newnesses != null) {
            // Clears the visit's newnesses first, so saving replaces the earlier choice instead of
            // adding to it.
            selectedVisit.resetNewnesses();

            if(rg.getCheckedRadioButtonId()!=-1) {

                RadioButton selectedNewness2 = (RadioButton) rootView.findViewById(rg.getCheckedRadioButtonId());
                String selectedNewnessString = selectedNewness2.getText().toString();
                if (selectedNewness != -1) {
                    // Maps the button id to its entry: the third button, id 2, selects
                    // newnesses.get(2). That entry is tied to the visit and updated, and its label
                    // is stored as newness_msg.
                    Newness selected = newnesses.get(selectedNewness);
                    selected.setVisit_id(visitId);
                    DaoControler.getInstance().getTransactionRepository().update(selected);
                    selectedVisit.addNewness(selected);
                    selectedVisit.setNewness_msg(selectedNewnessString);
                    itemSelected = true;
                }
            }
        }
        EditText et = (EditText) rootView.findViewById(R.id.editText);

        // A non-empty remark adds a second, new newness carrying the checked text, or "" if
        // nothing is checked. It also clears newness_msg and stores the remark on the visit
        // itself.
        if (!et.getText().toString().equals("")){
            Newness selected;

            if(rg.getCheckedRadioButtonId()!=-1) {
                selected = new Newness(newnesses.get(selectedNewness).getText(), et.getText().toString());
            }else{
                selected = new Newness("",et.getText().toString());
            }
            selected.setVisit_id(visitId);
            DaoControler.getInstance().getTransactionRepository().update(selected);
            selectedVisit.addNewness(selected);
            selectedVisit.setNewness_msg("");
            selectedVisit.setRemark(et.getText().toString());
            itemSelected = true;
        }


        // Persists the visit only after both the choice and the remark have been applied to it.
        DaoControler.getInstance().update(activity,selectedVisit,true);


        Switch swithReminder = (Switch)rootView.findViewById(R.id.swithReminder);
        // Runs even when nothing was entered, creating or updating the place's reminder with the
        // current remark text and switch state.
        DaoControler.getInstance().getTransactionRepository().createUpdateReminder(selectedVisit.getPlace_code(),et.getText().toString(),swithReminder.isChecked());

        // With nothing entered the host is sent action 6 directly. Otherwise a dialog sends 25 for
        // choice 1 and 6 for choice 2.
        if (!itemSelected){
            mListener.onGenericFragmentInteraction(6, null);
        } else {
            UIUtils.showAlert(activity, getString(R.string.finish_visit_now),
                    getString(R.string.finish_send_visit_now), getString(R.string.continue_visit),
                    new AlertDialogFragment.OnDialogFragmentInteractionListener() {
                        @Override
                        public void onDialogFragmentInteraction(int reference) {
                            if (reference == 1) {
                                mListener.onGenericFragmentInteraction(25, null);
                            } else if (reference == 2) {
                                mListener.onGenericFragmentInteraction(6, null);
                            }
                        }
                    }, getString(R.string.finish_visit), "", null);
        }
    }

    /**
     * Choice 1 saves through applyChangesAndClose; choice 2 discards through cerrar.
     */
    public void goBackShowAlert() {
        UIUtils.showAlert(activity, getString(R.string.save_changes),
                null, getString(com.prideza.core.R.string.discard),
                new AlertDialogFragment.OnDialogFragmentInteractionListener() {
                    @Override
                    public void onDialogFragmentInteraction(int reference) {
                        if (reference == 1) {
                            applyChangesAndClose();
                        } else if (reference == 2) {
                            cerrar();
                        }
                    }
                },
                getString(com.prideza.core.R.string.save), null);
    }

    /**
     * Clears the inputs and removes this fragment without writing anything to DaoControler.
     */
    public void cerrar(){
        rg.clearCheck();
        et.setText("");
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

}
