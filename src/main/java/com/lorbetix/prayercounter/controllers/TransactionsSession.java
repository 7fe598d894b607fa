package com.lorbetix.prayercounter.controllers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds 24 string values, twelve numbered EGYPT keys and twelve numbered RUSSIA keys, in its own
 * "TransactionsSessionPref" file. PrayerSession.Delete clears a different file and leaves these
 * untouched.
 */
public class TransactionsSession {

    // Shared Preferences
    SharedPreferences pref;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
    // Context
    Context context;
    // Shared pref mode
    int PRIVATE_MODE = 0;
    // Shared pref file name
    private static final String PREF_NAME = "TransactionsSessionPref";

    // Preference keys (public to access from outside)
    public static final String EGYPT1_PREF = "EGYPT1_PREF";
    /**
     * Each number is a separate key with its own setter and getter. No method maps an index to a
     * key, so adding another entry needs a new constant, setter and getter. The key text is the
     * name stored on disk, so renaming a constant's value strands what was saved under it.
     */
    public static final String EGYPT2_PREF = "EGYPT2_PREF";
    public static final String EGYPT3_PREF = "EGYPT3_PREF";
    public static final String EGYPT4_PREF = "EGYPT4_PREF";
    public static final String EGYPT5_PREF = "EGYPT5_PREF";
    public static final String EGYPT6_PREF = "EGYPT6_PREF";
    public static final String EGYPT7_PREF = "EGYPT7_PREF";
    public static final String EGYPT8_PREF = "EGYPT8_PREF";
    public static final String EGYPT9_PREF = "EGYPT9_PREF";
    public static final String EGYPT10_PREF = "EGYPT10_PREF";
    public static final String EGYPT11_PREF = "EGYPT11_PREF";
    public static final String EGYPT12_PREF = "EGYPT12_PREF";
    /**
     * The RUSSIA series repeats the EGYPT pattern key for key, with the same "0" default.
     */
    public static final String RUSSIA1_PREF = "RUSSIA1_PREF";
    public static final String RUSSIA2_PREF = "RUSSIA2_PREF";
    public static final String RUSSIA3_PREF = "RUSSIA3_PREF";
    public static final String RUSSIA4_PREF = "RUSSIA4_PREF";
    public static final String RUSSIA5_PREF = "RUSSIA5_PREF";
    public static final String RUSSIA6_PREF = "RUSSIA6_PREF";
    public static final String RUSSIA7_PREF = "RUSSIA7_PREF";
    public static final String RUSSIA8_PREF = "RUSSIA8_PREF";
    public static final String RUSSIA9_PREF = "RUSSIA9_PREF";
    public static final String RUSSIA10_PREF = "RUSSIA10_PREF";
    public static final String RUSSIA11_PREF = "RUSSIA11_PREF";
    public static final String RUSSIA12_PREF = "RUSSIA12_PREF";

    // Constructor
    public TransactionsSession(Context context) {
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE, so only this app uses the file.
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // All setters share this editor. commit() writes to disk synchronously before the setter
        // returns, on whatever thread calls it, so anything left pending on the editor goes out
        // with the next commit.
        editor = pref.edit();
    }


    /**
     * EGYPT1_PREF
     */
    public void Set_EGYPT1_PREF_PREF(String EGYPT_PREF) {
        // Storing value in pref
        editor.putString(EGYPT1_PREF, EGYPT_PREF);

        // commit changes
        editor.commit();
    }

    /**
     * Setters store the string exactly as given, without checking that it is numeric. Passing null
     * to a setter removes the key, so the matching getter then returns "0".
     */
    public String IS_EGYPT1_PREF_PREF(){
        // An unset key reads as the string "0", so callers can parse the result without a null
        // check. A stored "0" and a never-stored key look the same to callers.
        return pref.getString(EGYPT1_PREF, "0");
    }
    /**
     * EGYPT2_PREF
     */
    public void Set_EGYPT2_PREF_PREF(String EGYPT_PREF) {
        // Storing value in pref
        editor.putString(EGYPT2_PREF, EGYPT_PREF);

        // commit changes
        editor.commit();
    }

    public String IS_EGYPT2_PREF_PREF(){
        return pref.getString(EGYPT2_PREF, "0");
    }
    /**
     * EGYPT3_PREF
     */
    public void Set_EGYPT3_PREF_PREF(String EGYPT_PREF) {
        // Storing value in pref
        editor.putString(EGYPT3_PREF, EGYPT_PREF);

        // commit changes
        editor.commit();
    }

