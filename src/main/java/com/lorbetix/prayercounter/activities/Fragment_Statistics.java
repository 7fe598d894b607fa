/*
 * Shows the signed-in user's per-month counts for one year as a column chart, read live from the
 * Firebase Realtime Database path profiles/<uid>/score_data/<year>/months. onCreateView picks one
 * of three screens: signed out (invite text and sign-in button), signed in but offline
 * (no-connection image and text), or signed in and online (year picker and chart). When online,
 * LoadData draws the current calendar year, and Select_Year reads the stored year keys once to
 * build the year dialog. Picking a year in that dialog calls LoadDataWithYear, which moves the
 * live listener to that year's node. That listener and its node are kept in shownYearRef and
 * shownYearListener until onDestroyView removes it.
 */
package com.lorbetix.prayercounter.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.github.leandroborgesferreira.loadingbutton.customViews.CircularProgressButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.lorbetix.prayercounter.AAChartCoreLib.AAChartCreator.AAChartModel;
import com.lorbetix.prayercounter.AAChartCoreLib.AAChartCreator.AAChartView;
import com.lorbetix.prayercounter.AAChartCoreLib.AAChartCreator.AAMoveOverEventMessageModel;
import com.lorbetix.prayercounter.AAChartCoreLib.AAChartCreator.AASeriesElement;
import com.lorbetix.prayercounter.AAChartCoreLib.BasicChartComposer;
import com.lorbetix.prayercounter.Interface.OnSpinerItemClick;
import com.lorbetix.prayercounter.LoginSetUp.LoginActivityByEmail;
import com.lorbetix.prayercounter.R;
import com.lorbetix.prayercounter.controllers.PrayerSession;
import com.lorbetix.prayercounter.controllers.ProjectUtils;
import com.lorbetix.prayercounter.controllers.TransactionsSession;
import com.lorbetix.prayercounter.view.SpinnerDialogYear;

