/*
 * Shows the settings screen. It has switches for the passcode, the email prompt and barcode use,
 * rows that toggle those switches, and links to help, legal, printer and payment-gateway screens,
 * along with the app version, default printer and default gateway. The fragment itself listens to
 * the passcode and prompt switches and tells them apart by identity. A passcode change makes the
 * host activity start PassCodeActivity with request 14 to set a passcode or 15 to remove it. The
 * host must pass that result back through updatePassCodeSwitch so the switch matches the outcome.
 */
package com.lanvavel.app.sales.user;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.prideza.app.tools.help.HelpActivity;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.OnFragmentInteractionListener;
import com.lanvavel.app.UtilsLE;
import com.lanvavel.app.core.db.MobileUserDao;
import com.lanvavel.app.legal.LegalActivity;
import com.lanvavel.app.passcode.PassCodeActivity;
import com.lanvavel.app.payments.cardpayments.PaymentGatewaysListActivity;
import com.lanvavel.app.print.PrinterListActivity;
import com.lanvavel.app.sales.R;

public class SettingsFragment extends Fragment
		implements CompoundButton.OnCheckedChangeListener {

	public static final String USE_BARCODE_OPTION = "use_barcode";

	private Switch switchPassCode;

    private TextView tvPrinterName;
    private TextView tvGatewayName;
    private Handler handler;

    private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private Switch switchShowPrompt;
	private Switch switchUseBarcode;

    private String mParam1;
	private String mParam2;

	private OnFragmentInteractionListener mListener;
	private Activity activity;
	private View rootView;

	public static SettingsFragment newInstance(String param1, String param2) {
		SettingsFragment fragment = new SettingsFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}
	public SettingsFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
		handler = new Handler();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_settings_options, container, false);
		switchPassCode = (Switch) rootView.findViewById(R.id.switchPassCode);

		// An empty stored passcode means none is set; the switch is checked before its listener is
		// attached, so the initial state does not launch PassCodeActivity.
		if(!DaoControler.getInstance().getPassCode(activity).equals("")) {
			switchPassCode.setChecked(true);
		}
		switchPassCode.setOnCheckedChangeListener(this);

		switchShowPrompt = (Switch) rootView.findViewById(R.id.switchShowPrompt);

		// The prompt setting is stored as "1" or "0"; the same listener-after-state order keeps
		// the initial check from writing it back.
		if(DaoControler.getInstance().retreiveUserSetting(activity, "show_email_prompt").equals("1")) {
			switchShowPrompt.setChecked(true);
		}
		switchShowPrompt.setOnCheckedChangeListener(this);

		// Clicking the row toggles the switch, which fires onCheckedChanged as a direct switch tap
		// would.
		rootView.findViewById(R.id.vgPassCode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(switchPassCode.isChecked())
					switchPassCode.setChecked(false);
				else
					switchPassCode.setChecked(true);
			}
		});

		// The barcode row is hidden when adding by serial is enabled.
		if(UtilsLE.isAddBySerialEnabled(activity, 150)){
			rootView.findViewById(R.id.vgSwitchUseBarcode).setVisibility(View.GONE);
		}

		switchUseBarcode = (Switch) rootView.findViewById(R.id.switchUseBarcode);
		// The initial state is set before the listener at the next line is attached, so loading
		// the screen does not save the option.
		switchUseBarcode.setChecked(UtilsLE.addOneWithBarcodeAllowedOrIsSerialEnabled(activity, 150));
		switchUseBarcode.setOnCheckedChangeListener((compoundButton, b) -> {
			String isEncl = compoundButton.isChecked() ? "1" : "0";
			// The barcode option is saved as "1" or "0" under USE_BARCODE_OPTION.
			UtilsLE.saveFilter(activity, USE_BARCODE_OPTION, isEncl);
		});

		rootView.findViewById(R.id.vgSwitchUseBarcode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(switchUseBarcode.isChecked())
					switchUseBarcode.setChecked(false);
				else
					switchUseBarcode.setChecked(true);
			}
		});

		rootView.findViewById(R.id.vgShowPrompt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(switchShowPrompt.isChecked())
					switchShowPrompt.setChecked(false);
				else
					switchShowPrompt.setChecked(true);
			}
		});

		rootView.findViewById(R.id.vgHelp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(activity, HelpActivity.class);
				activity.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
			}
		});

		rootView.findViewById(R.id.vgLegal).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(activity, LegalActivity.class);
				activity.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
			}
		});

		rootView.findViewById(R.id.vgSendTransactions).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				DaoControler.getInstance().sendTransactions(activity);
			}
		});

		// If the package lookup fails, the error is only logged and the version label keeps its
		// layout text.
		try {
			PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			String version = pInfo.versionName;
			((TextView) rootView.findViewById(R.id.tvVersion)).setText(version);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

        tvPrinterName = (TextView) rootView.findViewById(R.id.tvPrinterName);
        setPrinterName();

        rootView.findViewById(R.id.vgConnectToPrint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(activity, PrinterListActivity.class);
                // Started from the host activity, so the result of request 104, like that of 113
                // below, goes to the activity rather than to this fragment.
                activity.startActivityForResult(intent, 104, ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
            }
        });

        tvGatewayName = (TextView) rootView.findViewById(R.id.tvGatewayName);
        setGatewayName();

        rootView.findViewById(R.id.vgConnectToPaymentGateway).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(activity, PaymentGatewaysListActivity.class);
                activity.startActivityForResult(intent, 113, ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
            }
        });

		return rootView;
	}

    /**
     * Shows the default printer's name; with no default printer row the label is left unchanged.
     */
    protected void setPrinterName() {
        ContentValues contentValues = MobileUserDao.getMobileUserDao(activity).getPrinterMobileDefault();
        if (contentValues != null) {
            String name = contentValues.getAsString("printer_name");
            tvPrinterName.setText(name);
        }
    }

    protected void setGatewayName(){

        // Reads the default gateway from the app's private preferences; a missing or empty name
        // leaves the label unchanged.
        SharedPreferences prefs = activity.getSharedPreferences("com.prideza.app.gateways", Context.MODE_PRIVATE);
        String name = prefs.getString("default_gateway", "");
        if (name != null && !name.equals("")) {
            tvGatewayName.setText(name);
        }
    }

	/**
	 * Checked means the user wants a passcode, so request 14 sets one; unchecked sends request 15
	 * with set_passcode false.
	 */
	private void updatePasscode(){
		Intent intent = new Intent(activity, PassCodeActivity.class);
		if(switchPassCode.isChecked()){
			intent.putExtra("set_passcode", true);
			activity.startActivityForResult(intent, 14);
		}else{
			intent.putExtra("set_passcode", false);
			activity.startActivityForResult(intent, 15);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement OnFragmentInteractionListener; the activity is also kept
			// separately for the DAO calls and launches used throughout.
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

	/**
	 * The listener is detached so that the setChecked calls below do not start PassCodeActivity
	 * again. For request 14, result 5 checks and 4 unchecks. For request 15, result 5 clears the
	 * stored passcode and unchecks, and 4 checks again. Example: the user turns the switch off,
	 * and PassCodeActivity returns 4 for request 15, so the switch goes back on. Other results
	 * leave the switch as the user set it.
	 */
	public void updatePassCodeSwitch(int requestCode, int resultCode){

		switchPassCode.setOnCheckedChangeListener(null);

		if(requestCode == 14){

			if(resultCode == 5)
				switchPassCode.setChecked(true);
			else if(resultCode == 4)
				switchPassCode.setChecked(false);
		}else if(requestCode == 15) {
			if (resultCode == 5) {
				DaoControler.getInstance().savePassCode(activity, "");
				switchPassCode.setChecked(false);
			} else if(resultCode == 4){
				switchPassCode.setChecked(true);
			}
		}
		switchPassCode.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		// The barcode switch has its own listener, so any button other than the prompt switch
		// reaching here is the passcode switch.
		if(compoundButton==switchShowPrompt){

			DaoControler.getInstance().setUserSetting(activity, "show_email_prompt", b ? "1" : "0");
		}else{

			updatePasscode();
		}
	}
}
