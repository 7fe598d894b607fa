/*
 * Drives the sign-in, first-time set-up and profile edit screens under Robolectric, with the
 * Firebase instances reset through TestHelpers before each test, and checks both the screen each
 * step starts and the profile record it leaves under profiles/<uid>. Each test clicks real views,
 * then idles the main looper so posted work and database callbacks run before it asserts. The
 * helpers are chained: signIn fills the form and clicks, startedBy checks which activity came next
 * and returns its Intent for the next buildActivity call, and read pulls a stored profile back
 * synchronously.
 */
package com.lorbetix.prayercounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.hbb20.CountryCodePicker;
import com.lorbetix.prayercounter.LoginSetUp.LoginActivityByEmail;
import com.lorbetix.prayercounter.LoginSetUp.ProfileEditActivity;
import com.lorbetix.prayercounter.LoginSetUp.SetupActivity;
import com.lorbetix.prayercounter.activities.MainActivity;
import com.lorbetix.prayercounter.controllers.PrayerSession;
import com.lorbetix.prayercounter.model.Profile;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Sign-in by e-mail, set-up of a new user, and the profile's edit screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Runs before each test so no signed-in user or stored profile carries over from an earlier
     * test. The media provider gives every sound source 100 ms of duration and no preparation
     * delay, so screens that load sounds can prepare them.
     */
    @Before
    public void fresh() {
        TestHelpers.resetFirebase();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Robolectric creates no provider of the manifest by itself; Picasso.get() needs this one.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Test
    public void firstSignInSetsUpTheProfileAndTheNextGoesStraightIn() {
        // Seeds a local count of 57 before any profile exists; the score assertion further down
        // shows this count is carried into the new profile.
        new PrayerSession(RuntimeEnvironment.getApplication()).Set_ALL_PRAYER_COUNTS("57");
        // signed out, the leaderboard tab's button opens the login screen
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_rank).performClick();
        // The idle lets the rank tab attach before its sign-in button is looked up and clicked.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.signIn_BTN).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivityByEmail.class.getName(), toLogin.getComponent().getClassName());

        LoginActivityByEmail login = Robolectric.buildActivity(LoginActivityByEmail.class, toLogin).setup().get();
        // An empty e-mail and then an empty password are each rejected with their own toast. The
        // next two assertions check that neither attempt signs anyone in or starts a screen.
        signIn(login, "", "secret");
        assertEquals("الرجاء كتابة البريد الإلكتروني", ShadowToast.getTextOfLatestToast());
        signIn(login, "new@example.com", "");
        assertEquals("الرجاء كتابة كلمة المرور", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(login).getNextStartedActivity());

        // A valid first sign-in with no profile yet must start SetupActivity and finish the login
        // screen; the returned Intent is passed straight into the set-up activity.
        Activity setup = Robolectric.buildActivity(SetupActivity.class,
                startedBy(signIn(login, "new@example.com", "secret"), SetupActivity.class)).setup().get();
        ((EditText) setup.findViewById(R.id.setup_username)).setText("Ali");
        ((CountryCodePicker) setup.findViewById(R.id.ccp_)).setCountryForPhoneCode(20);
        // Country code 20 picked just above is what ends up as the stored nationalty string "20".
        setup.findViewById(R.id.setup_information_button).performClick();
        // Saving must finish set-up and return to MainActivity.
        ShadowLooper.idleMainLooper();
        startedBy(setup, MainActivity.class);

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Read back from profiles/<uid>: the id and e-mail come from the signed-in account, the
        // name and country from the form, and the score from the seeded local count of 57.
        Profile profile = read(FirebaseDatabase.getInstance().getReference().child("profiles").child(uid));
        assertEquals(uid, profile.getId());
        assertEquals("Ali", profile.getUsername());
        assertEquals("new@example.com", profile.getEmail());
        assertEquals("20", profile.getNationalty());
        assertEquals(57, profile.getScore());
        assertEquals("Accessed", profile.getUserstatus());

        // After signing out, a second login for the same e-mail finds a profile, so it skips
        // set-up and goes straight to MainActivity; the uid check shows the same account is
        // reused.
        FirebaseAuth.getInstance().signOut();
        LoginActivityByEmail again = Robolectric.buildActivity(LoginActivityByEmail.class).setup().get();
        startedBy(signIn(again, "new@example.com", "other"), MainActivity.class);
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void editScreenChangesNameAndCountryShownOnTheProfileTab() {
        // Signs in directly through FirebaseAuth and writes the profile by hand, so this test
        // starts from an existing user and not from set-up.
        String uid = FirebaseAuth.getInstance().signInWithEmailAndPassword("ali@example.com", "pw")
                .getResult().getUser().getUid();
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("profiles").child(uid);
        Map<String, Object> stored = new HashMap<>();
        stored.put("username", "Ali");
        stored.put("nationalty", "20");
        // The score is stored as a Long, the type the database returns for whole numbers; it must
        // survive the edit unchanged.
        stored.put("score", 5L);
        stored.put("userstatus", "Accessed");
        ref.updateChildren(stored);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_profile).performClick();
        ShadowLooper.idleMainLooper();
        // The edit button lives on the profile tab and must start ProfileEditActivity.
        main.findViewById(R.id.edit).performClick();
        Intent toEdit = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileEditActivity.class.getName(), toEdit.getComponent().getClassName());

        Activity edit = Robolectric.buildActivity(ProfileEditActivity.class, toEdit).setup().get();
        // The idle lets the edit screen's database read arrive, so its fields are filled from the
        // stored name and country code before they are checked.
        ShadowLooper.idleMainLooper();
        EditText name = edit.findViewById(R.id.setup_username);
        CountryCodePicker country = edit.findViewById(R.id.ccp_);
        assertEquals("Ali", name.getText().toString());
        assertEquals("20", country.getSelectedCountryCode());

        name.setText("Omar");
        country.setCountryForPhoneCode(966);
        edit.findViewById(R.id.setup_information_button).performClick();
        ShadowLooper.idleMainLooper();
        // Saving finishes the edit screen.
        assertTrue(edit.isFinishing());

        Profile profile = read(ref);
        assertEquals("Omar", profile.getUsername());
        assertEquals("966", profile.getNationalty());
        // A score still at 5 shows the edit writes name and country without resetting the score.
        assertEquals(5, profile.getScore());
        // The profile tab of the still-open MainActivity already shows the new name, so that tab
        // keeps following the database while it is shown.
        assertEquals("Omar", ((TextView) main.findViewById(R.id.nameEditText)).getText().toString());
    }

    /**
     * Fills both fields, clicks the login button and idles the looper so the sign-in result and
     * any started activity are in place. It returns the same activity so the call can be nested
     * inside startedBy.
     */
    private static Activity signIn(LoginActivityByEmail login, String email, String password) {
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        ShadowLooper.idleMainLooper();
        return login;
    }

    /**
     * Pops the next started Intent, which throws a NullPointerException here if nothing was
     * started. It checks the target class and that the starting screen is finishing, then returns
     * the Intent for the next buildActivity call.
     */
    private static Intent startedBy(Activity activity, Class<?> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return next;
    }

    /**
     * Reads one value synchronously: the one-element array lets the anonymous listener hand back
     * its result, and the looper idle delivers the callback before returning. The result is null
     * if the node holds no data or the read is cancelled, because onCancelled leaves the slot
     * unset.
     */
    private static Profile read(DatabaseReference ref) {
        Profile[] profile = new Profile[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                profile[0] = snapshot.getValue(Profile.class);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        ShadowLooper.idleMainLooper();
        return profile[0];
    }
}
