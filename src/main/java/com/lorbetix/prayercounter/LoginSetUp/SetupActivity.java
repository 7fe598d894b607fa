/*
 * Collects a name and country and reads the local all-time count from PrayerSession as the score.
 * It merges these with the user's id, e-mail and a status into their profile node. Only after the
 * write succeeds does it open the main screen with a cleared back stack.
 */
package com.lorbetix.prayercounter.LoginSetUp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.hbb20.CountryCodePicker;
import com.lorbetix.prayercounter.R;
import com.lorbetix.prayercounter.activities.MainActivity;
import com.lorbetix.prayercounter.controllers.PrayerSession;

import java.util.HashMap;

/**
 * First set-up of a signed-in user: name and country. Writes "profiles/<uid>" with the local
 * grand total as its score, then opens the main screen.
 */
public class SetupActivity extends AppCompatActivity {
    private EditText UserName;
    private CountryCodePicker picker;
    private Button SaveInformationButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);

        UserName = findViewById(R.id.setup_username);
        picker = findViewById(R.id.ccp_);
        picker.setExcludedCountries("IL");
        SaveInformationButton = findViewById(R.id.setup_information_button);

        SaveInformationButton.setOnClickListener(v -> SaveAccountSetupInformation());
    }

    private void SaveAccountSetupInformation() {
        String username = UserName.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(this, "الرجاء كتابة الاسم", Toast.LENGTH_SHORT).show();
            return;
        }

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        long score;
        try {
            // The count arrives as text: "1500" becomes 1500. Null or non-numeric text falls back
            // to 0 instead of blocking the set-up.
            score = Long.parseLong(new PrayerSession(this).IS_ALL_PRAYER_COUNTS());
        } catch (NumberFormatException e) {
            score = 0;
        }

        // nationalty (spelled as the profile field) is the phone code as text, e.g. "20" for Egypt.
        HashMap<String, Object> userMap = new HashMap<>();
        // The profile repeats the uid as id and copies the account e-mail as it is now.
        userMap.put("id", user.getUid());
        userMap.put("username", username);
        userMap.put("email", user.getEmail());
        userMap.put("nationalty", picker.getSelectedCountryCode());
        // Stored as a long, so the score is a number, not text.
        userMap.put("score", score);
        userMap.put("userstatus", "Accessed");

        // updateChildren merges these keys into any existing node instead of replacing it whole.
        FirebaseDatabase.getInstance().getReference().child("profiles").child(user.getUid())
                .updateChildren(userMap).addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        Intent mainIntent = new Intent(this, MainActivity.class);
                        // Clearing the task drops the screens before this one, so Back does not
                        // return to set-up.
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mainIntent);
                        finish();
                    } else {
                        // A failed write keeps the user here with the form filled, so Save can be
                        // retried.
                        Toast.makeText(this, "تعذر حفظ البيانات", Toast.LENGTH_LONG).show();
                    }
                });
    }
}
