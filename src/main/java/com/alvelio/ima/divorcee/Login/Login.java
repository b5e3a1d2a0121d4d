/*
 * Reads the email and password fields, checks that both are filled, and hands them to Firebase
 * email sign-in. The answer comes back asynchronously on the listener, which either closes the
 * screen or shows a failure toast and leaves the fields as typed for another try. Nothing is
 * stored here: the signed-in user lives in FirebaseAuth's shared instance.
 */
package com.alvelio.ima.divorcee.Login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alvelio.ima.divorcee.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Sign-in screen, opened by the swipe screen when nobody is signed in. On success it closes and
 * the swipe screen beneath it carries on with the signed-in user.
 */
public class Login extends AppCompatActivity {
    private EditText mEmail;
    private EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mEmail = findViewById(R.id.login_email);
        mPassword = findViewById(R.id.login_password);
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    /**
     * Only the email is trimmed; the password is sent exactly as typed, so any surrounding spaces
     * count as part of it.
     */
    private void signIn() {
        String email = mEmail.getText().toString().trim();
        String password = mPassword.getText().toString();
        // Blank fields never reach Firebase: a toast asks for both and the method returns.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.fill_email_and_password, Toast.LENGTH_SHORT).show();
            return;
        }
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            finish();
                        } else {
                            Toast.makeText(Login.this, R.string.sign_in_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