    public String IS_EGYPT3_PREF_PREF(){
        return pref.getString(EGYPT3_PREF, "0");
    }
    /**
     * EGYPT4_PREF
     */
    public void Set_EGYPT4_PREF_PREF(String EGYPT_PREF) {
        // Storing value in pref
        editor.putString(EGYPT4_PREF, EGYPT_PREF);

        // commit changes
        editor.commit();
    }

    public String IS_EGYPT4_PREF_PREF(){
        return pref.getString(EGYPT4_PREF, "0");
    }
    /**
     * EGYPT5_PREF
     */
    public void Set_EGYPT5_PREF_PREF(String EGYPT_PREF) {
        // Storing value in pref
        editor.putString(EGYPT5_PREF, EGYPT_PREF);

        // commit changes
        editor.commit();
    }

    public String IS_EGYPT5_PREF_PREF(){
        return pref.getString(EGYPT5_PREF, "0");
    }
    /**
     * EGYPT6_PREF
     */
    public void Set_EGYPT6_PREF_PREF(String EGYPT_PREF) {
        // Storing value in pref
        editor.putString(EGYPT6_PREF, EGYPT_PREF);

        // commit changes
        editor.commit();
    }

    public String IS_EGYPT6_PREF_PREF(){
        return pref.getString(EGYPT6_PREF, "0");
    }
    /**
     * EGYPT7_PREF
     */
    public void Set_EGYPT7_PREF_PREF(String EGYPT_PREF) {
        // Storing value in pref
        editor.putString(EGYPT7_PREF, EGYPT_PREF);

        // commit changes
        editor.commit();
    }

    public String IS_EGYPT7_PREF_PREF(){
        return pref.getString(EGYPT7_PREF, "0");
    }
    /**
     * EGYPT8_PREF
     */
    public void Set_EGYPT8_PREF_PREF(String EGYPT_PREF) {
        // Storing value in pref
        editor.putString(EGYPT8_PREF, EGYPT_PREF);

        // commit changes
        editor.commit();
    }

    public String IS_EGYPT8_PREF_PREF(){
        return pref.getString(EGYPT8_PREF, "0");
    }
    /**
     * EGYPT9_PREF
     */
    public void Set_EGYPT9_PREF_PREF(String EGYPT_PREF) {
        // Storing value in pref
        editor.putString(EGYPT9_PREF, EGYPT_PREF);

        // commit changes
        editor.commit();
    }

    public String IS_EGYPT9_PREF_PREF(){
        return pref.getString(EGYPT9_PREF, "0");
    }
    /**
     * EGYPT10_PREF
     */
    public void Set_EGYPT10_PREF_PREF(String EGYPT_PREF) {
        // Storing value in pref
        editor.putString(EGYPT10_PREF, EGYPT_PREF);

        // commit changes
        editor.commit();
    }

    public String IS_EGYPT10_PREF_PREF(){
        return pref.getString(EGYPT10_PREF, "0");
    }
    /**
     * EGYPT11_PREF
     */
    public void Set_EGYPT11_PREF_PREF(String EGYPT_PREF) {
        // Storing value in pref
        editor.putString(EGYPT11_PREF, EGYPT_PREF);

        // commit changes
        editor.commit();
    }

    public String IS_EGYPT11_PREF_PREF(){
        return pref.getString(EGYPT11_PREF, "0");
    }
    /**
     * EGYPT12_PREF
     */
    public void Set_EGYPT12_PREF_PREF(String EGYPT_PREF) {
        // Storing value in pref
        editor.putString(EGYPT12_PREF, EGYPT_PREF);

        // commit changes
        editor.commit();
    }

    public String IS_EGYPT12_PREF_PREF(){
        return pref.getString(EGYPT12_PREF, "0");
    }

    /**
     * RUSSIA1_PREF
     */
    public void Set_RUSSIA1_PREF_PREF(String RUSSIA_PREF) {
        // Storing value in pref
        editor.putString(RUSSIA1_PREF, RUSSIA_PREF);

        // commit changes
        editor.commit();
    }

    /**
     * The RUSSIA getters follow the same rules as the EGYPT ones: "0" when unset, otherwise the
     * stored string unchanged.
     */
    public String IS_RUSSIA1_PREF_PREF(){
        return pref.getString(RUSSIA1_PREF, "0");
    }
    /**
     * RUSSIA2_PREF
     */
    public void Set_RUSSIA2_PREF_PREF(String RUSSIA_PREF) {
        // Storing value in pref
        editor.putString(RUSSIA2_PREF, RUSSIA_PREF);

        // commit changes
        editor.commit();
    }

