package com.lanvavel.app.sales.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.lanvavel.app.DaoControler;
import com.lanvavel.app.UtilsLE;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.sync.CloudHttpConnectionWS;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.sales.R;

/**
 * Sign-up form started by LoginFragment (request code 116). It sends the new account to the server
 * and, once made, returns the e-mail and password the person chose as the extras "username" and
 * "password"; LoginFragment fills its form with them and logs in. A refused e-mail keeps the form open.
 */
public class SignUpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        findViewById(R.id.btSignUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signUp();
            }
        });
    }

    private void signUp() {
        TextInputLayout emailLayout = findViewById(R.id.tilSignUpEmail);
        TextInputLayout passwordLayout = findViewById(R.id.tilSignUpPassword);
        TextInputLayout confirmLayout = findViewById(R.id.tilSignUpConfirm);
        String email = ((EditText) findViewById(R.id.etSignUpEmail)).getText().toString().trim();
        String password = ((EditText) findViewById(R.id.etSignUpPassword)).getText().toString();
        String confirm = ((EditText) findViewById(R.id.etSignUpConfirm)).getText().toString();

        emailLayout.setError(UtilsLE.validateEmailAddress(email) ? null : getString(R.string.invalid_email_format));
        passwordLayout.setError(password.length() > 0 ? null : getString(R.string.sign_up_password_required));
        confirmLayout.setError(password.equals(confirm) ? null : getString(R.string.sign_up_passwords_differ));
        if (emailLayout.getError() != null || passwordLayout.getError() != null || confirmLayout.getError() != null) {
            return;
        }

        new AsyncTask<Void, Void, Integer>() {

            private final ProgressDialog progressDialog = new ProgressDialog(SignUpActivity.this);

            @Override
            protected void onPreExecute() {
                progressDialog.setMessage(getString(R.string.connecting));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected Integer doInBackground(Void... voids) {
                try {
                    // The same connection and first login URL as LoginFragment's demo registration.
                    return UserManager.getUserManager().signUpEmailUser(SignUpActivity.this, email, password,
                            getResources().getStringArray(R.array.urlLoginConnection)[0], new CloudHttpConnectionWS(),
                            DaoControler.getInstance().getTransactionDAO(SignUpActivity.this).getLocalDataSource(),
                            LogDAO.getLogDAO(SignUpActivity.this), false);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                if (!isFinishing())
                    progressDialog.dismiss();
                // An exception and no connection each show a toast.
                if (result == null) {
                    Toast.makeText(SignUpActivity.this, R.string.sign_up_failed, Toast.LENGTH_LONG).show();
                    return;
                }
                if (result == UserManager.RESPONSECODES.VALIDATED) {
                    Intent data = new Intent();
                    data.putExtra("username", email);
                    data.putExtra("password", password);
                    setResult(RESULT_OK, data);
                    finish();
                } else if (result == UserManager.RESPONSECODES.NO_INTERNET) {
                    Toast.makeText(SignUpActivity.this, R.string.error_net_not_connect, Toast.LENGTH_LONG).show();
                } else {
                    emailLayout.setError(getString(R.string.sign_up_email_taken));
                }
            }
        }.execute();
    }
}
