/*
 * Lets a user pay an invoice by typing a card into a Stripe CardInputWidget or by reading it with
 * an audio or Bluetooth card reader. Both paths build a CreditCard and call submitCard, which asks
 * the host OnCardPaymentListener to proceed. When the fragment's exit animation ends with
 * continuePayment set, the gateway's validateCard runs behind a progress dialog. The reader
 * connection state is kept in cardReaderState and in private preferences, so startReader
 * reconnects the same reader when the view is rebuilt, and updateButtonsText maps that state to
 * button visibility.
 */
package com.lanvavel.app.payments.cardpayments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lanvavel.app.payments.PaymentActivity;
import com.lanvavel.app.payments.cardpayments.authorize_net.AuthorizeNetPaymentGatewayMethods;
import com.lanvavel.app.payments.cardpayments.stripe.StripePaymentGatewayMethods;
import com.lanvavel.app.sales.R;
import com.lanvavel.res.util.UIUtils;
import com.stripe.android.model.Card;
import com.stripe.android.view.CardInputWidget;

public class CardPaymentFragment extends Fragment implements Animation.AnimationListener, ReaderStateListener,
		CardInputWidget.CardInputListener {

	/**
	 * When false, the Bluetooth connect button is hidden in onCreateView, never gets a click
	 * handler, and updateButtonsText never shows it again.
	 */
	private boolean testreader = true;
	/**
	 * Private preferences file and key that hold the reader state as an enum constant name, so the
	 * chosen reader survives the fragment being recreated.
	 */
	private static final String SHARED_PREFERENCE = "com.lanvavel.app.payments.cardpayments.CardPaymentFragment";
	private static final String CARD_READER_STATE = "card_reader_state";
	/**
	 * Argument keys written by newInstance and read in onCreate, for the invoice number, client id
	 * and amount.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private static final String ARG_PARAM3 = "param3";
	private static final String ARG_PARAM4 = "param4";
	private String invoiceNumber;
	private String clientId;
	/**
	 * Set by the host through setContinue; onAnimationEnd starts gateway validation only when this
	 * is true and a card has been captured.
	 */
	private boolean continuePayment = false;

	/**
	 * Last card captured from the input widget or a reader, kept so onAnimationEnd can validate it
	 * after the exit animation.
	 */
	private CreditCard card;
	/**
	 * Created in onCreate; updateReaderState posts through it so reader callbacks touch views on
	 * that thread.
	 */
	Handler handler;
	private double amountPaid;
	/**
	 * Most recently shown dialog; each showProgressDialog call replaces this reference, and the
	 * reader and validation callbacks close it.
	 */
	private ProgressDialog progress;

	/**
	 * Bound to the submitButton view, which toggles the audio reader rather than submitting a
	 * card.
	 */
	private View connectAudioCardReader;
	private View disconnectCardReader;
	private View connectBtCardReader;

	private TextView cardReaderStateLabel;

	/**
	 * Null whenever no reader is in use; the disconnect paths clear it and the connect paths
	 * create one lazily.
	 */
	private ICardReader cardReader;
	private CardReaderState cardReaderState;

	private CardInputWidget mCardInputWidget;

	private OnCardPaymentListener mListener;

	private AppCompatActivity activity;
	IPaymentGatewayMethods cardPaymentMethods;

	public CardPaymentFragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @return A new instance of fragment CardPaymentFragment.
	 */
	public static CardPaymentFragment newInstance(String invoiceNumber,
			String clientId, double amount) {
		CardPaymentFragment fragment = new CardPaymentFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, invoiceNumber);
		args.putString(ARG_PARAM2, clientId);
		args.putDouble(ARG_PARAM3, amount);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onPause() {
		// The device is paused here and its receivers are re-registered in onResume, so the reader
		// stays idle while the fragment is not in the foreground.
		if (cardReader != null) {
			cardReader.pauseDevice();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (cardReader != null) {
			cardReader.resumeReceivers();
		}
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reads the default gateway from the same preferences file and key that the gateway list
		// adapter uses to mark its selection.
		SharedPreferences prefs = activity.getSharedPreferences("com.prideza.app.gateways", Context.MODE_PRIVATE);
		String defaultGateway =  prefs.getString("default_gateway", "");
		if(defaultGateway.equalsIgnoreCase("Authorize.Net")){
			cardPaymentMethods = new AuthorizeNetPaymentGatewayMethods();
		} else {
			cardPaymentMethods = new StripePaymentGatewayMethods();
		}
		cardPaymentMethods = new StripePaymentGatewayMethods();
		handler = new Handler();

		// Without arguments, the invoice number and client id stay null and the amount stays 0.0.
		if (getArguments() != null) {
			invoiceNumber = getArguments().getString(ARG_PARAM1);
			clientId = getArguments().getString(ARG_PARAM2);
			amountPaid = getArguments().getDouble(ARG_PARAM3);
		}

		// Falls back to not_connected when nothing was saved; a stored string that is not an enum
		// constant name makes valueOf throw IllegalArgumentException. This needs activity, so
		// onAttach must run first.
		cardReaderState = CardReaderState.valueOf(getLastSavedState());
	}

	private String getLastSavedState() {
		SharedPreferences preferences = activity.getSharedPreferences(SHARED_PREFERENCE,
				Context.MODE_PRIVATE);
		return preferences.getString(CARD_READER_STATE,
				CardReaderState.not_connected.name());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_stripe_payment, container,
				false);

		mCardInputWidget = (CardInputWidget) v
				.findViewById(R.id.card_input_widget);

		cardReaderStateLabel = (TextView) v.findViewById(R.id.card_reader_state);

		connectAudioCardReader = v.findViewById(R.id.submitButton);
		disconnectCardReader = v.findViewById(R.id.disconnectCardReader);
		connectAudioCardReader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// From not_connected, a press creates an audio reader (1 is ICardReader.AUDIO),
				// connects it and saves audio_connected; from audio_connected, a press closes the
				// reader and saves not_connected. In bluetooth_connected, a press only refreshes
				// the buttons.
				if (cardReaderState
						.equals(CardReaderState.not_connected)) {
					if (cardReader == null) {
						cardReader = getCardReader(1, "", "");
					}
					cardReader.connect();
					// The state is saved as soon as connect() returns, before the reader reports
					// CONNECTED through updateReaderState.
					saveCardReaderState(CardReaderState.audio_connected);
				} else if (cardReaderState
						.equals(CardReaderState.audio_connected)) {
					if (cardReader != null) {
						cardReader.unRegsiterReceiversAndCloseDevice();
					}
					cardReader = null;
					saveCardReaderState(CardReaderState.not_connected);
				}

				updateButtonsText();
			}

		});

		connectBtCardReader = v.findViewById(R.id.btConnectBtCardReader);
		if (!testreader) {
			connectBtCardReader.setVisibility(View.GONE);
		} else {
			connectBtCardReader.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (cardReaderState
							.equals(CardReaderState.not_connected)) {

						// The dialog stays up until updateReaderState receives CONNECTED or
						// TRANSACTION_STARTED; any other state replaces its message.
						showProgressDialog("Looking for bluetooth readers...");

						if (cardReader == null) {
							cardReader = getCardReader(2, "", "");
						}
						cardReader.connect();
						saveCardReaderState(CardReaderState.bluetooth_connected);
						updateButtonsText();
					}
				}

			});
		}

		disconnectCardReader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				disconnectCardReader();
			}
		});

		mCardInputWidget.setCardInputListener(this);

		// Reconnects the reader saved in preferences; this reads mListener, so the fragment must
		// already be attached.
		startReader();

		updateButtonsText();

		return v;

	}

	/**
	 * Closes and forgets the reader, persists not_connected and refreshes the buttons so the
	 * connect controls show again.
	 */
	private void disconnectCardReader() {
		if (cardReader != null) {
			cardReader.unRegsiterReceiversAndCloseDevice();
		}
		cardReader = null;
		saveCardReaderState(CardReaderState.not_connected);
		updateButtonsText();
	}


	/**
	 * For audio_connected or bluetooth_connected, reuses or creates the matching reader and
	 * connects it, unless the host reports a payment in progress; not_connected does nothing.
	 */
	public void startReader() {
		switch (cardReaderState) {
		case audio_connected:

			if (!mListener.isProcessingPayment()) {
				if (cardReader == null) {
					cardReader = getCardReader(1, "", "");

				}
				cardReader.connect();

			}
			break;

		case bluetooth_connected:

			if (!mListener.isProcessingPayment()) {
				if (cardReader == null) {
					cardReader = getCardReader(2, "", "");
				}
				cardReader.connect();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Updates the in-memory state and persists it; commit() writes synchronously, so the value is
	 * stored before this method returns.
	 */
	private void saveCardReaderState(CardReaderState cardReaderState) {
		this.cardReaderState = cardReaderState;
		SharedPreferences preferences = activity.getSharedPreferences(SHARED_PREFERENCE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(CARD_READER_STATE, cardReaderState.name());
		editor.commit();
	}

	/**
	 * Either connected state shows only the disconnect button, while not_connected shows the
	 * prompt label and the connect buttons; in connected states the label is set by
	 * updateReaderState instead.
	 */
	private void updateButtonsText() {
		switch (cardReaderState) {
		case audio_connected:
		case bluetooth_connected:
			connectBtCardReader.setVisibility(View.GONE);
			connectAudioCardReader.setVisibility(View.GONE);
			disconnectCardReader.setVisibility(View.VISIBLE);
			break;

		case not_connected:
			cardReaderStateLabel
					.setText(com.lanvavel.res.R.string.select_card_reader_enter_number);
			if (testreader)
				connectBtCardReader.setVisibility(View.VISIBLE);
			connectAudioCardReader.setVisibility(View.VISIBLE);
			disconnectCardReader.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * Validation is not started here: a non-null card only asks the host to proceed, and the
	 * gateway call happens in onAnimationEnd. A null card shows the invalid card toast.
	 */
	public void submitCard(CreditCard card) {
		// Hide the keyboard in this fragment
		UIUtils.hideSoftKeyboard(activity);

		this.card = card;

		if (this.card != null) {
			mListener.onCardPaymentValidateCard();
		} else {
			Toast.makeText(
					activity,
					activity.getText(com.lanvavel.res.R.string.invalid_card),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The host must be an AppCompatActivity, or the cast throws ClassCastException. It must also
	 * implement OnCardPaymentListener, or a RuntimeException is thrown.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (AppCompatActivity) activity;
		if (activity instanceof OnCardPaymentListener) {
			mListener = (OnCardPaymentListener) activity;
		} else {
			throw new RuntimeException(activity.toString()
					+ " must implement OnNewAddressFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// After detach, methods that use mListener, such as startReader, submitCard and
		// cardPaymentResult, must not be called.
		mListener = null;
	}

	/**
	 * Builds a fresh indeterminate dialog the user cannot dismiss; a null message falls back to
	 * the validating account data text.
	 */
	private void showProgressDialog(String message) {
		progress = new ProgressDialog(activity);
		progress.setIndeterminate(true);
		progress.setCancelable(false);
		progress.setMessage(message != null ? message : getString(com.lanvavel.res.R.string.validating_account_data));
      progress.show();
		
	}
	
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// The listener is attached only to the exit animation, so onAnimationEnd fires as the
		// fragment leaves, not as it appears.
		Animation anim = AnimationUtils.loadAnimation(activity, enter ? com.prideza.core.R.anim.slide_down_in : com.prideza.core.R.anim.slide_down_out);
	    if(anim != null && !enter){
	    	anim.setAnimationListener(this);
	    }
		return anim;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// Runs only after the exit animation, once the host has called setContinue(true) and a
		// card was captured.
		if(continuePayment && card != null){
			showProgressDialog(null);
			cardPaymentMethods.validateCard(activity, card, invoiceNumber, clientId, amountPaid, mListener);
		}
	}
	
	@Override
	public void onAnimationStart(Animation animation) {		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {		
	}

	/**
	 * Closes the dialog shown during validation, if one exists.
	 */
	public void cardValidated() {
		if(progress != null){
			progress.cancel();
		}
	}

	/**
	 * Takes effect only if it is set before the exit animation ends.
	 */
	public void setContinue(boolean continuePayment) {
		this.continuePayment = continuePayment;
	}

	/**
	 * Delegates to the gateway, passing paymentActivity both as the Activity and as the
	 * OnCardPaymentListener; nothing happens when no gateway is set.
	 */
	public void sendPayment(PaymentActivity paymentActivity, String invoiceNumber,
			String clientId, String customerId, String[] cardData, String cardNumber,
			String expYear, String expMonth, String cvc, String name,
			String email, double amount, String fname) {
		
		if(cardPaymentMethods != null){
			cardPaymentMethods.sendPayment(paymentActivity, invoiceNumber, clientId, customerId, cardData, cardNumber, expYear, expMonth, cvc, name, email, amount, fname, paymentActivity);
		}
	}

	public void cardInvalidated() {
		if(progress != null){
			progress.cancel();			
		}
	}

	@Override
	public void onCardComplete() {

	}

	@Override
	public void onExpirationComplete() {

	}

	@Override
	public void onCvcComplete() {
		// Completing the CVC field submits the card the widget currently holds, wrapped as a
		// CreditCard with empty track data.
		Card stripeCard = mCardInputWidget.getCard();
		submitCard(new CreditCard(stripeCard));
	}

	@Override
	public void onFocusChange(String focusField) {

	}

	public void updateAmount(double amount) {
		this.amountPaid = amount;
	}

	/**
	 * Creates a Bluetooth reader for the given device and connects at once; unlike the button
	 * handlers, it saves no new reader state.
	 */
	public void connectToBTCardReader(String address, String name) {
		cardReader = getCardReader(2, address, name);
		cardReader.connect();
	}

	@Override
	public void updateReaderState(final String state) {
		handler.post(new Runnable() {

			@Override
			public void run() {

				// CONNECTED dismisses the search dialog and prompts for a card; DISCONNECTED
				// restores the selection prompt; TRANSACTION_STARTED closes the dialog; any other
				// string is shown as-is in the label and in an open dialog.
				if (state.equals(ICardReader.CONNECTED)) {
					if (progress != null && progress.isShowing()) {
						progress.dismiss();
					}
					cardReaderStateLabel
							.setText(com.lanvavel.res.R.string.present_card);
				} else if (state.equals(ICardReader.DISCONNECTED)) {
					cardReaderStateLabel
							.setText(com.lanvavel.res.R.string.select_card_reader_enter_number);
				} else if (state.equals(ICardReader.TRANSACTION_STARTED)) {
					if (progress != null) {
						progress.cancel();
					}
				} else {
					cardReaderStateLabel.setText(state);

					if (progress != null && progress.isShowing()) {
						progress.setMessage(state);
					}

				}
				updateButtonsText();
			}
		});
	}

	@Override
	public void updateCardDataState(String message) {

	}

	@Override
	public void cardDataRead(String cardNumber, int expMonth, int expYearShort,
			String cvc, String cardholderName, String[] cardData) {
		// The reader gives a two-digit year, so 27 becomes 2027. The CVC is left empty, and
		// cardData must hold at least three entries for CreditCard.
		card = new CreditCard(cardNumber, expMonth, expYearShort+2000, "", cardData);
		card.setName(cardholderName);
		submitCard(card);
	}	
	
	@Override
	public void cardPaymentResult(String message) {
		// Any reader result message is forwarded to the host as a failure.
		mListener.onCardPaymentFailed(message);
	}

	/**
	 * Closes the reader and prints any exception instead of throwing it; unlike
	 * disconnectCardReader, it keeps both the reference and the saved state.
	 */
	public void destroy() {
		if (cardReader != null) {
			try {
				cardReader.unRegsiterReceiversAndCloseDevice();
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}		
	}


	public void onRequestPermissionResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (cardReader != null) {
			cardReader.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}		
	}

	private ICardReader getCardReader(int method, String address, String name){
		return null;
	}

	/**
	 * These constant names are what gets persisted, so renaming one breaks valueOf for values
	 * already saved.
	 */
	private enum CardReaderState {
		not_connected, bluetooth_connected, audio_connected;
	}


}