    public String IS_RUSSIA2_PREF_PREF(){
        return pref.getString(RUSSIA2_PREF, "0");
    }
    /**
     * RUSSIA3_PREF
     */
    public void Set_RUSSIA3_PREF_PREF(String RUSSIA_PREF) {
        // Storing value in pref
        editor.putString(RUSSIA3_PREF, RUSSIA_PREF);

        // commit changes
        editor.commit();
    }

    public String IS_RUSSIA3_PREF_PREF(){
        return pref.getString(RUSSIA3_PREF, "0");
    }
    /**
     * RUSSIA4_PREF
     */
    public void Set_RUSSIA4_PREF_PREF(String RUSSIA_PREF) {
        // Storing value in pref
        editor.putString(RUSSIA4_PREF, RUSSIA_PREF);

        // commit changes
        editor.commit();
    }

    public String IS_RUSSIA4_PREF_PREF(){
        return pref.getString(RUSSIA4_PREF, "0");
    }
    /**
     * RUSSIA5_PREF
     */
    public void Set_RUSSIA5_PREF_PREF(String RUSSIA_PREF) {
        // Storing value in pref
        editor.putString(RUSSIA5_PREF, RUSSIA_PREF);

        // commit changes
        editor.commit();
    }

    public String IS_RUSSIA5_PREF_PREF(){
        return pref.getString(RUSSIA5_PREF, "0");
    }
    /**
     * RUSSIA6_PREF
     */
    public void Set_RUSSIA6_PREF_PREF(String RUSSIA_PREF) {
        // Storing value in pref
        editor.putString(RUSSIA6_PREF, RUSSIA_PREF);

        // commit changes
        editor.commit();
    }

    public String IS_RUSSIA6_PREF_PREF(){
        return pref.getString(RUSSIA6_PREF, "0");
    }
    /**
     * RUSSIA7_PREF
     */
    public void Set_RUSSIA7_PREF_PREF(String RUSSIA_PREF) {
        // Storing value in pref
        editor.putString(RUSSIA7_PREF, RUSSIA_PREF);

        // commit changes
        editor.commit();
    }

    public String IS_RUSSIA7_PREF_PREF(){
        return pref.getString(RUSSIA7_PREF, "0");
    }
    /**
     * RUSSIA8_PREF
     */
    public void Set_RUSSIA8_PREF_PREF(String RUSSIA_PREF) {
        // Storing value in pref
        editor.putString(RUSSIA8_PREF, RUSSIA_PREF);

        // commit changes
        editor.commit();
    }

    public String IS_RUSSIA8_PREF_PREF(){
        return pref.getString(RUSSIA8_PREF, "0");
    }
    /**
     * RUSSIA9_PREF
     */
    public void Set_RUSSIA9_PREF_PREF(String RUSSIA_PREF) {
        // Storing value in pref
        editor.putString(RUSSIA9_PREF, RUSSIA_PREF);

        // commit changes
        editor.commit();
    }

    public String IS_RUSSIA9_PREF_PREF(){
        return pref.getString(RUSSIA9_PREF, "0");
    }
    /**
     * RUSSIA10_PREF
     */
    public void Set_RUSSIA10_PREF_PREF(String RUSSIA_PREF) {
        // Storing value in pref
        editor.putString(RUSSIA10_PREF, RUSSIA_PREF);

        // commit changes
        editor.commit();
    }

    public String IS_RUSSIA10_PREF_PREF(){
        return pref.getString(RUSSIA10_PREF, "0");
    }
    /**
     * RUSSIA11_PREF
     */
    public void Set_RUSSIA11_PREF_PREF(String RUSSIA_PREF) {
        // Storing value in pref
        editor.putString(RUSSIA11_PREF, RUSSIA_PREF);

        // commit changes
        editor.commit();
    }

    public String IS_RUSSIA11_PREF_PREF(){
        return pref.getString(RUSSIA11_PREF, "0");
    }
    /**
     * RUSSIA12_PREF
     */
    public void Set_RUSSIA12_PREF_PREF(String RUSSIA_PREF) {
        // Storing value in pref
        editor.putString(RUSSIA12_PREF, RUSSIA_PREF);

        // commit changes
        editor.commit();
    }

    public String IS_RUSSIA12_PREF_PREF(){
        return pref.getString(RUSSIA12_PREF, "0");
    }

}
