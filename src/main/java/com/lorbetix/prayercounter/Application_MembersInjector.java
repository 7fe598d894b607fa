/*
 * Sets the Activity injector field on an Application instance from a provider given at
 * construction. injectMembers asks the provider for a value on each call and passes it to the
 * static setter, which can also be called directly with a ready value.
 */
package com.lorbetix.prayercounter;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class Application_MembersInjector implements MembersInjector<Application> {
    /**
     * Read once per injectMembers call, so each injection stores whatever the provider returns at
     * that moment.
     */
    private final Provider<DispatchingAndroidInjector<Activity>> dispatchingAndroidInjectorProvider;

    public Application_MembersInjector(Provider<DispatchingAndroidInjector<Activity>> dispatchingAndroidInjectorProvider) {
        this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
    }

    public static MembersInjector<Application> create(Provider<DispatchingAndroidInjector<Activity>> dispatchingAndroidInjectorProvider) {
        return new Application_MembersInjector(dispatchingAndroidInjectorProvider);
    }

    @Override // dagger.MembersInjector
    public void injectMembers(Application instance) {
        injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorProvider.get());
    }

    /**
     * Injects a value into the {@code dispatchingAndroidInjector} property of an instance.
     */
    public static void injectDispatchingAndroidInjector(Application instance, DispatchingAndroidInjector<Activity> dispatchingAndroidInjector) {
        // Writes the field directly, so the field must be visible from this package.
        instance.dispatchingAndroidInjector = dispatchingAndroidInjector;
    }
}