import java.time.LocalDate;
import java.time.chrono.HijrahChronology;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public class Fragment_Statistics extends Fragment implements AAChartView.AAChartViewCallBack{
    /**
     * currentUserID is set only when a user is signed in; LoadData, Select_Year and
     * LoadDataWithYear build database paths from it, so they must run only on the signed-in
     * branch.
     */
    String currentUserID , currentyear, currentmonth;
    private DatabaseReference profilesRef;
    private FirebaseAuth mAuth;
    FirebaseUser fUser;
    private SpinnerDialogYear spinnerDialogYear;
    /**
     * Replaced in Select_Year, then filled with the year keys and passed to a new
     * SpinnerDialogYear, whose items come from this list.
     */
    private ArrayList<String> years = new ArrayList<>();
    CardView card_AAChartView;
    TextView invite_txt,no_wifi_txt;
    CircularProgressButton signIn_BTN;
    TransactionsSession transactionsSession;
    PrayerSession prayerSession;
    TextView yearText ;
    ImageView imageView_arrow , no_wifi_img ;

    BasicChartComposer basicChartComposer ;
    public AAChartModel aaChartModel ;
    public AAChartView aaChartView ;
    public String chartType ;

    /**
     * Holds the last item picked in the year dialog and starts empty; setupSpinner checks it
     * before loading a year.
     */
    String Chosen_Year = "";
    // The listener of the year the chart shows, and its node; only one is attached at a time.
    private DatabaseReference shownYearRef;
    private ValueEventListener shownYearListener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_statistics, container, false);

        // keepSynced(true) keeps this user's profiles subtree cached and synced on the device, so
        // later reads under it can be answered from the local copy.
        profilesRef = FirebaseDatabase.getInstance().getReference().child("profiles");
        profilesRef.keepSynced(true);

        transactionsSession = new TransactionsSession(getContext());
        prayerSession = new PrayerSession(getContext());

        card_AAChartView = view.findViewById(R.id.card_AAChartView);

        invite_txt = view.findViewById(R.id.invite_txt);
        signIn_BTN = view.findViewById(R.id.signIn_BTN);

        aaChartView = view.findViewById(R.id.AAChartVie);
        View yearPickerLayout = view.findViewById(R.id.layout_year_picker_included);
        imageView_arrow = yearPickerLayout.findViewById(R.id.imageView_arrow);
        yearText = yearPickerLayout.findViewById(R.id.textView_selectedGovern);

        no_wifi_img = view.findViewById(R.id.no_wifi_img);
        no_wifi_txt = view.findViewById(R.id.no_wifi_txt);

        basicChartComposer = new BasicChartComposer(getContext());

        mAuth = FirebaseAuth.getInstance();
        fUser = FirebaseAuth.getInstance().getCurrentUser();
        // A signed-out user gets the invite screen; a signed-in user gets the chart only when
        // ProjectUtils reports a full network connection, otherwise the no-connection screen.
        if (fUser != null){
            if (ProjectUtils.isNetworkFullConnected(getContext())){
                currentUserID = FirebaseAuth.getInstance().getCurrentUser().getUid();

                invite_txt.setVisibility(View.GONE);
                signIn_BTN.setVisibility(View.GONE);

                yearPickerLayout.setVisibility(View.VISIBLE);
                card_AAChartView.setVisibility(View.VISIBLE);

                // Both calls start asynchronous database reads: the chart for the current year is
                // drawn by LoadData's listener, while the year dialog exists only once
                // Select_Year's read returns.
                LoadData();
                Select_Year(yearPickerLayout);

                no_wifi_img.setVisibility(View.GONE);
                no_wifi_txt.setVisibility(View.GONE);
            }else {
                currentUserID = FirebaseAuth.getInstance().getCurrentUser().getUid();

                invite_txt.setVisibility(View.GONE);
                signIn_BTN.setVisibility(View.GONE);

                // No listener is attached on the offline branch, so shownYearListener stays null
                // and onDestroyView has nothing to remove.
                yearPickerLayout.setVisibility(View.GONE);
                card_AAChartView.setVisibility(View.GONE);

                no_wifi_img.setVisibility(View.VISIBLE);
                no_wifi_txt.setVisibility(View.VISIBLE);
            }
        }else {
            invite_txt.setVisibility(View.VISIBLE);
            signIn_BTN.setVisibility(View.VISIBLE);
            yearPickerLayout.setVisibility(View.GONE);
            card_AAChartView.setVisibility(View.GONE);

            no_wifi_img.setVisibility(View.GONE);
            no_wifi_txt.setVisibility(View.GONE);
        }

        setHasOptionsMenu(true);


        signIn_BTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendUserTo_LoginActivityByEmail();
            }
        });

        // The arrow is turned 180 degrees to mark the dialog as open, and setupSpinner turns it
        // back to 0 when a year is picked; a tap before the years have loaded leaves
        // spinnerDialogYear null, so no dialog appears.
        imageView_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView_arrow.setRotation(180);
                if (spinnerDialogYear != null) {
                    if(!spinnerDialogYear.ISshownSpinerDialog()) {
                        spinnerDialogYear.showSpinerDialog();

                    }
                }
            }
        });
        yearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView_arrow.setRotation(180);
                if (spinnerDialogYear != null) {
                    if(!spinnerDialogYear.ISshownSpinerDialog()) {
                        spinnerDialogYear.showSpinerDialog();
                    }
                }
            }
        });

        ((MainActivity)requireActivity()).restoreNavigationIcon();

        return view;
    }

    private void LoadData() {
        // The masked hex line below drops the alpha byte and pads to six digits, so 0xFF3366CC
        // becomes "#3366CC" and 0xFF0000FF becomes "#0000FF".
        int color = prayerSession.getSelectedColor();
        // التأكد من أن اللون بصيغة RGB
        String hex = String.format("#%06X", (0xFFFFFF & color));

        // Each load builds a fresh chart model and stores it in the aaChartModel field, so no
        // series or title from an earlier draw is carried over.
        aaChartModel = configureAAChartModel();
        // Setting the callback routes the chart view's load-finished and move-over events to the
        // two overrides further down.
        aaChartView.callBack = this;

        // Formatting with Locale.ENGLISH keeps the year key in ASCII digits whatever the device
        // locale is, so it matches year keys written in ASCII digits.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        String todayYear = String.format(Locale.ENGLISH, "%d", currentYear);
        DatabaseReference yearRef = FirebaseDatabase.getInstance().getReference()
                .child("profiles")
                .child(currentUserID)
                .child("score_data")
                .child(todayYear)
                .child("months");

        // Initialize arrays for chart data
        final String[] MONTHS = { "يناير", "فبراير", "مارس", "أبريل", "مايو", "يونيو",
                "يوليو", "أغسطس", "سبتمبر", "أكتوبر", "نوفمبر", "ديسمبر" };
        // Slot 0 holds January and slot 11 holds December; a month with no child node shows as 0.
        final long[] monthlyScores = new long[12];
        Arrays.fill(monthlyScores, 0L);

        // This listener stays registered and redraws each time this year's months node changes,
        // not just once, until another year is picked or the view is destroyed.
        shownYearRef = yearRef;
        shownYearListener = yearRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Only draw while the fragment is visible and data exists
                if (!isVisible() || !snapshot.exists()) {
                    return;
                }
                // Months removed since the last update go back to 0.
                Arrays.fill(monthlyScores, 0L);

                // Process the data
                for (DataSnapshot monthSnapshot : snapshot.getChildren()) {
                    try {
                        // Month keys are 1-based: key "3" gives index 2 (March). A non-numeric key
                        // is logged and skipped, and keys such as "0" or "13" fall outside 0..11
                        // and are ignored.
                        int monthIndex = Integer.parseInt(monthSnapshot.getKey()) - 1;
                        // A month whose value reads as null keeps its 0.
                        Long score = monthSnapshot.getValue(Long.class);
                        if (score != null && monthIndex >= 0 && monthIndex < 12) {
                            monthlyScores[monthIndex] = score;
                        }
                    } catch (NumberFormatException e) {
                        Log.e("ChartData", "Error parsing month index: " + e.getMessage());
                    }
                }

                // Create a copy of the monthlyScores array as Object[] to ensure proper type serialization
                Object[] scoreDataArray = new Object[12];
                // Each long is boxed into the Object array that AASeriesElement.data takes, one
                // entry per month in January-to-December order.
                for (int i = 0; i < 12; i++) {
                    scoreDataArray[i] = monthlyScores[i];  // Convert long to Object (auto-boxing)
                }

                AASeriesElement newElement = new AASeriesElement()
                        .name("عدد التسبيح لكل شهر")
                        .data(scoreDataArray)
                        .color(hex);
                // The chart title is the current calendar year as a string, for example "2024".
                String mainTitle = todayYear;

                // Hijri year from the device (not shown on the chart)
                String deviceHijriYear;
                // HijrahChronology is in java.time, which needs API level 26 (Android O); on older
                // devices the Hijri year stays empty.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    deviceHijriYear = String.valueOf(HijrahChronology.INSTANCE.date(LocalDate.now()).get(ChronoField.YEAR));
                } else {
                    deviceHijriYear = "";
                }
                String subtitle = "";
                if (!deviceHijriYear.isEmpty()) {
                    subtitle = "هجرية " + deviceHijriYear;
                }

                // The twelve category labels pair up by position with the twelve data values, so
                // MONTHS and scoreDataArray must keep the same order and length.
                aaChartModel
                        .chartType("column")
                        .title(mainTitle)
                        .categories(MONTHS)
                        .series(new AASeriesElement[] { newElement })
                        .animationDuration(1200);

                // Redrawing with the whole model replaces whatever the chart showed before, so
                // every change to this year's months node repaints all twelve columns.
                aaChartView.aa_drawChartWithChartModel(aaChartModel);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A failed or denied read shows the database error text in a long toast, and the
                // chart is left unchanged.
                Toast.makeText(getContext(),
                        "Error loading scores: " + error.getMessage(),
                        Toast.LENGTH_LONG).show();
            }
        });

    }





    /**
     * Opens the email login screen; this fragment stays in place beneath it.
     */
    private void SendUserTo_LoginActivityByEmail() {
        startActivity(new Intent(getContext(), LoginActivityByEmail.class));
    }




    /**
     * True when the text direction of the device's default locale is right-to-left, as for an
     * Arabic locale.
     */
    private boolean isRTL() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                View.LAYOUT_DIRECTION_RTL;
    }



    /**
     * The field ends up holding the model returned by
     * configureAreaChartAndAreasplineChartStyle("column"), with its chartType set to "column" and
     * stacking set to "normal", and that model is also returned.
     */
    AAChartModel configureAAChartModel(){
        chartType = "column";
        aaChartModel = BasicChartComposer.configureAreaChart();
        configureTheStyleForDifferentTypeChart(chartType,2);
        aaChartModel.stacking("normal");
        return aaChartModel;
    }

    /**
     * Replaces aaChartModel with a model styled for the given type, then sets its chartType field
     * to that type.
     */
    void configureTheStyleForDifferentTypeChart(String chartType , int position) {
        aaChartModel = BasicChartComposer.configureAreaChartAndAreasplineChartStyle(chartType);
        aaChartModel.chartType = chartType;
    }

    /**
     * Called by the chart view once it finishes loading, because LoadData and LoadDataWithYear
     * register this fragment as its callback; it only prints to standard output.
     */
    @Override
    public void chartViewDidFinishLoad(AAChartView aaChartView) {
        System.out.println("🔥🔥🔥🔥🔥chartViewDidFinishLoad!!!!!!!! ");
    }

    @Override
    public void chartViewMoveOverEventMessage(AAChartView aaChartView, AAMoveOverEventMessageModel messageModel) {
        Gson gson = new Gson();
        System.out.println("👌👌👌👌👌move over event message " + gson.toJson(messageModel));
    }
    // عرض البيانات عند تحديد السنة


    private void LoadDataWithYear(String selectedYear) {
        // Same steps as LoadData, but for the year picked in the dialog instead of the device's
        // current year.
        int color = prayerSession.getSelectedColor();
        // التأكد من أن اللون بصيغة RGB
        String hex = String.format("#%06X", (0xFFFFFF & color));

        aaChartModel = configureAAChartModel();
        aaChartView.callBack = this;

        // Parsing and reformatting normalises the key, so "02024" would load node "2024", while
        // the title below keeps the picked text as it is.
        int yearValue = Integer.parseInt(selectedYear);
        String yearToLoad = String.format(Locale.ENGLISH, "%d", yearValue);

        DatabaseReference yearRef = FirebaseDatabase.getInstance().getReference()
                .child("profiles")
                .child(currentUserID)
                .child("score_data")
                .child(yearToLoad)
                .child("months");

        final String[] MONTHS = { "يناير", "فبراير", "مارس", "أبريل", "مايو", "يونيو",
                "يوليو", "أغسطس", "سبتمبر", "أكتوبر", "نوفمبر", "ديسمبر" };
        final long[] monthlyScores = new long[12];
        Arrays.fill(monthlyScores, 0L);

        // Each year chosen replaces the listener of the year shown before with one on its own node.
        if (shownYearListener != null) shownYearRef.removeEventListener(shownYearListener);
        // Storing the reference alongside the listener lets a later pick, or onDestroyView, detach
        // it from the node it was attached to.
        shownYearRef = yearRef;
        shownYearListener = yearRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // An update that arrives while the fragment is not visible, or for a year with no
                // months node, is dropped; the chart then shows the previous drawing until the
                // next change.
                if (!isVisible() || !snapshot.exists()) {
                    return;
                }
                // Cleared on every update so that months deleted since the last update read 0
                // instead of their old counts.
                Arrays.fill(monthlyScores, 0L);

                for (DataSnapshot monthSnapshot : snapshot.getChildren()) {
                    try {
                        int monthIndex = Integer.parseInt(monthSnapshot.getKey()) - 1;
                        Long score = monthSnapshot.getValue(Long.class);
                        if (score != null && monthIndex >= 0 && monthIndex < 12) {
                            monthlyScores[monthIndex] = score;
                        }
                    } catch (NumberFormatException e) {
                        Log.e("ChartData", "Error parsing month index: " + e.getMessage());
                    }
                }

                Object[] scoreDataArray = new Object[12];
                for (int i = 0; i < 12; i++) {
                    scoreDataArray[i] = monthlyScores[i];
                }

                AASeriesElement newElement = new AASeriesElement()
                        .name("عدد التسبيح لكل شهر")
                        .data(scoreDataArray)
                        .color(hex);

                // The title shows the year exactly as it was picked in the dialog.
                String mainTitle = selectedYear;

                // Hijri year from the device (not shown on the chart)
                String deviceHijriYear;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    deviceHijriYear = String.valueOf(HijrahChronology.INSTANCE.date(LocalDate.now()).get(ChronoField.YEAR));
                } else {
                    deviceHijriYear = "";
                }
                String subtitle = "";
                if (!deviceHijriYear.isEmpty()) {
                    subtitle = deviceHijriYear + " هجرية ";
                }

                aaChartModel
                        .chartType("column")
                        .title(mainTitle)
                        .categories(MONTHS)
                        .series(new AASeriesElement[] { newElement })
                        .animationDuration(1200);

                aaChartView.aa_drawChartWithChartModel(aaChartModel);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(getContext(),
                        "Error loading scores: " + error.getMessage(),
                        Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Reads the keys under score_data once, with no live listener, so a year first written after
     * this read appears only when the view is created again.
     */
    public void Select_Year(View yearPickerLayout) {
        // reset the year list
        years = new ArrayList<>();

        DatabaseReference yearsRef = FirebaseDatabase.getInstance().getReference()
                .child("profiles")
                .child(currentUserID)
                .child("score_data");
        yearsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Cleared again inside the callback so that the list holds only the keys from this
                // read.
                years.clear();

                if (snapshot.exists()) {
                    for (DataSnapshot yearSnapshot : snapshot.getChildren()) {
                        String year = yearSnapshot.getKey();
                        if (year != null && !year.isEmpty()) {
                            years.add(year);
                            Log.d("SpinnerDebug", "Added year: " + year);
                        }
                    }
                }

                Log.d("Spinner", "Final list: " + years.toString());

                // إذا ما في بيانات، ضع سنة افتراضية
                if (years.isEmpty()) {
                    // With no stored years, the device's current year is offered, which matches
                    // the year LoadData draws first.
                    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                    years.add(String.valueOf(currentYear));
                    Log.d("SpinnerDebug", "Added default year: " + currentYear);
                }

                // String sorting gives numeric order for four-digit years: "2025", "2023", "2024"
                // become 2023, 2024, 2025.
                Collections.sort(years);
                Log.d("SpinnerDebug", "Final year list: " + years.toString());

                // The dialog is built only here, after the read ends, in both the success and
                // error callbacks.
                setupSpinner(yearPickerLayout);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On a failed read the dialog still gets built, offering only the current year,
                // and a short toast shows the error.
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                years.clear();
                years.add(String.valueOf(currentYear));
                setupSpinner(yearPickerLayout);
                Log.e("Spinner", "Failed to load years: " + error.getMessage());
                Toast.makeText(getContext(), "Error loading years: " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setupSpinner(View yearPickerLayout) {
        // A new dialog is built on each call, over the years list as it stands at that moment.
        spinnerDialogYear = new SpinnerDialogYear(getActivity(), years,
                "اختر العام : ", yearPickerLayout);

        spinnerDialogYear.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, String key, int position) {
                // Saves the pick, shows it in the picker text and turns the arrow back to 0
                // degrees before loading.
                Chosen_Year = item;

                yearText.setText(item);
                imageView_arrow.setRotation(0);

                // نفد القرار حسب الاختيار
                if (Chosen_Year != null && !Chosen_Year.isEmpty()) {
                    // Loads and draws the picked year, replacing the listener on the previously
                    // shown year.
                    LoadDataWithYear(Chosen_Year);
                } else {
                    Toast.makeText(getContext(), "No year selected", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



    @Override
    public void onPrepareOptionsMenu(@NonNull final Menu menu) {
        // These items come from counter_menu, which onCreateOptionsMenu inflates; all of them are
        // hidden on this screen.
        final MenuItem menu_athkar_title = menu.findItem(R.id.menu_athkar_title);
        final MenuItem menu_edit = menu.findItem(R.id.menu_edit);
        final MenuItem menu_delete = menu.findItem(R.id.menu_delete);
        final MenuItem menu_settings = menu.findItem(R.id.menu_settings);
        final MenuItem menu_reset = menu.findItem(R.id.menu_reset);
        final MenuItem menu_app_widget = menu.findItem(R.id.menu_app_widget);
        final MenuItem menu_Change_theme = menu.findItem(R.id.menu_Change_theme);

        menu_athkar_title.setVisible(false);
        menu_edit.setVisible(false);
        menu_delete.setVisible(false);
        menu_settings.setVisible(false);
        menu_reset.setVisible(false);
        menu_app_widget.setVisible(false);
        menu_Change_theme.setVisible(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the one live year listener, whether LoadData or LoadDataWithYear attached it,
        // so it no longer fires and redraws after the view is gone.
        if (shownYearListener != null) shownYearRef.removeEventListener(shownYearListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Invalidating the menu makes the activity call onPrepareOptionsMenu again, so the items
        // hidden there stay hidden each time this screen is resumed.
        requireActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull final Menu menu, @NonNull final MenuInflater inflater) {
        // Clearing first removes any items already in the menu before counter_menu is inflated, so
        // its items are not added twice.
        menu.clear();
        inflater.inflate(R.menu.counter_menu, menu);
        ((MainActivity)requireActivity()).restoreNavigationIcon();
    }
}
