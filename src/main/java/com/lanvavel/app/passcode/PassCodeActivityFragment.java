/*
 * Runs two flows on one screen, chosen by setPasscode. In set mode the code is entered twice and
 * saved through DaoControler only when both entries match; otherwise the entry is compared with
 * the stored code. PassCodeView reports completeness through onPasscodeComplete, which shows or
 * hides the Next button, and Next's handler moves through the steps using confirming and firstTry.
 * Success sets result 5 and cancel sets result 4 before the host activity is finished, and that
 * host must be a PassCodeActivity because the fragment casts to it.
 */
package com.lanvavel.app.passcode;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.sales.R;
import com.lanvavel.res.util.UIUtils;
import com.lanvavel.res.widgets.IPassCodeCompleteListener;
import com.lanvavel.res.widgets.PassCodeView;

public class PassCodeActivityFragment extends Fragment implements IPassCodeCompleteListener {

    /**
     * Set in onAttach and used for strings, results, finishing and the cast to PassCodeActivity,
     * so it must be attached before the view is built.
     */
    Activity actvity;


    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM2 = "param2";

    private boolean setPasscode;
    private boolean firstTime;
    private PassCodeView passcodeView;
    Button btNext;
    Button btCancel;
    TextView tvScreenLabel;
    /**
     * Holds the first entry in set mode until the confirm entry is compared with it.
     */
    String firstTry;
    /**
     * Becomes true after the first Next press in set mode and stays true, including after a
     * mismatch.
     */
    boolean confirming;


    /**
     * Storing the flags in the arguments bundle lets them survive fragment recreation, unlike
     * constructor fields.
     */
    public static PassCodeActivityFragment newInstance(boolean setPasscode, boolean firstTime) {
        PassCodeActivityFragment fragment = new PassCodeActivityFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, setPasscode);
        args.putBoolean(ARG_PARAM2, firstTime);
        fragment.setArguments(args);
        return fragment;
    }

    public PassCodeActivityFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        actvity = activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both flags stay false, so the fragment runs in verify mode.
        if (getArguments() != null) {
            setPasscode = getArguments().getBoolean(ARG_PARAM1);
            firstTime = getArguments().getBoolean(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pass_code, container, false);


        // Reset each time the view is built, so a rebuilt view starts again at the first entry.
        confirming = false;

        passcodeView = (PassCodeView) view.findViewById(R.id.vgPassCode);
        passcodeView.setOnPasscodeCompleteListener(this);
        passcodeView.focus();

        tvScreenLabel = (TextView) view.findViewById(R.id.tvScreenLabel);


        btNext = (Button) view.findViewById(R.id.btNext);
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (setPasscode) {
                    if (!confirming) {
                        btNext.setText(com.lanvavel.res.R.string.confirm);
                        // For example, entering 1234 and pressing Next stores "1234" here and
                        // clears the fields; entering 1234 again saves it, while 1243 shows the
                        // mismatch alert and keeps the confirm step.
                        firstTry = passcodeView.getPasscode();
                        passcodeView.cleanTextFields();
                        passcodeView.focus();

                        confirming = true;
                        ((PassCodeActivity)actvity).updateToolbarTitle(actvity.getString(com.lanvavel.res.R.string.confirm_passcode));
                        tvScreenLabel.setText(com.lanvavel.res.R.string.confirm_passcode);
                    } else {
                        String secondTry = passcodeView.getPasscode();
                        // Only an exact string match saves the code; firstTry is non-null here
                        // because the first branch always runs before confirming becomes true.
                        if (firstTry.equals(secondTry)) {
                            DaoControler.getInstance().savePassCode(actvity, secondTry);
                            passcodeView.hideKeyboard();

                            finish_();

                        } else {
                            UIUtils.showAlert(((AppCompatActivity) actvity), actvity.getResources().getString(com.lanvavel.res.R.string.incorrect_conf), null, null, null, actvity.getResources().getString(com.prideza.core.R.string.ok), null);

                        }
                    }

                } else {
                    // The stored code is fetched on every press, and a match ends the screen with
                    // result 5.
                    if(DaoControler.getInstance().getPassCode(actvity).equals(passcodeView.getPasscode())){
                        passcodeView.hideKeyboard();

                        finish_();
                    }else{
                        UIUtils.showAlert(((AppCompatActivity) actvity), actvity.getResources().getString(com.prideza.core.R.string.incorrect_passcode), null, null, null, actvity.getResources().getString(com.prideza.core.R.string.ok), null);


                    }

                }
            }
        });
        // In verify mode the toolbar and the button are relabelled for disabling, and the button
        // is shown in red.
        if (!setPasscode) {
            ((PassCodeActivity)actvity).updateToolbarTitle(actvity.getString(com.lanvavel.res.R.string.disable_passcode));
            btNext.setText(com.lanvavel.res.R.string.disable_passcode);
            btNext.setTextColor(actvity.getResources().getColor(com.lanvavel.res.R.color.red));
        }
        btCancel = (Button) view.findViewById(R.id.btCancel);
        // On first use the cancel button reads as skip, but it still takes the same path with
        // result 4.
        if(firstTime){
            btCancel.setText(com.lanvavel.res.R.string.skip_passcode);
        }

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passcodeView.hideKeyboard();

                // Result 4 tells the caller that no passcode was set or checked.
                actvity.setResult(4);
                actvity.finish();
            }
        });

        return view;
    }

    /**
     * Shared success exit: hides the keyboard, sets result 5 and finishes the host.
     */
    private void finish_(){
        passcodeView.hideKeyboard();
        actvity.setResult(5);
        actvity.finish();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Forces the keyboard once the view exists, so typing can start without a tap.
        UIUtils.showKeyBoardForce(actvity);
        passcodeView.focus();

    }

    /**
     * Labels change only in the first step, so the confirm prompt stays while the second entry is
     * typed; Next appears only when the code is complete.
     */
    @Override
    public void onPasscodeComplete(boolean complete) {
        if(complete){
            if(!confirming) {
                tvScreenLabel.setText(com.lanvavel.res.R.string.press_continue);
            }
            btNext.setVisibility(View.VISIBLE);


        }else{
            if(!confirming){
                tvScreenLabel.setText(com.lanvavel.res.R.string.enter_four_digit_code);
            }

            btNext.setVisibility(View.GONE);

        }
    }
}
