/*
 * Keeps small per-device app state in one private SharedPreferences file: chosen counter id, a
 * pinned position, a tap-target flag, wave color, list size, total counts, a temporary counter id,
 * an auto-scroll flag and a count for the current calendar month. Every setter writes through the
 * single editor built in the constructor and commits synchronously; only clearTempCounterId uses a
 * fresh editor with apply. The monthly key is rebuilt from the device clock on each call, so
 * monthly values start over when the month changes. syncMonthlyScoreFromFirebase compares the
 * local monthly value with the remote one for the same year and month, keeps the larger one and
 * reports it through a callback.
 */
package com.lorbetix.prayercounter.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class PrayerSession {

    // Shared Preferences
    SharedPreferences pref;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
    // Context
    Context context;
    // Shared pref mode
    int PRIVATE_MODE = 0;
    // Shared pref file name
    private static final String PREF_NAME = "UserSessionPref";

    // Preference keys (public to access from outside)
    public static final String COUNTER_ID = "COUNTER_Id";
    public static final String COUNTER_ID_SET_TOP = "COUNTER_ID_SET_TOP";
    public static final String IS_PRAYER_COUNTER = "IS_PRAYER_COUNTEr";
    public static final String TAPTARGET_SHOW = "TAPTARGET_SHOW";
    public static final String COLOR_ID = "COLOR_ID";
    public static final String LIST_SIZE = "LIST_SIZE";
    public static final String ALL_PRAYER_COUNTS = "ALL_PRAYER_COUNTS";
    public static final String TEMP_COUNTER_ID = "TEMP_COUNTER_ID";
    /**
     * Returned by getSelectedColor until a color has been stored.
     */
    public static final int DEFAULT_WAVE_COLOR = Color.parseColor("#3CB371");

    private static final String MONTHLY_PRAYER_COUNTS = "MONTHLY_PRAYER_COUNTS_";

    // Constructor
    public PrayerSession(Context context) {
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is shared by all setters on this instance, so each commit also writes any
        // edits still pending on it.
        editor = pref.edit();
    }

    /**
     * Clear session details
     */
    public void Delete() {
        // Clearing all data from Shared Preferences
        editor.clear();
        // Removes every key in this file, including the monthly counts for all past months.
        editor.commit();
    }

    /**
     * Counter id session
     */
    public void SetPrayerCounter(String counterId) {

        // Storing value in pref
        editor.putString(COUNTER_ID, counterId);

        // commit changes
        editor.commit();

    }

    public String IS_PrayerCounter(){
        // Returns null until SetPrayerCounter has stored an id.
        return pref.getString(COUNTER_ID, null);
    }


    /**
     * Counter_Set_Top session
     */
    public void Counter_Set_Top(String position) {
        // Storing value in pref
        editor.putString(COUNTER_ID_SET_TOP, position);

        // commit changes
        editor.commit();

    }

    public String IS_Counter_Set_Top(){
        return pref.getString(COUNTER_ID_SET_TOP, null);
    }



    /**
     * TAPTARGET_SHOW session
     */
    public void SHOW_TAP_TARGET(String taptargetShow) {
        // Storing value in pref
        editor.putString(TAPTARGET_SHOW, taptargetShow);

        // commit changes
        editor.commit();

    }

    public String IS_SHOW_TAP_TARGET(){
        return pref.getString(TAPTARGET_SHOW, null);
    }

    public int getSelectedColor() {
        return pref.getInt(COLOR_ID, DEFAULT_WAVE_COLOR);
    }

    public void setSelectedColor(int selectedColor) {
        editor.putInt(COLOR_ID, selectedColor);
        editor.commit();
    }

    public int getLIST_SIZE() {
        // Yields 0 both before the first set and after removeLIST_SIZE.
        return pref.getInt(LIST_SIZE, 0);
    }

    /**
     * LIST_SIZE session
     */
    public void setLIST_SIZE(int listSize) {
        // Storing value in pref
        editor.putInt(LIST_SIZE, listSize);

        // commit changes
        editor.commit();

    }

    public void removeLIST_SIZE() {
        // Removing value from pref
        editor.remove(LIST_SIZE);

        // commit changes
        editor.commit();

    }


    /**
     * ALL_PRAYER_COUNTS session
     */
    public void Set_ALL_PRAYER_COUNTS(String allPrayerCounts) {
        // Storing value in pref
        editor.putString(ALL_PRAYER_COUNTS, allPrayerCounts);

        // commit changes
        editor.commit();

    }

    public String IS_ALL_PRAYER_COUNTS(){
        // Defaults to the string "0" rather than null, so callers can parse it as a number
        // straight away.
        return pref.getString(ALL_PRAYER_COUNTS, "0");
    }

    public void setTempCounterId(String tempCounterId) {
        editor.putString(TEMP_COUNTER_ID, tempCounterId);
        editor.commit();
    }

    public String getTempCounterId() {
        return pref.getString(TEMP_COUNTER_ID, null);
    }

    // Auto-scroll preference key
    public static final String AUTO_SCROLL = "AUTO_SCROLL";

    public void clearTempCounterId() {
        // Uses its own editor, so edits pending on the shared editor are not written here, and
        // apply saves to disk asynchronously.
        pref.edit().remove(TEMP_COUNTER_ID).apply();
    }

    public void Set_AUTO_SCROLL(boolean autoScroll) {
        editor.putBoolean(AUTO_SCROLL, autoScroll);
        editor.commit();
    }

    public boolean IS_AUTO_SCROLL() {
        // Auto-scroll counts as on until it is explicitly set to false.
        return pref.getBoolean(AUTO_SCROLL, true); // default = ON
    }

    private String getMonthlyKey() {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        int year = cal.get(java.util.Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12; for March the key ends in the
        // year, an underscore and 3, with no zero padding.
        int month = cal.get(java.util.Calendar.MONTH) + 1;
        return MONTHLY_PRAYER_COUNTS + year + "_" + month;
    }

    public void setMonthlyPrayerCounts(String monthlyCounts) {
        editor.putString(getMonthlyKey(), monthlyCounts);
        editor.commit();
    }

    public String getMonthlyPrayerCounts() {
        String key = getMonthlyKey();
        String value = pref.getString(key, null);

        // Seeds the key with "0" on the first read of a month, so later reads and syncs see a
        // stored value rather than null.
        if (value == null) {
            value = "0";
            setMonthlyPrayerCounts("0");
        }
        return value;
    }

    public interface OnMonthlyScoreSyncedListener {
        void onSynced(long monthlyScore);
    }

    /**
     * The listener is called once per sync, from either Firebase callback, with the score that was
     * kept.
     */
    public void syncMonthlyScoreFromFirebase(String currentUserID, final OnMonthlyScoreSyncedListener listener) {
        String localMonthlyKey = getMonthlyKey();
        String localMonthlyScoreStr = pref.getString(localMonthlyKey, null);
        
        long localMonthlyScore = 0;
        if (localMonthlyScoreStr != null) {
            try {
                localMonthlyScore = Long.parseLong(localMonthlyScoreStr);
            } catch (NumberFormatException e) {
                localMonthlyScore = 0;
                setMonthlyPrayerCounts("0");
            }
        }

        java.util.Calendar cal = java.util.Calendar.getInstance();
        int sYear = cal.get(java.util.Calendar.YEAR);
        int sMonth = cal.get(java.util.Calendar.MONTH) + 1;
        // Locale.ENGLISH keeps the digits ASCII so the path matches
        // profiles/<user>/score_data/<year>/months/<month> whatever the device locale.
        String sYearKey = String.format(java.util.Locale.ENGLISH, "%d", sYear);
        String sMonthKey = String.format(java.util.Locale.ENGLISH, "%d", sMonth);

        // A final copy is needed because localMonthlyScore is reassigned above and cannot be
        // captured by the anonymous listener.
        final long finalLocalMonthlyScore = localMonthlyScore;
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference()
                .child("profiles")
                .child(currentUserID)
                .child("score_data")
                .child(sYearKey)
                .child("months")
                .child(sMonthKey)
                .addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
                    @Override
                    public void onDataChange(@androidx.annotation.NonNull com.google.firebase.database.DataSnapshot snapshot) {
                        // A missing node or a null value counts as a remote score of 0.
                        long firebaseMonthlyScore = 0;
                        if (snapshot.exists()) {
                            Long val = snapshot.getValue(Long.class);
                            if (val != null) {
                                firebaseMonthlyScore = val;
                            }
                        }
                        // Keep the higher of the local and remote monthly scores
                        if (localMonthlyScoreStr == null || finalLocalMonthlyScore < firebaseMonthlyScore) {
                            // Example: local 40 and remote 55 stores "55" and reports 55; local 60
                            // and remote 55 reports 60 and writes nothing, locally or remotely.
                            setMonthlyPrayerCounts(String.valueOf(firebaseMonthlyScore));
                            listener.onSynced(firebaseMonthlyScore);
                        } else {
                            listener.onSynced(finalLocalMonthlyScore);
                        }
                    }

                    @Override
                    public void onCancelled(@androidx.annotation.NonNull com.google.firebase.database.DatabaseError databaseError) {
                        // On a cancelled read the local score is reported, which is 0 if none was
                        // stored or it failed to parse.
                        listener.onSynced(finalLocalMonthlyScore);
                    }
                });
    }

}
