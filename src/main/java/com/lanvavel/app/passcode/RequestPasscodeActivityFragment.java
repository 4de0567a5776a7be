/*
 * Lock screen that asks the signed-in user for their passcode and can also offer fingerprint
 * sign-in. A complete entry is checked against the stored code through
 * PassCodeView.checkPasscodeAndContinue once permissions are granted. Otherwise
 * PermissionsProblemsActivity is opened with request 106, and the check runs when that activity
 * returns. When the device checks in Utils pass, initFingerprint builds an AndroidKeyStore AES key
 * that requires user authentication, initialises a matching cipher and wraps it in a CryptoObject
 * for FingerprintUiHelper. onResume and onPause start and stop listening, and a successful
 * fingerprint finishes the host activity.
 */
package com.lanvavel.app.passcode;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.PermissionsProblemsActivity;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.Utils;
import com.lanvavel.app.core.utils.UtilsLE;
import com.lanvavel.app.fingerprint.FingerprintUiHelper;
import com.lanvavel.app.sales.R;
import com.lanvavel.res.util.UIUtils;
import com.lanvavel.res.widgets.IPassCodeCompleteListener;
import com.lanvavel.res.widgets.PassCodeView;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class RequestPasscodeActivityFragment extends Fragment implements IPassCodeCompleteListener,
        FingerprintUiHelper.Callback {


    private static final String DIALOG_FRAGMENT_TAG = "myFragment";
    /**
     * Alias for our key in the Android Key Store
     */
    public static final String DEFAULT_KEY_NAME = "default_key";
    /**
     * Created only when the cipher is initialised successfully; it stays null otherwise, which is
     * why onResume and onPause check it.
     */
    private FingerprintUiHelper mFingerprintUiHelper;
    /**
     * Set in onAttach, before onCreateView runs, because the fingerprint checks and
     * initFingerprint use it.
     */
    Activity activity;
    private TextView tvEnterPasscodeLabel;
    /**
     * Assigned in initFingerprint; createKey and initCipher rely on it, so they must run after
     * that assignment.
     */
    private KeyStore mKeyStore;

    /**
     * Also assigned in initFingerprint and must exist before createKey calls init and generateKey
     * on it.
     */
    private KeyGenerator mKeyGenerator;
    /**
     * Non-null only after initCipher succeeds; onResume uses it to decide whether to start
     * listening.
     */
    private FingerprintManager.CryptoObject mCryptoObject;

    public RequestPasscodeActivityFragment() {


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_request_passcode, container, false);
        // The user name is shown only when it has more than four characters; for example "abcd"
        // leaves the layout's own text in place.
        String userNameText = UserManager.getUserManager().getUser().getUserName();

        if(userNameText.length()>4){
            TextView tvUserName = (TextView) view.findViewById(R.id.tvUserName);
            tvUserName.setText(userNameText);
        }
        view.findViewById(R.id.btSignout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sign-out is handed to DaoControler with the host activity.
                DaoControler.getInstance().logout((AppCompatActivity) activity);
            }
        });


        passcodeView = (PassCodeView) view.findViewById(R.id.vgPassCode);
        passcodeView.setOnPasscodeCompleteListener(this);
        tvEnterPasscodeLabel = (TextView) view.findViewById(R.id.tvEnterPasscodeLabel);
        // Cleared on every view build, so a rebuilt view listens only if initFingerprint succeeds
        // again.
        mCryptoObject = null;
        ImageButton fingerButton = (ImageButton)view.findViewById(R.id.fingerprint_sign_in_button);
        final LinearLayout llButtons =  (LinearLayout) view.findViewById(R.id.ll_fingerprint_buttons);
        // All four checks must pass, and they run left to right, stopping at the first false one;
        // failing any of them hides the fingerprint buttons.
        if (Utils.isSdkVersionSupported() &&
                Utils.isFingerprintAvailable(this.activity) &&
                Utils.isUseFingerPrintPermissionGranted(this.activity) &&
                Utils.isHardwareSupported(this.activity)) {

            llButtons.setVisibility(View.VISIBLE);

            fingerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            // The RuntimeExceptions thrown by the key store steps land here, which hides the
            // buttons and logs a Firebase event that includes the user name.
            try {
                initFingerprint(view);
            }catch (Exception e){
                llButtons.setVisibility(View.GONE);
                UtilsLE.logFirebaseEvent(this.activity, "ERROR_FINGERPRINT", "User " + UserManager.getUserManager().getUser().getUserName());
                e.printStackTrace();
            }
        }else{
            llButtons.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    private PassCodeView passcodeView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The keyboard is forced open and the passcode field focused as soon as the view exists.
        UIUtils.showKeyBoardForce(this.activity);
        passcodeView.focus();
    }

    @Override
    public void onPasscodeComplete(boolean complete) {
        if (complete) {
            // An incomplete entry does nothing; a complete one is checked only when the permission
            // list is granted.
            if(com.lanvavel.app.UtilsLE.checkPermissions(this.activity, UtilsLE.androIDPermissions)){
                passcodeView.checkPasscodeAndContinue(DaoControler.getInstance().getPassCode(this.activity));
            }else{
                Intent viewIntent = new Intent(activity, PermissionsProblemsActivity.class);
                // The same code 106 is used as an extra and as the request code, and
                // onActivityResult matches on it.
                viewIntent.putExtra("RequestCode", 106);

                startActivityForResult(viewIntent, 106);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for request 106 leads to the passcode check, using the entry that is
        // already typed.
        if(requestCode == 106){
            passcodeView.checkPasscodeAndContinue(DaoControler.getInstance().getPassCode(this.activity));
        }
    }
    //region Fingerprint
    @Override
    public void onResume() {
        super.onResume();
        // Listening starts only when initFingerprint reached the CryptoObject and helper creation.
        if (mCryptoObject != null && mFingerprintUiHelper!=null) {

            mFingerprintUiHelper.startListening(mCryptoObject);

        }
    }


    @Override
    public void onPause() {
        super.onPause();

        // The version check matches the M requirement of the fingerprint API; the helper is null
        // whenever setup did not finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mFingerprintUiHelper!=null) {
            mFingerprintUiHelper.stopListening();
        }

    }
    public void initFingerprint(View viewFragment) {

        // Below API 23 the method returns early, so mCryptoObject stays null and onResume never
        // listens.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
             Toast.makeText(activity, "Invalid andrdoid version for fingerprint", Toast.LENGTH_LONG).show();
            return;
        }

        // Obtain a KeyStore instance first. If the obtaining process fails, the device might not support fingerprint
        try {
            // Failures here and in the next two lookups are rethrown unchecked and caught by the
            // try block in onCreateView.
            mKeyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get an instance of KeyStore", e);
        }

        // Obtain a KeyGenerator instance
        try {

            mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
        }
        Cipher defaultCipher;
        try {
            // Builds "AES/CBC/PKCS7Padding", which must match the block mode and padding that
            // createKey sets or the cipher initialisation fails.
            String transformation = KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7;
            defaultCipher = Cipher.getInstance(transformation);

        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get an instance of Cipher", e);
        }

        KeyguardManager keyguardManager = activity.getSystemService(KeyguardManager.class);
        FingerprintManager fingerprintManager = activity.getSystemService(FingerprintManager.class);

        // Keys that require user authentication need a secure lock screen, so the method returns
        // before any key is created.
        if (!keyguardManager.isKeyguardSecure()) {

            Toast.makeText(activity,
                    "Secure lock screen hasn't set up.\n"
                            + "Go to 'Settings -> Security -> Fingerprint' to set up a fingerprint",
                    Toast.LENGTH_LONG).show();

            return;
        }

        // With no enrolled fingerprints the method also returns, leaving the CryptoObject unset.
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            Toast.makeText(activity,
                    "Go to 'Settings -> Security -> Fingerprint' and register at least one fingerprint",
                    Toast.LENGTH_LONG).show();
            return;
        }


        // A new key is generated under the same alias on every setup, and it is invalidated when a
        // new fingerprint is enrolled.
        createKey(DEFAULT_KEY_NAME, true);


        // initCipher returns false only when the key has been permanently invalidated; other
        // failures throw.
        if (initCipher(defaultCipher, DEFAULT_KEY_NAME)) {
            mCryptoObject = new FingerprintManager.CryptoObject(defaultCipher);

            // The helper gets the fingerprint service, the sign-in button as its icon, the status
            // text and this fragment as its callback.
            mFingerprintUiHelper = new FingerprintUiHelper(
                    activity.getSystemService(FingerprintManager.class),
                    (ImageView) viewFragment.findViewById(R.id.fingerprint_sign_in_button),
                    (TextView) viewFragment.findViewById(com.lanvavel.res.R.id.fingerprint_status), this);


        } else {
            // This happens if the lock screen has been disabled or a fingerprint got
            // enrolled after the key was generated.
            Toast.makeText(activity,
                    "Fingerprint error: NEW_FINGERPRINT_ENROLLED",
                    Toast.LENGTH_LONG).show();

        }
    }
    /**
     * Creates a symmetric key in the Android Key Store which can only be used after the user has
     * authenticated with fingerprint.
     *
     * @param keyName                          the name of the key to be created
     * @param invalidatedByBiometricEnrollment if {@code false} is passed, the created key will not
     *                                         be invalidated even if a new fingerprint is enrolled.
     *                                         Only applied on API level 24 and above.
     */
    public void createKey(String keyName, boolean invalidatedByBiometricEnrollment) {
        try {
            // Loading with null initialises the AndroidKeyStore, which must happen before keys are
            // generated or read.
            mKeyStore.load(null);
            // Set the alias of the entry in Android KeyStore where the key will appear
            // and the constrains (purposes) in the constructor of the Builder

            KeyGenParameterSpec.Builder optionalParameterKeyGenerator = null;
            // The builder is created only on M and above; initFingerprint has already returned
            // below M, so it is non-null on that path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                optionalParameterKeyGenerator =new KeyGenParameterSpec.Builder(keyName,
                        KeyProperties.PURPOSE_ENCRYPT |
                                KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        // Require the user to authenticate with a fingerprint to authorize every use
                        // of the key
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
            }

            // KeyGenParameterSpec.Builder#setInvalidatedByBiometricEnrollment is only
            // available on API level 24 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // API level 24 implies level 23, so the builder exists whenever this line runs.
                optionalParameterKeyGenerator.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The generator is given the alias, the encrypt and decrypt purposes, CBC with
                // PKCS7 padding and the authentication requirement.
                mKeyGenerator.init(optionalParameterKeyGenerator.build());
            }
            mKeyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException
                | CertificateException | IOException exc) {
            // Checked generation failures are rethrown unchecked and reach the catch block in
            // onCreateView through initFingerprint.
            throw new RuntimeException(exc);
        }
    }
    /**
     * Initialize the {@link Cipher} instance with the created key in the {@link #createKey(String,
     * boolean)} method.
     *
     * @param cipher  the {@link Cipher} instance to be initialized
     * @param keyName the key name to init the cipher
     * @return {@code true} if initialization is successful, {@code false} if the key has been
     * permanently invalidated.
     */
    private boolean initCipher(Cipher cipher, String keyName) {
        try {
            // The store is loaded again so that the key just generated can be looked up by its
            // alias.
            mKeyStore.load(null);
            // AndroidKeyStore keys have no password, so null is passed.
            SecretKey key = (SecretKey) mKeyStore.getKey(keyName, null);
            // Initialising in encrypt mode succeeds without a fingerprint, but the cipher can only
            // be used after the user authenticates through the CryptoObject.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            // A key invalidated by enrollment or by lock screen changes turns into false, so the
            // caller shows a message instead of crashing.
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }
    // endregion

    @Override
    public void onAuthenticated() {
        // Callback from FingerprintUiHelper: authentication was successful.
        this.activity.finish();

    }

    @Override
    public void onError() {

    }
}
