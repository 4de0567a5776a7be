/*
 * Shows an alert dialog for choosing a department, either typed into a free-entry field or picked
 * from radio buttons built from the departments DaoControler returns. The title, message, and
 * positive and neutral labels come from the arguments Bundle read in onCreateDialog. A positive
 * click runs confirmPrice, which stores a newly typed department through DaoControler before
 * passing the name to the listener. The button keeps AlertDialog's default handling, so the dialog
 * closes after every positive click.
 */
package com.lanvavel.app.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.lanvavel.app.DaoControler;
import com.lanvavel.res.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SelectDepartmentDialogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SelectDepartmentDialogFragment extends DialogFragment {
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private static final String ARG_PARAM3 = "param3";
	private static final String ARG_PARAM4 = "param4";
	private static final String ARG_PARAM5 = "param5";
	private static final String ARG_PARAM6 = "param6";

	private String mParam1;
	private CharSequence mParam2;
	private String mParam3;
	private String mParam4;

	private EditText etNewDepartment;
	private RadioButton rbTypeNewDeparment;
	private RadioGroup rgLastDepartments;
	/**
	 * Set only through setmListener and not kept across recreation. With none set, a positive
	 * click neither saves nor reports anything.
	 */
	private OnCustomDialogFragmentInteractionListener mListener;

	public void setmListener(OnCustomDialogFragmentInteractionListener mListener) {
		this.mListener = mListener;
	}

	public SelectDepartmentDialogFragment() {
		// Required empty public constructor
	}

	/**
	 * Only the four keys ARG_PARAM1 to ARG_PARAM4 are written. A null message or button label
	 * leaves that part out.
	 */
	public static SelectDepartmentDialogFragment newInstance(String param1, CharSequence param2, String param3, String param4) {
		SelectDepartmentDialogFragment fragment = new SelectDepartmentDialogFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putCharSequence(ARG_PARAM2, param2);
		args.putString(ARG_PARAM3, param3);
		args.putString(ARG_PARAM4, param4);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getCharSequence(ARG_PARAM2);
			mParam3 = getArguments().getString(ARG_PARAM3);
			mParam4 = getArguments().getString(ARG_PARAM4);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(mParam1);

		if(mParam2 != null)
			builder.setMessage(mParam2);

		if(mParam3 != null)
			builder.setPositiveButton(mParam3, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					confirmPrice(OnCustomDialogFragmentInteractionListener.POSITIVE);
				}
			});

		// A null listener makes the neutral button just close the dialog, so NEUTRAL is never
		// reported.
		if(mParam4 != null)
			builder.setNeutralButton(mParam4, null);

		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_change_department, null);

		etNewDepartment = (EditText) view.findViewById(R.id.etNewDepartment);
		rbTypeNewDeparment = (RadioButton) view.findViewById(R.id.rbTypeNewDepartment);
		rgLastDepartments = (RadioGroup) view.findViewById(R.id.rgLastDepartments);

		//On click listener for EditText option
		rbTypeNewDeparment.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				// Checking the free-entry button clears the earlier-department group and
				// re-enables the field. The group listener below does the reverse, keeping the two
				// choices exclusive.
				if(isChecked) {
					rgLastDepartments.clearCheck();
					etNewDepartment.setEnabled(true);
				}
			}
		});

		// A null result hides the previously used label; an empty array keeps it visible with no
		// buttons.
		String[] previouslyUsedDeparments =DaoControler.getInstance().getDepartments(getActivity(),false);

		if(previouslyUsedDeparments != null){
			view.findViewById(R.id.tvPreviouslyUsedLabel).setVisibility(View.VISIBLE);
			for(String department : previouslyUsedDeparments){
				RadioButton rbDepartment = new RadioButton(getActivity());
				rbDepartment.setText(department);
				rgLastDepartments.addView(rbDepartment);
			}

			rgLastDepartments.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup radioGroup, int i) {
					// clearCheck reports id -1, which finds no view. The null test keeps that
					// clearing from unchecking the free-entry button.
					RadioButton checked = (RadioButton) radioGroup.findViewById(i);
					if(checked != null && checked.isChecked()){
						rbTypeNewDeparment.setChecked(false);
						etNewDepartment.setEnabled(false);
					}
				}
			});

		}else{
			view.findViewById(R.id.tvPreviouslyUsedLabel).setVisibility(View.GONE);
		}

		builder.setView(view);

		return builder.create();
	}

	/**
	 * The result is either the typed text, which is saved as a new department first, or the text
	 * of the checked earlier department. Example: with Sales and Stock stored and Stock checked, a
	 * positive click sends (1, "Stock") and saves nothing.
	 */
	public void confirmPrice(int clickId) {
		if(mListener != null) {
			String result;
			if(rbTypeNewDeparment.isChecked()){
				result = etNewDepartment.getText().toString();
				DaoControler.getInstance().saveNewDepartment(getActivity(),result);
			}else{
				RadioButton checked = (RadioButton) rgLastDepartments.findViewById(rgLastDepartments.getCheckedRadioButtonId());
				result = checked.getText().toString();
			}
			mListener.onCustomDialogFragmentInteraction(clickId, result);
		}
	}

	public interface OnCustomDialogFragmentInteractionListener {
		public static final int POSITIVE = 0x01;
		public static final int NEGATIVE = 0x02;
		public static final int NEUTRAL = 0x03;
		public void onCustomDialogFragmentInteraction(int clickId, Object result);
	}


}
