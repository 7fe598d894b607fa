package com.lorbetix.prayercounter;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.lorbetix.prayercounter.domain.CounterApplicationComponent;
import com.lorbetix.prayercounter.domain.CounterModule;
import com.lorbetix.prayercounter.domain.DaggerCounterApplicationComponent;
import com.lorbetix.prayercounter.view.Themes;

import javax.inject.Inject;

import dagger.android.DispatchingAndroidInjector;

/**
 * Builds the Dagger component once per process; getComponent() hands it to the rest of the app.
 */
public class Application extends android.app.Application {
    /**
     * The app id; every broadcast action of infrastructure.Actions starts with it.
     */
    public static final String PACKAGE_NAME = "com.lorbetix.prayercounter";

    private static CounterApplicationComponent component;

    // Written by Application_MembersInjector, so it must stay visible to this package.
    @Inject
    DispatchingAndroidInjector<Activity> dispatchingAndroidInjector;

    @Override
    public void onCreate() {
        super.onCreate();
        component = DaggerCounterApplicationComponent.builder()
                .counterModule(new CounterModule(this))
                .build();
        component.inject(this);
        // The theme chosen in the settings applies from the start, not only once they are opened.
        Themes.initCurrentTheme(PreferenceManager.getDefaultSharedPreferences(this));
    }

    public static CounterApplicationComponent getComponent() {
        return component;
    }
}
