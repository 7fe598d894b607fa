/*
 * Shows the signed-in user's profile screen: name, photo, country and total score from the
 * "profiles/<uid>" record in Firebase Realtime Database, plus buttons to log out, edit the
 * profile, open settings, send feedback by email and rate the app. onCreateView starts two reads
 * for the current uid: a persistent listener in getUserDetails that redraws the views on every
 * change, and a one-time read in getScoreDetails that also toasts the score shortened by
 * suffixCount. onDestroyView removes the persistent listener. The options menu reuses the shared
 * counter menu with all its items hidden, and onResume forces it to be rebuilt. Three helpers
 * replace the whole task with another activity.
 */
package com.lorbetix.prayercounter.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.hbb20.CountryCodePicker;
import com.lorbetix.prayercounter.LoginSetUp.LoginActivityByEmail;
import com.lorbetix.prayercounter.LoginSetUp.ProfileEditActivity;
import com.lorbetix.prayercounter.LoginSetUp.SetupActivity;
import com.lorbetix.prayercounter.R;
import com.lorbetix.prayercounter.controllers.PrayerSession;
import com.lorbetix.prayercounter.model.Profile;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Fragment_Profile extends Fragment {
    Bundle savedInstanceState_;
    private TextView userNameTextView, followersCounterTextView, nameText, score;
    TextView randome_qoute_TXT;
    LinearLayout contact_us_email_lin, rate_app_lin, lin;
    private TextView textView_prizoner_of_Zinda;
    private Button Message_Button;
    private CircleImageView user_profile_image;
    private ImageView imageView, imageView_edit, setting_btn_img, imageview_rate_app, edit, logout;
    private TextView gradeTextView;
    String CurrentUserID;
    private FirebaseAuth mAuth;
    /**
     * UsersRef points at the "profiles" node; getUserDetails and onDestroyView both build
     * "profiles/<uid>" paths from it.
     */
    private DatabaseReference UsersRef, SponsoredRef, SponsoredRefE;
    private String userID;
    FirebaseUser fUser;
    int categoryID;
    String categoryName;
    private SwipeRefreshLayout swipeContainer;
    private ProgressBar progressBar;
    public CountryCodePicker picker;
    private String theUSERprofile = "";
    PrayerSession prayerSession;
    String currentUserID;
    private RecyclerView recyclerView;
    FirebaseAuth.AuthStateListener mAuthListener;
    private ProgressBar postsProgressBar;
    /**
     * Uid whose record getUserDetails listens to from onCreateView; onDestroyView removes
     * userListener from this same child path.
     */
    private String currentUserId;
    String difficulty;
    CardView cardQ1;
    /**
     * Handle returned by addValueEventListener in getUserDetails, kept so the listener can be
     * detached when the view goes away.
     */
    private ValueEventListener userListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        savedInstanceState_ = savedInstanceState;

        mAuth = FirebaseAuth.getInstance();
        // The PrayerSession created next supplies the logout reset and the background colour used
        // below.
        FirebaseApp.initializeApp(getActivity());
        prayerSession = new PrayerSession(getContext());

        UsersRef = FirebaseDatabase.getInstance().getReference().child("profiles");
        // keepSynced keeps a local copy of the whole "profiles" node current, so cached profile
        // data can be shown while the connection is slow or missing.
        UsersRef.keepSynced(true);

        mAuth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // Both reads need a uid, so a signed-out user gets no profile data and the views keep
        // their layout defaults.
        if (currentUser != null){
            currentUserId = currentUser.getUid();
            // Firebase callbacks are delivered on the main thread after onCreateView returns, so
            // the TextViews and picker assigned further down are already set when these listeners
            // first fire.
            getUserDetails(currentUserId);
            getScoreDetails(currentUserId);
        }


        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity()));


        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {

                if (FirebaseAuth.getInstance().getCurrentUser() != null) {

                    currentUserID = FirebaseAuth.getInstance().getCurrentUser().getUid();
                    getUserDetails(currentUserID);
                }
            }
        };



        contact_us_email_lin = view.findViewById(R.id.contact_us_email_lin);
        rate_app_lin = view.findViewById(R.id.rate_app_lin);


        randome_qoute_TXT = view.findViewById(R.id.randome_qoute_TXT);
        progressBar = view.findViewById(R.id.progressBar);
        nameText = view.findViewById(R.id.nameEditText);
        setting_btn_img = view.findViewById(R.id.postsCounterTextView);
        score = view.findViewById(R.id.likesCountersTextView);
        edit = view.findViewById(R.id.edit);
        logout = view.findViewById(R.id.logout);
        user_profile_image = view.findViewById(R.id.user_profile_image);
        imageview_rate_app = view.findViewById(R.id.imageview_rate_app);


        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAuth.getInstance().signOut();
                Toast.makeText(getContext(), "تم تسجيل الخروج بنجاح", Toast.LENGTH_LONG).show();
                // The stored prayer counts are set to "0" before Delete is called on the session,
                // so the next user does not start with this user's totals.
                prayerSession.Set_ALL_PRAYER_COUNTS("0");
                prayerSession.Delete();
                // MainActivity is restarted in a fresh task, which drops every screen that was
                // built for the signed-out user.
                SendUserToMainActivity();
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profileIntent = new Intent(getContext(), ProfileEditActivity.class);
                startActivity(profileIntent);
            }
        });

        setting_btn_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settingsIntent = new Intent(getContext(), SettingsActivity.class);
                startActivity(settingsIntent);
            }
        });


        contact_us_email_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] TO = {"feedback@mail.example"};
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The "message/rfc822" type limits the chooser to apps that handle email messages.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, TO);
                String subject = getResources().getString(R.string.your_feedback_email_one);
                String body = getResources().getString(R.string.your_feedback_email_two);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, body);

                // createChooser always shows a picker; if no app can take the intent, the
                // exception is turned into a long toast instead of a crash.
                try {
                    startActivity(Intent.createChooser(intent, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(),
                            "There are no email clients installed. \n" + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        rate_app_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a store app, the store's web page is opened instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lorbetix.prayercounter")));
                } catch (ActivityNotFoundException ex) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lorbetix.prayercounter")));
                }
            }
        });

        picker = view.findViewById(R.id.ccp_);

        // The colour the user picked is applied to both the card and the outer layout so the
        // profile screen matches the chosen theme.
        int selectedColor = new PrayerSession(getContext()).getSelectedColor();
        cardQ1 = view.findViewById(R.id.cardQ1);
        lin = view.findViewById(R.id.lin);
        cardQ1.setBackgroundColor(selectedColor);
        lin.setBackgroundColor(selectedColor);

        ((MainActivity) requireActivity()).restoreNavigationIcon();
        return view;
    }

    /**
     * When no one is signed in this goes straight to login; otherwise a listener on the whole
     * "profiles" node sends the user to setup whenever their uid has no child record. The listener
     * stays attached, so it is checked again on every change under "profiles".
     */
    private void CheckUserExistence() {

        if (FirebaseAuth.getInstance().getCurrentUser() == null) SendUserToLoginActivity();

        else {
            currentUserID = FirebaseAuth.getInstance().getCurrentUser().getUid();
            UsersRef.addValueEventListener(new ValueEventListener() {


                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (!dataSnapshot.hasChild(currentUserID))
                        SendUserToSetupActivity();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * CLEAR_TASK together with NEW_TASK starts SetupActivity as the only activity in a new task,
     * and finish() closes the host; getActivity() must be non-null, so the fragment has to be
     * attached.
     */
    private void SendUserToSetupActivity() {
        Intent setupIntent = new Intent(getActivity(), SetupActivity.class);
        setupIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(setupIntent);
        getActivity().finish();
    }

    /**
     * Same task-replacing pattern as SendUserToSetupActivity, with the email login screen as the
     * new root.
     */
    private void SendUserToLoginActivity() {
        Intent loginIntent = new Intent(getActivity(), LoginActivityByEmail.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(loginIntent);
        getActivity().finish();
    }

    /**
     * Same task-replacing pattern, with a new MainActivity as the root; used after logout.
     */
    private void SendUserToMainActivity() {
        Intent mainIntent = new Intent(getActivity(), MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainIntent);
        getActivity().finish();
    }

    /**
     * True only while the fragment is added to an activity, not detached and not being removed.
     */
    private boolean isFragmentActive() {
        return isAdded() && !isDetached() && !isRemoving();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isAdded()) {
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is removed from the same "profiles/<currentUserId>" path it was added to,
        // so it does not keep writing into the views of a destroyed layout.
        if (userListener != null) UsersRef.child(currentUserId).removeEventListener(userListener);
    }

    /**
     * Uses a persistent listener on "profiles/<uid>", so the score, name, photo and country are
     * redrawn every time that record changes, until the view is destroyed.
     */
    public void getUserDetails(String currentUserID) {

        // Each call overwrites userListener, so only the listener from the latest call can be
        // removed in onDestroyView.
        userListener = UsersRef.child(currentUserID).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    Profile user = snapshot.getValue(Profile.class);

                    if (user != null) {
                        long totalScore = user.getScore();
                        score.setText("التسبيح الكلي : " + totalScore);
                        nameText.setText(user.getUsername());
                        Picasso.get().load(user.getPhotoUrl())
                                .placeholder(R.drawable.profile)
                                .into(user_profile_image);
                        if (user.getNationalty() != null) {
                            try {
                                // The stored nationality is read as a numeric country calling
                                // code; a value that is not an integer lands in the catch below
                                // and shows a short toast instead of setting the picker.
                                int nationalityCode = Integer.parseInt(user.getNationalty());
                                picker.setCountryForPhoneCode(nationalityCode);
                                picker.setDefaultCountryUsingNameCode("EG"); //set default country using country name code.
                                picker.setExcludedCountries("IL"); //exclude countries from country list.
                                // Clicks and the phone-code display are turned off, so the picker
                                // only shows the user's country flag and full name.
                                picker.setCcpClickable(false);
                                picker.setCcpDialogShowPhoneCode(false);
                                picker.setDialogKeyboardAutoPopup(false);
                                picker.showFullName(true);
                                picker.showArrow(false);
                                picker.showNameCode(false);
                                picker.setShowPhoneCode(false);
                                picker.setTextSize(30);
                                picker.setFlagSize(36);
                            } catch (NumberFormatException e) {
                                // Handle the case where the nationality code is not a valid integer
                                Toast.makeText(getActivity(), "Invalid nationality code", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(getActivity().getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A one-time read of the same record that getUserDetails watches; besides setting the score
     * text, it shows the total shortened by suffixCount in a toast, for example 1234567 as "1.2
     * Million".
     */
    public void getScoreDetails(String currentUserID) {
        FirebaseUser fUser = FirebaseAuth.getInstance().getCurrentUser();
        if (fUser != null){
            UsersRef = FirebaseDatabase.getInstance().getReference().child("profiles");
            currentUserId = fUser.getUid();
            UsersRef.child(currentUserID).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        Profile user = dataSnapshot.getValue(Profile.class);
                        if (user != null) {
                            long totalScore = user.getScore();
                            score.setText(String.valueOf(totalScore));
                            score.setText("التسبيح الكلي : " + totalScore);
                            Toast.makeText(getActivity(), suffixCount(new BigDecimal(totalScore)), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Toast.makeText(getActivity().getApplicationContext(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * Shortens a number to one decimal and a word suffix, in English or Arabic depending on the
     * default locale's language. Zero returns "0", and a negative value returns "-" plus the
     * result for its absolute value. For 1234567, log10 is about 6.09, floor gives 6, divided by 3
     * gives index 2, so the value is divided by 10^6 and rounded HALF_UP to 1.2, giving "1.2
     * Million".
     */
    public static String suffixCount(Number count) {
        String[] SUFFIXES = {"", "Thousand", "Million", "Billion", "Trillion", "Quadrillion", "Quintillion", "Sextillion", "Septillion"};
        String[] arSUFFIXES = {"", " ألف", " مليون", " مليار", " تريليون", " كوادريليون", " كوينتليون", " سكستيليون", " سبتيليون" };
        boolean isArabic = Locale.getDefault().getLanguage().equals("ar");
        BigDecimal bigCount = new BigDecimal(count.toString());
        int zeroComp = bigCount.compareTo(BigDecimal.ZERO);
        if (zeroComp == 0) return "0";
        if (zeroComp < 0) return "-" + suffixCount(bigCount.abs());
        // Values below 1000 give a quotient below 1, which the cast truncates to 0; for 999,
        // floor(2.9996) = 2, 2 / 3 = 0.67, so the index is 0. The index is capped at 8, so 10^30
        // is divided by 10^24 and shows as "1000000.0 Septillion".
        int index = (int) Math.min(Math.floor(Math.log10(bigCount.doubleValue())) / 3, 8);
        if (index > 0) {
            BigDecimal divideBy = BigDecimal.valueOf(Math.pow(10, index * 3));
            // One decimal place with HALF_UP rounding: 1250000 becomes 1.25, which rounds to 1.3.
            BigDecimal shortValue = bigCount.divide(divideBy, 1, BigDecimal.ROUND_HALF_UP);
            String formattedShortValue = new DecimalFormat("#0.0").format(shortValue);
            return formattedShortValue + " " + (isArabic ? arSUFFIXES[index] : SUFFIXES[index]);
        } else {
            // Index 0 covers 1 through 999, printed as a whole number with grouping, so 999 gives
            // "999".
            return new DecimalFormat("#,##0").format(bigCount);
        }
    }

    /**
     * Clearing the menu first keeps items added by the activity or other fragments from piling up
     * with the shared counter menu.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        // Clear the existing menu items
        menu.clear();

        // Inflate the shared counter menu
        menuInflater.inflate(R.menu.counter_menu, menu);
        ((MainActivity) requireActivity()).restoreNavigationIcon();
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Hide all action bar buttons in the list
        MenuItem athkarTitle = menu.findItem(R.id.menu_athkar_title);
        MenuItem edit = menu.findItem(R.id.menu_edit);
        MenuItem delete = menu.findItem(R.id.menu_delete);
        MenuItem settings = menu.findItem(R.id.menu_settings);
        MenuItem reset = menu.findItem(R.id.menu_reset);
        MenuItem appWidget = menu.findItem(R.id.menu_app_widget);
        MenuItem theme = menu.findItem(R.id.menu_Change_theme);


        athkarTitle.setVisible(false);
        edit.setVisible(false);
        delete.setVisible(false);
        settings.setVisible(false);
        reset.setVisible(false);
        appWidget.setVisible(false);
        theme.setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Update the action bar when the fragment is resumed
        requireActivity().invalidateOptionsMenu();
    }

    // Method to normalize date string
    private String normalizeDate(String date) {
        // Expects exactly three "/"-separated numeric parts and zero-pads them to two, two and
        // four digits, so "5/3/7" becomes "05/03/0007". A different part count throws
        // IllegalArgumentException, and a non-numeric part throws NumberFormatException.
        String[] parts = date.split("/");
        if (parts.length != 3) {
            throw new IllegalArgumentException("Invalid date format: " + date);
        }
        return String.format(Locale.getDefault(), "%02d/%02d/%04d",
                Integer.parseInt(parts[0]),
                Integer.parseInt(parts[1]),
                Integer.parseInt(parts[2]));
    }

    /**
     * Returns the same day at 00:00:00.000 in the default time zone used by
     * Calendar.getInstance(), so two times on the same day compare as equal.
     */
    private Date clearTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

}
