/*
 * Shows a price-picking alert dialog whose title, message and button labels come from the
 * arguments Bundle, with a free-entry price field plus one radio button per previously used price.
 * onCreateDialog reads the arguments and builds the view. onStart then replaces the positive and
 * negative button handlers, so confirmPrice runs first and the dialog closes only when it returns
 * true. confirmPrice takes the typed text or the checked earlier price and hands it, with the
 * button code, to the listener set through setmListener.
 */
package com.lanvavel.app.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.lanvavel.app.core.utils.DollarTextWatcher;
import com.lanvavel.res.R;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ChangePriceDialogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ChangePriceDialogFragment extends DialogFragment {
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
	private String mParam5;

	private EditText etNewPrice;
	private RadioButton rbTypeNewPrice;
	private RadioGroup rgLastPrices;
	private ArrayList<String> mParam6;
	/**
	 * Held only in this field, so a fragment recreated by the system has no listener, and
	 * confirmPrice then returns true without reporting a result.
	 */
	private OnCustomDialogFragmentInteractionListener mListener;

	public void setmListener(OnCustomDialogFragmentInteractionListener mListener) {
		this.mListener = mListener;
	}

	public ChangePriceDialogFragment() {
		// Required empty public constructor
	}

	/**
	 * A null message or button label leaves that part out of the dialog. param6 lists earlier
	 * prices shown as radio buttons: null hides that section, while an empty list shows the label
	 * with no buttons.
	 */
	public static ChangePriceDialogFragment newInstance(String param1, CharSequence param2, String param3, String param4, String param5, ArrayList<String> param6) {
		ChangePriceDialogFragment fragment = new ChangePriceDialogFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putCharSequence(ARG_PARAM2, param2);
		args.putString(ARG_PARAM3, param3);
		args.putString(ARG_PARAM4, param4);
		args.putString(ARG_PARAM5, param5);
		args.putStringArrayList(ARG_PARAM6,param6);
		fragment.setArguments(args);
		return fragment;
	}

	@Override public void onStart() {
		super.onStart();

		//Obtener el AlertDialog
		final AlertDialog alertDialog = (AlertDialog) getDialog();
		// This runs after super.onStart, by which point the dialog is shown and its buttons exist.
		// A View.OnClickListener set on a button replaces AlertDialog's own handler, which would
		// otherwise dismiss the dialog on every click.
		if(alertDialog != null) {
			// Buttons are handled here so the dialog only closes when the listener accepts the price
			Button positiveButton = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(confirmPrice(OnCustomDialogFragmentInteractionListener.POSITIVE))
						dismiss();
				}
			});

			Button negativeButton = alertDialog.getButton(Dialog.BUTTON_NEGATIVE);
			negativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(confirmPrice(OnCustomDialogFragmentInteractionListener.NEGATIVE))
						dismiss();
				}
			});
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getCharSequence(ARG_PARAM2);
			mParam3 = getArguments().getString(ARG_PARAM3);
			mParam4 = getArguments().getString(ARG_PARAM4);
			mParam5 = getArguments().getString(ARG_PARAM5);
			mParam6 = getArguments().getStringArrayList(ARG_PARAM6);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(mParam1);

		if(mParam2 != null)
			builder.setMessage(mParam2);
		// The empty listener only makes the button appear; its click handling is replaced in
		// onStart.
		if(mParam3 != null)
			builder.setPositiveButton(mParam3, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
				}
			});
		// The neutral button keeps AlertDialog's default behaviour, closing the dialog without
		// calling the listener, so NEUTRAL is never reported by this class.
		if(mParam4 != null)
			builder.setNeutralButton(mParam4, null);
		if(mParam5 != null)
			builder.setNegativeButton(mParam5, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
				}
			});

		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_change_price, null);

		etNewPrice = (EditText) view.findViewById(R.id.etNewPrice);
		etNewPrice.addTextChangedListener(new DollarTextWatcher(etNewPrice,null,null));
		rbTypeNewPrice = (RadioButton) view.findViewById(R.id.rbTypeNewPrice);
		rgLastPrices = (RadioGroup) view.findViewById(R.id.rgLastPrices);

		//On click listener for EditText option
		rbTypeNewPrice.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				// Checking the free-entry button clears any earlier-price selection and re-enables
				// the field. The group listener below does the reverse, so the two choices exclude
				// each other.
				if(isChecked) {
					rgLastPrices.clearCheck();
					etNewPrice.setEnabled(true);
				}
			}
		});

		if(mParam6 != null){
			view.findViewById(R.id.tvPreviouslyUsedLabel).setVisibility(View.VISIBLE);
			for(String price : mParam6){
				RadioButton rbPrice = new RadioButton(getActivity());
				rbPrice.setText(price);
				// RadioGroup gives each added button a generated id, which getCheckedRadioButtonId
				// returns later in confirmPrice.
				rgLastPrices.addView(rbPrice);
			}

			rgLastPrices.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup radioGroup, int i) {
					// clearCheck reports id -1, for which findViewById returns null. The null test
					// keeps the group's own clearing from unchecking the free-entry button.
					RadioButton checked = (RadioButton) radioGroup.findViewById(i);
					if(checked != null && checked.isChecked()){
						rbTypeNewPrice.setChecked(false);
						etNewPrice.setEnabled(false);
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
	 * Returns the listener's answer, where true means the dialog may close, or true when no
	 * listener is set. Example: with prices 10.00 and 12.50 offered and 12.50 checked, a positive
	 * click passes (1, "12.50"); if the listener returns false, the dialog stays open.
	 */
	public boolean confirmPrice(int clickId) {
		if(mListener != null) {
			String result;
			if(rbTypeNewPrice.isChecked()){
				result = etNewPrice.getText().toString();
			}else{
				RadioButton checked = (RadioButton) rgLastPrices.findViewById(rgLastPrices.getCheckedRadioButtonId());
				result = checked.getText().toString();
			}
			return mListener.onCustomDialogFragmentInteraction(clickId, result);
		}
		return true;
	}

	public interface OnCustomDialogFragmentInteractionListener {
		public static final int POSITIVE = 0x01;
		public static final int NEGATIVE = 0x02;
		public static final int NEUTRAL = 0x03;
		boolean onCustomDialogFragmentInteraction(int clickId, Object result);
	}


}
