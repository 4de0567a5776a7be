package com.lanvavel.app.sales.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.lanvavel.app.UtilsLE;
import com.lanvavel.app.sales.R;

/**
 * Sign-up form started by LoginFragment (request code 116). It returns the e-mail and password the
 * person chose as the extras "username" and "password"; LoginFragment fills its form with them and
 * logs in, and the server decides whether the account exists.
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

        Intent data = new Intent();
        data.putExtra("username", email);
        data.putExtra("password", password);
        setResult(RESULT_OK, data);
        finish();
    }
}
