package com.lanvavel.app.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.lanvavel.res.widgets.IDialogSelectionableObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AlertListDialogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AlertListDialogFragment extends DialogFragment {
	// TODO: Rename parameter arguments, choose names that match
	// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private static final String ARG_PARAM3 = "param3";

	// TODO: Rename and change types of parameters
	private String mParam1;
	private String mParam2;
	private String mParam3;

	private IDialogSelectionableObject selectionableObjects[];
	private OnDialogFragmentInteractionListener mListener;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @param param3 Parameter 3.
	 * @return A new instance of fragment AlertListDialogFragment.
	 */
	// TODO: Rename and change types and number of parameters
	public static AlertListDialogFragment newInstance(String param1, String param2, String param3) {
		// Arguments go into the Bundle so they survive fragment recreation. The options and
		// listener are plain fields set through setters, so they are not kept in the Bundle.
		AlertListDialogFragment fragment = new AlertListDialogFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		args.putString(ARG_PARAM3, param3);
		fragment.setArguments(args);
		return fragment;
	}

	public void setmListener(OnDialogFragmentInteractionListener mListener) {
		this.mListener = mListener;
	}

	public void setOptions(IDialogSelectionableObject options[]){
		selectionableObjects = options;
	}

	public AlertListDialogFragment() {
		// Required empty public constructor
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
			mParam3 = getArguments().getString(ARG_PARAM3);
		}

		// setOptions must be called before the dialog is created. The labels keep the array order,
		// so a clicked index is a position in that array. After recreation the options are not
		// restored, so the list is shown empty.
		IDialogSelectionableObject options[] = selectionableObjects != null
				? selectionableObjects : new IDialogSelectionableObject[0];
		CharSequence[] optionList = new CharSequence[options.length];
		int index = 0;
		for (IDialogSelectionableObject item : 	options){
			// Labels are requested with a null second argument.
			optionList[index++] = item.getSelectionLabel(getActivity(),null);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Only the first argument is used when building the dialog, as its title.
		builder.setTitle(mParam1)
				.setItems(optionList,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int index) {
						// The listener gets the tapped list position, not POSITIVE, NEGATIVE or
						// CANCEL. Without a listener the tap only closes the list dialog.
						if(mListener != null)
							mListener.onDialogFragmentInteraction(index);
					}
				});
		return builder.create();
	}

	public interface OnDialogFragmentInteractionListener {
		public static final int POSITIVE = 0x01;
		public static final int NEGATIVE = 0x02;
		public static final int CANCEL = 0x03;
		public void onDialogFragmentInteraction(int resultId);
	}
}
