/*
 * Turns CounterModule.provideCounterStorage into a Provider: each get pulls the Application from a
 * second Provider and passes it to the module, so the storage is built on whatever that app
 * provider returns.
 */
package com.lorbetix.prayercounter.domain;

import com.lorbetix.prayercounter.Application;
import com.lorbetix.prayercounter.repository.CounterStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CounterModule_ProvideCounterStorageFactory implements Factory<CounterStorage> {
  private final CounterModule module;

  private final Provider<Application> appProvider;

  public CounterModule_ProvideCounterStorageFactory(CounterModule module, Provider<Application> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public CounterStorage get() {
    // The app provider is queried on each get; any caching comes from how the caller wraps this
    // factory and appProvider.
    return provideCounterStorage(module, appProvider.get());
  }

  public static CounterModule_ProvideCounterStorageFactory create(CounterModule module,
      Provider<Application> appProvider) {
    return new CounterModule_ProvideCounterStorageFactory(module, appProvider);
  }

  /**
   * Throws NullPointerException if the module returns null storage, so callers never see a null
   * CounterStorage.
   */
  public static CounterStorage provideCounterStorage(CounterModule instance, Application app) {
    return Preconditions.checkNotNull(instance.provideCounterStorage(app), "Cannot return null from a non-@Nullable @Provides method");
  }
}
