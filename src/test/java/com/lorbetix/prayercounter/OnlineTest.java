/*
 * Checks the online parts of MainActivity under Robolectric: the profile tab, the leaderboard, the
 * listeners the tabs drop when they are left, and how the local count and the stored score are
 * reconciled. Before each test the Firebase instances are reset through TestHelpers, the network
 * is switched on the same way, and the shared PrayerSession and profiles reference are rebuilt.
 * Tests write profiles straight into profiles/<uid>, open MainActivity on a tab, idle the main
 * looper so database callbacks land, and then read views, the session or the database. The last
 * test pins the number shortening shared by the leaderboard rows and the profile tab.
 */
package com.lorbetix.prayercounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.hbb20.CountryCodePicker;
import com.squareup.picasso.PicassoProvider;
import com.lorbetix.prayercounter.activities.Fragment_Profile;
import com.lorbetix.prayercounter.activities.MainActivity;
import com.lorbetix.prayercounter.controllers.PrayerSession;
import com.lorbetix.prayercounter.holders.RankViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** Profile tab, leaderboard and score sync, on the stand-in database. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
    /**
     * The local count store the app reads and writes; tests seed it and compare it against the
     * database score.
     */
    private PrayerSession session;
    /**
     * Reference to the profiles node that every test writes into and reads back from.
     */
    private DatabaseReference profiles;

    @Before
    public void online() {
        TestHelpers.resetFirebase();
        session = new PrayerSession(RuntimeEnvironment.getApplication());
        profiles = FirebaseDatabase.getInstance().getReference().child("profiles");
        // Every sound source gets 100 ms of duration and no preparation delay, so MainActivity can
        // prepare its sounds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Android installs the manifest's providers; Robolectric does not (Picasso.get() needs it)
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Every test starts with the network switched on through TestHelpers.
        TestHelpers.network(true);
    }

    @Test
    public void profileShowsTheUserAndLogsOut() throws Exception {
        // Nationalty 966, written by signInWithProfile, is why the country picker below shows
        // Saudi Arabia.
        signInWithProfile("p@example.com", "Ali", 300);
        MainActivity main = open(R.id.tab_profile);
        assertEquals("Ali", text(main, R.id.nameEditText));
        // The total line shows the stored score of 300 after a fixed label.
        assertEquals("التسبيح الكلي : 300", text(main, R.id.likesCountersTextView));
        assertEquals("Saudi Arabia", ((CountryCodePicker) main.findViewById(R.id.ccp_)).getSelectedCountryName());

        // Contact opens a chooser that wraps an e-mail intent of type message/rfc822.
        main.findViewById(R.id.contact_us_email_lin).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // no store app: rating opens the store's web page in the browser
        shadowOf(main.getApplication()).checkActivities(true);
        // With checkActivities(true), startActivity fails for any Intent that no activity
        // resolves. Only a browser for https VIEW intents is registered, so the rating click can
        // only succeed through its web page fallback.
        ComponentName browser = new ComponentName("browser", "browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, web);
        Uri page = Uri.parse("https://play.google.com/store/apps/details?id=com.lorbetix.prayercounter");
        main.findViewById(R.id.rate_app_lin).performClick();
        assertEquals(page, shadowOf(main).getNextStartedActivity().getData());

        assertEquals("300", session.IS_ALL_PRAYER_COUNTS()); // raised from the online score
        // Logging out signs the user out, resets the local count to "0" and restarts MainActivity.
        main.findViewById(R.id.logout).performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("0", session.IS_ALL_PRAYER_COUNTS());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leaderboardRanksHighestFirstAndInvitesWhenSignedOut() {
        MainActivity main = open(R.id.tab_rank);
        // Signed out, the rank tab shows the invite text and the sign-in button and hides the
        // list.
        assertEquals(View.VISIBLE, main.findViewById(R.id.invite_txt).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.signIn_BTN).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.recyclerView_rank).getVisibility());

        signInWithProfile("r@example.com", "Me", 120);
        // Two other users, with 2,500,000 and 5,400, are added beside the signed-in user's 120;
        // clicking the tab again reloads the list with all three.
        profiles.child("b").setValue(profile("B", 2500000));
        profiles.child("c").setValue(profile("C", 5400));
        main.findViewById(R.id.tab_rank).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = main.findViewById(R.id.recyclerView_rank);
        assertEquals(3, list.getAdapter().getItemCount());
        // the adapter holds the scores ascending; the reversed layout draws the last one on top
        RankViewHolder top = row(list, 2), second = row(list, 1), third = row(list, 0);
        // The top edges confirm the drawing order from top to bottom: B, then C, then Me.
        assertTrue(top.itemView.getTop() < second.itemView.getTop() && second.itemView.getTop() < third.itemView.getTop());
        // Worked shortening: 2,500,000 shows as 2.5 with Million, 5,400 as 5.4 with Thousand, and
        // 120 stays as it is with an empty suffix. Ranks 1 to 3 follow the score order.
        assertRow(top, "B", "1", "2.5", "Million");
        assertRow(second, "C", "2", "5.4", "Thousand");
        assertRow(third, "Me", "3", "120", "");
    }

    @Test
    public void leftTabsStopFollowingTheDatabase() {
        // Visits the profile tab and then the rank tab so both attach their views and listeners,
        // then leaves both for the counter tab.
        String uid = signInWithProfile("l@example.com", "Ali", 300);
        MainActivity main = open(R.id.tab_profile);
        TextView name = main.findViewById(R.id.nameEditText);
        main.findViewById(R.id.tab_rank).performClick();
        ShadowLooper.idleMainLooper();
        // Keeps the rank tab's adapter so its count can be checked after the tab has been left.
        RecyclerView.Adapter<?> board = ((RecyclerView) main.findViewById(R.id.recyclerView_rank)).getAdapter();
        main.findViewById(R.id.tab_counter).performClick();
        ShadowLooper.idleMainLooper();

        // Changes the signed-in user's name and adds profile b after the tabs were left; the idle
        // would deliver these to any listener still attached.
        profiles.child(uid).child("username").setValue("Bea");
        profiles.child("b").setValue(profile("B", 5));
        ShadowLooper.idleMainLooper();
        // the left tabs' views and list no longer follow the profiles
        assertEquals("Ali", name.getText().toString());
        assertEquals(0, board.getItemCount());
    }

    @Test
    public void scoreSyncRaisesTheLowerSide() {
        // The stored score is 500 against a local count of 520, with 7 already recorded for the
        // current month under score_data/<year>/months/<month>, where months are counted from 1.
        String uid = signInWithProfile("s@example.com", "S", 500);
        Calendar now = Calendar.getInstance();
        DatabaseReference month = profiles.child(uid).child("score_data")
                .child(String.valueOf(now.get(Calendar.YEAR))).child("months")
                .child(String.valueOf(now.get(Calendar.MONTH) + 1));
        month.setValue(7L);
        session.Set_ALL_PRAYER_COUNTS("520");
        // Starting MainActivity runs the sync. The database side is lower, so the score becomes
        // 520 and the month grows by the difference: 7 + (520 - 500) = 27.
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(Long.valueOf(520), read(profiles.child(uid).child("score")));
        assertEquals(Long.valueOf(27), read(month));

        // Now the database holds 900, above the local 520, so a new MainActivity raises the local
        // count to "900". The month stays at 27, so raising the local side adds nothing to the
        // month.
        profiles.child(uid).child("score").setValue(900L);
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertEquals("900", session.IS_ALL_PRAYER_COUNTS());
        assertEquals(Long.valueOf(27), read(month));
    }

    @Test
    public void suffixCountShortensByThousands() {
        // Both suffixCount methods must give the same four outputs. 0 and 999 stay unshortened,
        // -1500 keeps its sign as -1.5 Thousand, and 999950 is 999.95 thousands, shown as 1000.0
        // Thousand and not moved to Million.
        for (String shown : new String[]{RankViewHolder.suffixCount(0) + "|" + RankViewHolder.suffixCount(-1500)
                + "|" + RankViewHolder.suffixCount(999) + "|" + RankViewHolder.suffixCount(999950),
                Fragment_Profile.suffixCount(0) + "|" + Fragment_Profile.suffixCount(-1500)
                + "|" + Fragment_Profile.suffixCount(999) + "|" + Fragment_Profile.suffixCount(999950)}) {
            assertEquals("0|-1.5 Thousand|999|1000.0 Thousand", shown);
        }
    }

    /**
     * Signs in with a fixed password and writes a full profile with nationalty 966 under the
     * returned uid, replacing whatever was stored there. It returns the uid so callers can build
     * paths under it.
     */
    private String signInWithProfile(String email, String name, long score) {
        String uid = FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "pw").getResult().getUser().getUid();
        Map<String, Object> p = profile(name, score);
        p.put("nationalty", "966");
        profiles.child(uid).setValue(p);
        return uid;
    }

    /**
     * Builds the minimal profile map shared by the tests; the score is a long, so it is stored as
     * a number.
     */
    private static Map<String, Object> profile(String name, long score) {
        Map<String, Object> p = new HashMap<>();
        p.put("username", name);
        p.put("score", score);
        p.put("userstatus", "Accessed");
        return p;
    }

    /**
     * Builds MainActivity, clicks the given tab and idles the looper, so the tab's fragment and
     * its database callbacks have run before the caller checks views.
     */
    private static MainActivity open(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tab).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Returns null if that position has no laid-out holder; the rank test relies on all three rows
     * being laid out.
     */
    private static RankViewHolder row(RecyclerView list, int position) {
        return (RankViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Checks a row's name, rank, shortened score and suffix, and that its crown is visible; each
     * row it is used on holds one of the three ranks 1 to 3.
     */
    private static void assertRow(RankViewHolder row, String name, String rank, String score, String suffix) {
        assertEquals(name, row.name.getText().toString());
        assertEquals(rank, row.Rank.getText().toString());
        assertEquals(score, row.score.getText().toString());
        assertEquals(suffix, row.score_text.getText().toString());
        assertEquals(View.VISIBLE, row.crown.getVisibility());
    }

    /**
     * Uses the same synchronous single-read pattern for a Long node; it returns null if nothing is
     * stored there or the read is cancelled.
     */
    private static Long read(DatabaseReference ref) {
        Long[] value = new Long[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(Long.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        ShadowLooper.idleMainLooper();
        return value[0];
    }
}
