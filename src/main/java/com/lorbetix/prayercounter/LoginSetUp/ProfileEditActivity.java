/*
 * Lets a signed-in user change their name and country. The stored profile is read once to fill the
 * form. Save writes back only those two fields and closes the screen on success. Signed-out users
 * are sent to the e-mail login instead.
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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.hbb20.CountryCodePicker;
import com.lorbetix.prayercounter.R;
import com.lorbetix.prayercounter.model.Profile;

import java.util.HashMap;

/**
 * Edits the username and country of "profiles/<uid>" (the set-up screen's layout), then closes.
 */
public class ProfileEditActivity extends AppCompatActivity {
    private EditText UserName;
    private CountryCodePicker picker;
    private DatabaseReference UserRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The profile tab shows its edit icon signed out too; there is no profile to edit then.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            // The redirect runs before setContentView, and the return ends onCreate, so none of
            // the fields below are set up.
            startActivity(new Intent(this, LoginActivityByEmail.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_setup);

        UserName = findViewById(R.id.setup_username);
        picker = findViewById(R.id.ccp_);
        // The exclusion list takes country name codes, not phone codes.
        picker.setExcludedCountries("IL");
        Button SaveButton = findViewById(R.id.setup_information_button);

        // getCurrentUser is non-null here because the check above returned otherwise.
        UserRef = FirebaseDatabase.getInstance().getReference().child("profiles")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        UserRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Profile profile = snapshot.getValue(Profile.class);
                // With no stored profile, the form keeps its empty name and default country.
                if (profile == null) return;
                UserName.setText(profile.getUsername());
                try {
                    // The country is stored as its phone code in text: "20" becomes 20 and selects
                    // that code's country. A null or non-numeric value throws and is ignored.
                    picker.setCountryForPhoneCode(Integer.parseInt(profile.getNationalty()));
                } catch (NumberFormatException e) {
                    // no country stored (or not a phone code): the picker keeps its default
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(ProfileEditActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        SaveButton.setOnClickListener(v -> {
            String username = UserName.getText().toString().trim();
            if (TextUtils.isEmpty(username)) {
                Toast.makeText(this, "الرجاء كتابة الاسم", Toast.LENGTH_SHORT).show();
                return;
            }
            // updateChildren changes only these two keys, so score, email and status keep their
            // stored values.
            HashMap<String, Object> update = new HashMap<>();
            update.put("username", username);
            update.put("nationalty", picker.getSelectedCountryCode());
            // On failure the screen stays open with the typed values, so Save can be tried again.
            UserRef.updateChildren(update).addOnCompleteListener(this, task -> {
                if (task.isSuccessful()) finish();
                else Toast.makeText(this, "تعذر حفظ البيانات", Toast.LENGTH_LONG).show();
            });
        });
    }
}
