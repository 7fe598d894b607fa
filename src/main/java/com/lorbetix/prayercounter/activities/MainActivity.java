package com.lorbetix.prayercounter.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.lorbetix.prayercounter.R;
import com.lorbetix.prayercounter.Widget.AudioWidget;
import com.lorbetix.prayercounter.controllers.PrayerSession;
import com.lorbetix.prayercounter.infrastructure.Actions;
import com.lorbetix.prayercounter.infrastructure.BroadcastHelper;

/**
 * The app's main screen: a toolbar, content_frame with the screen of the chosen tab (counter,
 * leaderboard, statistics, profile) and the drawer menu_frame with the counter list.
 */
public class MainActivity extends AppCompatActivity implements ColorPickerDialogListener {
    private static final String STATE_TAB = "STATE_TAB";
    private static final int[] TAB_IDS = {R.id.tab_counter, R.id.tab_rank, R.id.tab_statistics, R.id.tab_profile};

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private int tab;

    /**
     * SELECT_COUNTER (a row tapped in the list, or the pick after a delete): that counter becomes
     * the selected one and is shown; a null id shows the default counter of the extras.
     */
    private final BroadcastReceiver selectCounterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra(BroadcastHelper.EXTRA_COUNTER_ID);
            new PrayerSession(MainActivity.this).SetPrayerCounter(id);
            Bundle args = new Bundle();
            args.putString(CounterFragment.COUNTER_ID_ATTRIBUTE, id);
            args.putString(CounterFragment.COUNTER_NAME_ATTRIBUTE, intent.getStringExtra(BroadcastHelper.EXTRA_COUNTER_NAME));
            args.putString(CounterFragment.COUNTER_VALUE_ATTRIBUTE, intent.getStringExtra(BroadcastHelper.EXTRA_COUNTER_VALUE));
            args.putString(CounterFragment.COUNTER_PROGRESS_ATTRIBUTE, intent.getStringExtra(BroadcastHelper.EXTRA_COUNTER_PROGRESS));
            showTab(0, counterFragment(args));
            drawerLayout.closeDrawers();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_layout);

        // A reminder opens the app with its counter id; CounterFragment takes it from the session.
        int counterId = getIntent().getIntExtra("counter_id", -1);
        if (savedInstanceState == null && counterId != -1) {
            new PrayerSession(this).setTempCounterId(String.valueOf(counterId));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            // The fragments' menus depend on the drawer (CounterFragment saves its taps when it opens).
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.menu_frame, new CounterListFragment())
                    .commit();
            showTab(0, counterFragment(new Bundle()));
        } else {
            markTab(savedInstanceState.getInt(STATE_TAB));
        }
        findViewById(R.id.tab_counter).setOnClickListener(v -> showTab(0, counterFragment(new Bundle())));
        findViewById(R.id.tab_rank).setOnClickListener(v -> showTab(1, new Fragment_Rank()));
        findViewById(R.id.tab_statistics).setOnClickListener(v -> showTab(2, new Fragment_Statistics()));
        findViewById(R.id.tab_profile).setOnClickListener(v -> showTab(3, new Fragment_Profile()));

        ContextCompat.registerReceiver(this, selectCounterReceiver,
                new IntentFilter(Actions.SELECT_COUNTER.getActionName()), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_TAB, tab);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(selectCounterReceiver);
        super.onDestroy();
    }

    public boolean isNavigationOpen() {
        return drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    /**
     * Puts the drawer icon back on the toolbar.
     */
    public void restoreNavigationIcon() {
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerToggle.syncState();
    }

    /**
     * The colour chosen in the dialog of CounterFragment's "change theme" item: kept, and the
     * screens (and the floating counter, at its next show) are rebuilt in it.
     */
    @Override
    public void onColorSelected(int dialogId, @ColorInt int color) {
        new PrayerSession(this).setSelectedColor(color);
        AudioWidget.needsReinit = true;
        recreate();
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }

    private static CounterFragment counterFragment(Bundle args) {
        CounterFragment fragment = new CounterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showTab(int index, Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commit();
        markTab(index);
    }

    // The shown tab's label takes the theme colour, the others are grey.
    private void markTab(int index) {
        tab = index;
        int color = new PrayerSession(this).getSelectedColor();
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) findViewById(TAB_IDS[i])).setTextColor(i == index ? color : Color.GRAY);
        }
    }
}
