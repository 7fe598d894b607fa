/*
 * Validates the typed e-mail and password, signs in with Firebase Auth, then reads the user's
 * profile node once to pick the next screen. Each step runs in the completion of the one before.
 * Any failure shows a toast and leaves the user on this screen.
 */
package com.lorbetix.prayercounter.LoginSetUp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorbetix.prayercounter.R;
import com.lorbetix.prayercounter.activities.MainActivity;

/**
 * Sign-in by e-mail and password. A user who already has "profiles/<uid>" goes to the main
 * screen; a new one goes to SetupActivity first.
 */
public class LoginActivityByEmail extends AppCompatActivity {
    private EditText UserEmail, UserPassword;
    private Button LoginButton;
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_email);

        mAuth = FirebaseAuth.getInstance();
        UserEmail = findViewById(R.id.login_email);
        UserPassword = findViewById(R.id.login_password);
        LoginButton = findViewById(R.id.login_button);

        LoginButton.setOnClickListener(v -> AllowingUserToLogin());
    }

    private void AllowingUserToLogin() {
        // The e-mail loses its surrounding spaces, but the password goes as typed, so spaces in it
        // count.
        String email = UserEmail.getText().toString().trim();
        String password = UserPassword.getText().toString();

        // Both empty checks run before any network call, and each stops at the first missing
        // field.
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(this, "الرجاء كتابة البريد الإلكتروني", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "الرجاء كتابة كلمة المرور", Toast.LENGTH_SHORT).show();
            return;
        }

        // Bound to the activity, the listener is dropped when it stops. On success the result
        // holds the signed-in user whose uid keys the profile.
        mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(this, task -> {
            if (task.isSuccessful()) {
                CheckUserExistence(task.getResult().getUser().getUid());
            } else {
                // A failure without an exception still shows the prefix, with an empty message.
                String message = task.getException() != null ? task.getException().getMessage() : "";
                Toast.makeText(this, "تعذر تسجيل الدخول: " + message, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void CheckUserExistence(String currentUserID) {
        // A single read: the listener detaches after one answer, so later profile changes are not
        // followed.
        FirebaseDatabase.getInstance().getReference().child("profiles").child(currentUserID)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // Only the node's presence decides, so a profile with missing fields still
                        // counts as existing.
                        SendUserTo(snapshot.exists() ? MainActivity.class : SetupActivity.class);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // After a failed read the sign-in stands but no screen opens, and the user
                        // stays here.
                        Toast.makeText(LoginActivityByEmail.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void SendUserTo(Class<?> activity) {
        // CLEAR_TASK with NEW_TASK empties the back stack, so Back does not return to the login.
        Intent intent = new Intent(this, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
