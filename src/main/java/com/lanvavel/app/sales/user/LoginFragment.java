/*
 * Runs the login screen. The fragment reads the email and password fields, or fixed demo
 * credentials when loginWithDemo is set, and sends them to a remote activation call through
 * activateUser. login adds a permission check for non-demo users. The demo button first registers
 * an email in an AsyncTask and then logs in as the demo account. activateUser runs the remote call
 * through a TimeDialog with this fragment as its IFinishUserValidation listener; the background
 * task leaves its outcome in _loginStatus and _errorMessage, which onFinishUserValidation reads to
 * start the session or show an alert.
 */
package com.lanvavel.app.sales.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.prideza.core.interfaces.IFinishUserValidation;
import com.prideza.core.utils.AyncTaskUpdater;
import com.prideza.core.utils.ITimeTask;
import com.prideza.core.view.TimeDialog;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.OnFragmentInteractionListener;
import com.lanvavel.app.PermissionsProblemsActivity;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.sync.CloudHttpConnectionWS;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.app.passcode.PassCodeActivity;
import com.lanvavel.app.sales.R;
import com.lanvavel.res.util.AlertDialogFragment;
import com.lanvavel.res.util.UIUtils;

import java.net.UnknownHostException;

public class LoginFragment extends Fragment
		implements IFinishUserValidation{

	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	/**
	 * Compared in login to skip the permission check, and returned by getUserName while
	 * loginWithDemo is set.
	 */
	public static final String DEMO_USER_LOGIN = "demo@sales.example";

	private String userName;
	private String mParam2;

	private OnFragmentInteractionListener mListener;
	private CloudHttpConnectionWS _cc;

	private String[] urls;
	/**
	 * Index into urls for the server used by login and retryActivateUser; it is set to 0 in
	 * onCreate, so logins go to the first entry of urls.
	 */
	private int _urlConnectionPos;
	/**
	 * Written by the background task in activateUser and read by onFinishUserValidation; it is
	 * boxed so null can mean no result yet, which makes onFinishUserValidation return early.
	 */
	private Integer _loginStatus;
	/**
	 * Message chosen by the activateUser task, either taken from the server response or replaced
	 * by a localized string, and shown by onFinishUserValidation.
	 */
	private String _errorMessage;

	View rootView;

	/**
	 * Switches getUserName and getUserPassword to the demo credentials; it is cleared before each
	 * login from the form or from sign-up.
	 */
	private boolean loginWithDemo = false;

	private ProgressDialog _progressDialog;
	/**
	 * Host activity set in onAttach; most dialogs, toasts and launches in this class go through
	 * it.
	 */
	private LoginActivity activity;

	public static LoginFragment newInstance(String param1, String param2) {
		LoginFragment fragment = new LoginFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}
	public LoginFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			userName = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}

		_cc = new CloudHttpConnectionWS();
		_urlConnectionPos = 0;
		// urls must be loaded here before any login, since login, retryActivateUser and
		// activateDemoUser all index it.
		urls = getResources().getStringArray(R.array.urlLoginConnection);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is kept because getUserName, getUserPassword, toggleShowPwd and
		// onActivityResult look up fields through it.
		rootView = inflater.inflate(R.layout.fragment_login, container, false);
		// Set up the login form.
		((TextInputEditText) rootView.findViewById(R.id.email)).setText(userName);

		Button loginBtn = (Button) rootView.findViewById(R.id.email_sign_in_button);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clears a demo flag left by an earlier demo login so the typed credentials are
				// used.
				loginWithDemo = false;
				login(getUserName(), getUserPassword());
			}
		});

		((CheckBox) rootView.findViewById(R.id.cbShowPassword)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				toggleShowPwd(b);
			}
		});

		rootView.findViewById(R.id.llSignup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				UtilsLE.logFirebaseEvent(activity, "SIGN_UP", "");
				// Started from the fragment, so request 116 comes back to onActivityResult here
				// with the new account's username and password.
				startActivityForResult(new Intent(activity, SignUpActivity.class), 116);
			}
		});

		((Button) rootView.findViewById(R.id.login_demo)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Builds a padded email field inside a layout that is passed to the alert as its
				// custom view.
				LinearLayout layout = new LinearLayout(activity);

				final EditText editText = new EditText(activity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(60,10,50,60);//left, top, right, bottom
				editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				editText.setLayoutParams(params);
				layout.addView(editText);
				UIUtils.showAlert(activity, getString(R.string.enter_your_email),
						null, getString(R.string.cancel), new AlertDialogFragment.OnDialogFragmentInteractionListener() {
							@Override
							public void onDialogFragmentInteraction(int btn) {
								// Only button id 1 is acted on: a valid email starts demo
								// activation and an invalid one shows a toast; any other button
								// does nothing here.
								if(btn == 1){
									if(com.lanvavel.app.UtilsLE.validateEmailAddress(editText.getText().toString()))
										activateDemoUser(editText.getText().toString());
									else
										Toast.makeText(activity, R.string.invalid_email_format, Toast.LENGTH_LONG).show();
								}
							}
						}, getString(R.string.ok), layout);
			}
		});

		TextView tvTerms = (TextView) rootView.findViewById(R.id.tvTerms);
		tvTerms.setMovementMethod(LinkMovementMethod.getInstance());

		return rootView;
	}

	/**
	 * Registers the given email off the main thread, then logs in with the demo account on result
	 * 1; result 9 shows a no-network toast, and any other non-null result shows nothing.
	 */
	private void activateDemoUser(final String email) {

		AsyncTask<String, Void, Integer> asyncTask = new AsyncTask<String, Void, Integer>(){

			private ProgressDialog _progressDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				_progressDialog = new ProgressDialog(activity);
				_progressDialog.setMessage(getString(R.string.connecting));
				_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				_progressDialog.setCancelable(false);
				_progressDialog.show();
			}

			@Override
			protected Integer doInBackground(String... strings) {

				try {
					CloudHttpConnectionWS _cc = new CloudHttpConnectionWS();

					// Demo registration always uses urls[0], whatever _urlConnectionPos holds.
					int activationResult = UserManager.getUserManager().registerEmailUser(activity, email,
							urls[0], _cc, DaoControler.getInstance().getTransactionDAO(activity).getLocalDataSource(),
							LogDAO.getLogDAO(activity), false);

					FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
					mFirebaseAnalytics.setUserProperty("email", email);

					return activationResult;
				} catch (Exception e) {
					// Any failure here, including in the analytics call, becomes a null result
					// that onPostExecute reports as a session error.
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);

				// Skips dismissing the dialog when the host is finishing; the result is still
				// handled below.
				if(!activity.isFinishing())
					_progressDialog.dismiss();

				// registration failed with an exception
				if(result == null){
					Toast.makeText(activity, R.string.error_initiating_session, Toast.LENGTH_LONG).show();
					return;
				}

				if(result == 1){

					// Setting the flag before login makes getUserName and getUserPassword return
					// the demo credentials. It stays set until the sign-in button is pressed or a
					// sign-up returns, so retryActivateUser and the status-1 session start also
					// use the demo account.
					loginWithDemo = true;
					login(getUserName(), getUserPassword());

				}else if(result == 9)
					Toast.makeText(activity, R.string.error_net_not_connect, Toast.LENGTH_LONG).show();
			}
		};
		asyncTask.execute(email);
	}

	/**
	 * Non-demo users must hold the permissions in androIDPermissions. Otherwise
	 * PermissionsProblemsActivity is started from the host activity with request 106, so its
	 * result goes to the activity, not to this fragment.
	 */
	private void login(String userName, String userPassword) {
		if (!userName.equals(DEMO_USER_LOGIN) && !com.lanvavel.app.UtilsLE.checkPermissions(activity, UtilsLE.androIDPermissions)) {
			Intent intent = new Intent(activity, PermissionsProblemsActivity.class);
			intent.putExtra("RequestCode", 106);
			activity.startActivityForResult(intent, 106);
		} else {
			activateUser(activity, userName, userPassword,
					urls[_urlConnectionPos]);
		}

	}

	/**
	 * Repeats activation with the current credentials and server index but without the permission
	 * check in login; it is public so it can be called from outside the fragment.
	 */
	public void retryActivateUser() {

		activateUser(activity, getUserName(), getUserPassword(),
				urls[_urlConnectionPos]);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
			case 116:
				if(resultCode == activity.RESULT_OK){
					Bundle extras = data.getExtras();
					// A sign-up result without a username is ignored; otherwise the form is filled
					// and the demo flag cleared, so login uses the new account.
					if(extras!=null && extras.getString("username")!=null){
						((EditText) rootView.findViewById(R.id.email)).setText(extras.getString("username"));
						((EditText) rootView.findViewById(R.id.password)).setText(extras.getString("password"));
						loginWithDemo = false;
						login(getUserName(), getUserPassword());
					}
				}
				break;
		}
	}

	private void toggleShowPwd(boolean toggleOn) {

		// Visible mode sets only the visible-password variation. Turning it off restores text
		// class plus password variation, capturing the text before the type change and writing it
		// back after it.
		if (toggleOn) {
			((EditText) rootView.findViewById(R.id.password)).setInputType( InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD );
		} else {
			/**Reset password input type*/
			Editable pwd = ((EditText) rootView.findViewById(R.id.password)).getText();
			((EditText) rootView.findViewById(R.id.password)).setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
			((EditText) rootView.findViewById(R.id.password)).setText(pwd);
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must be a LoginActivity; the same object serves as listener and as
			// activity, and a failed cast is rethrown with a message.
			mListener = this.activity = (LoginActivity)activity;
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
	 * Reads the email field on each call, so the view must already exist unless the demo flag is
	 * set.
	 */
	public String getUserName() {

		if(loginWithDemo)
			return DEMO_USER_LOGIN;
		else
			return ((EditText) rootView.findViewById(R.id.email)).getText().toString();
	}

	public String getUserPassword() {

		if(loginWithDemo)
			return "<DEMO_PASSWORD>";
		else
			return ((TextInputEditText) rootView.findViewById(R.id.password)).getText().toString();
	}

	@Override
	public void onFinishUserValidation(int id) {

		// Id 20 shows _errorMessage on its own; id 21 dispatches on the _loginStatus left by the
		// activateUser task.
		if (id == 20) {

			UIUtils.showAlert(activity, _errorMessage, null, null, null,
					getString(R.string.ok), null);

		} else if (id == 21) {

			if (_loginStatus == null) {
				return;
			}
			// Statuses other than 1, 4, 5, 6 and 8 show nothing.
			switch (_loginStatus) {
				case 1:

					// Status 1 starts the session with id "-1" and the current credentials, then
					// has the host open PassCodeActivity with request 14 to set a first passcode.
					UserController.startUserSesion(activity, "-1", getUserName(), getUserPassword());

					Intent intent = new Intent(activity, PassCodeActivity.class);
					intent.putExtra("set_passcode", true);
					intent.putExtra("first_time", true);
					activity.startActivityForResult(intent, 14);

					break;

				// Both statuses show the message the task already chose in activateUser.
				case 8:
				case 5:
					UIUtils.showAlert(activity, "", _errorMessage, null,
							null, getString(R.string.ok), null);
					break;

				case 4:

					UIUtils.showAlert(activity, getString(R.string.not_activated),
							null, null, null, getString(R.string.ok), null);
					break;
				case 6:

					UIUtils.showAlert(activity,
							getString(R.string.user_activated), null, null,
							null, getString(R.string.ok), null);
					break;
			}
		}
	}

	/**
	 * Activates the user async
	 */
	public void activateUser(final Activity activity, final String userName,
			final String key, final String connectionUrl) {
		// With no connected network the method stops at an alert and no task runs.
		ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			final CloudHttpConnectionWS _cc = new CloudHttpConnectionWS();
			final ProgressDialog _progressDialog = new ProgressDialog(activity);
			_progressDialog.setMessage("Connecting...");
			_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			_progressDialog.setCancelable(false);
			_progressDialog.show();
			ITimeTask timeTask = new ITimeTask(){

				@Override
				public void execute(AyncTaskUpdater timeDialog)
						throws Exception {
					try {
						// A null or empty password skips the server and counts as status 5, so it
						// ends in the authentication-failed message.
						if (key != null && !key.equals("")) {
							ContentValues r = activateAndStartSession();
							_errorMessage = r.getAsString("message");
						} else {
							_loginStatus = 5;
						}
						// Example: status 5 with server message "x" gets authentication_failed,
						// status 8 keeps the server message, and either status with the no-license
						// text gets the localized no_license_found.
						if (_loginStatus == 5
								|| _loginStatus == 8) {
							if (_loginStatus == 8
									|| (_errorMessage != null && _errorMessage
											.equals("NO LICENSE FOUND FOR THIS USER"))) {
								if (_errorMessage.equals("NO LICENSE FOUND FOR THIS USER")) {
									_errorMessage = activity
											.getString(R.string.no_license_found);
								}
							} else {
								_errorMessage = activity
										.getString(R.string.authentication_failed);
							}
							timeDialog.updateProgress(_progressDialog,
									_errorMessage, "100");
						}
						// The dialog is cancelled on every path, including before either exception
						// is rethrown.
						_progressDialog.cancel();
					} catch (UnknownHostException e) {
						e.printStackTrace();
						_errorMessage = activity
								.getString(R.string.error_net_not_connect_check);
						timeDialog.updateProgress(_progressDialog, _errorMessage,
								"100");
						_progressDialog.cancel();
						throw e;
					} catch (Exception e) {
						e.printStackTrace();
						_errorMessage = activity
								.getString(R.string.error_initiating_session);
						timeDialog.updateProgress(_progressDialog, _errorMessage,
								"100");
						_progressDialog.cancel();
						throw e;
					}
				}
				private ContentValues activateAndStartSession() throws Exception {
					ContentValues response = UserManager
							.getUserManager()
							.activateUserRemote(
									activity,
									userName,
									key,
									_cc,
									connectionUrl,
									DaoControler.getInstance().getTransactionDAO(activity).getLocalDataSource(),
									LogDAO.getLogDAO(activity), false);
					// userValid from the response becomes _loginStatus, which drives both the
					// message choice above and onFinishUserValidation.
					_loginStatus = response.getAsInteger("userValid");
					return response;
				}
			};
			// Runs timeTask through TimeDialog with this fragment as the IFinishUserValidation
			// listener.
			TimeDialog timeDialog = new TimeDialog(7,this,timeTask);
			timeDialog.execute();
		} else {
			UIUtils.showAlert((AppCompatActivity) activity,
					activity.getString(R.string.no_connection_cant_sync), null,
					null, null, activity.getString(R.string.ok), null);
		}

	}
}
