/*
 * Opens the statistics tab of MainActivity with score data written to FirebaseDatabase for a
 * signed-in user, then reads the chart back from the HTML the WebView was last given. The first
 * test seeds monthly scores for this year and 2020 and checks the twelve columns. It then picks
 * 2020 from the year dialog and checks that a later write to this year's data does not redraw the
 * chart. The second test checks the signed-out and offline states by view visibility. Static
 * Firebase instances are cleared before each test, so each test begins signed out with no data.
 */
package com.lorbetix.prayercounter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.lorbetix.prayercounter.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The statistics tab. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    /**
     * Read once when the class loads; the chart is expected to show the current year by default.
     */
    private static final String YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

    @Before
    public void setUp() {
        TestHelpers.resetFirebase();
        // CounterFragment, the first tab, makes its tap sounds in onResume.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @Test
    public void chartsTheMonthsOfThisYearAndThePickedYear() {
        // The signed-in user's uid is the key under profiles; its score_data holds one node per
        // year, each with a months child keyed by month number.
        String uid = FirebaseAuth.getInstance().signInWithEmailAndPassword("stats@example.com", "pw")
                .getResult().getUser().getUid();
        DatabaseReference scores = FirebaseDatabase.getInstance().getReference()
                .child("profiles").child(uid).child("score_data");
        scores.child(YEAR).child("months").child("3").setValue(120L);
        scores.child(YEAR).child("months").child("12").setValue(7L);
        scores.child("2020").child("months").child("1").setValue(10L);
        // Online, so the tab loads the chart instead of the offline notice.
        TestHelpers.network(true);

        MainActivity activity = openStatistics();
        WebView chart = activity.findViewById(R.id.AAChartVie);
        // Months 1 to 12 run left to right, with missing months as "0": month 3 is index 2 with
        // "120", and month 12 is index 11 with "7".
        assertEquals(Arrays.asList("0", "0", "120", "0", "0", "0", "0", "0", "0", "0", "0", "7"), columns(chart));

        activity.findViewById(R.id.imageView_arrow).performClick();
        ListView years = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Two years have data, listed with 2020 first and then this year.
        assertEquals(2, years.getCount());
        assertEquals("2020", years.getItemAtPosition(0));
        assertEquals(YEAR, years.getItemAtPosition(1));
        // Clicks the first row, 2020; idling lets the choice reload the chart.
        years.performItemClick(years.getAdapter().getView(0, null, years), 0, 0);
        ShadowLooper.idleMainLooper();

        assertEquals("2020", ((TextView) activity.findViewById(R.id.textView_selectedGovern)).getText().toString());
        // 2020's month 1 is the first column, "10".
        assertEquals(Arrays.asList("10", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0"), columns(chart));

        // a change to the year shown before leaves the chart on the picked one
        scores.child(YEAR).child("months").child("3").setValue(200L);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("10", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0"), columns(chart));
    }

    @Test
    public void signedOutInvitesToSignInAndOfflineShowsTheNotice() {
        MainActivity activity = openStatistics();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.signIn_BTN).getVisibility());
        // Signed out, the sign-in button shows and the chart card is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.card_AAChartView).getVisibility());

        FirebaseAuth.getInstance().signInWithEmailAndPassword("stats@example.com", "pw");
        TestHelpers.network(false);
        // The tab is clicked again after signing in and going offline, so the screen is shown
        // again under the new state.
        activity.findViewById(R.id.tab_statistics).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_wifi_txt).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.signIn_BTN).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.card_AAChartView).getVisibility());
    }

    private static MainActivity openStatistics() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_statistics).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The value written over each column of the chart's last page, left to right. */
    private static List<String> columns(WebView chart) {
        String html = shadowOf(chart).getLastLoadDataWithBaseURL().data;
        List<String> values = new ArrayList<>();
        // Each match is the text between font-size='8'> and the next "<", so "font-size='8'>120<"
        // gives "120"; [^<]* also accepts an empty label.
        Matcher m = Pattern.compile("font-size='8'>([^<]*)<").matcher(html);
        while (m.find()) values.add(m.group(1));
        return values;
    }
}
