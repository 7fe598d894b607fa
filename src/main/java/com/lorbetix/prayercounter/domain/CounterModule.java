/*
 * Dagger module that hands out the Application it was built with and a storage backed by that
 * Application's SharedPreferences.
 */
package com.lorbetix.prayercounter.domain;

import com.lorbetix.prayercounter.Application;
import com.lorbetix.prayercounter.repository.CounterStorage;
import com.lorbetix.prayercounter.repository.SharedPrefsCounterStorage;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the Application and the counter storage; the generated factories call these methods.
 */
@Module
public class CounterModule {
    private final Application app;

    public CounterModule(final Application app) {
        this.app = app;
    }

    @Provides
    @Singleton
    public Application provideApp() {
        return app;
    }

    @Provides
    @Singleton
    public CounterStorage provideCounterStorage(final Application app) {
        return new SharedPrefsCounterStorage(app);
    }
}
