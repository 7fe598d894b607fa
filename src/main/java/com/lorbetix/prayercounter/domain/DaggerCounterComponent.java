/*
 * Concrete CounterComponent: the Builder requires a CounterModule, initialize wraps the app and
 * storage factories in DoubleCheck, and localStorage hands back the one cached CounterStorage.
 */
package com.lorbetix.prayercounter.domain;

import com.lorbetix.prayercounter.Application;
import com.lorbetix.prayercounter.repository.CounterStorage;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerCounterComponent implements CounterComponent {
  private Provider<CounterStorage> provideCounterStorageProvider;

  private Provider<Application> provideAppProvider;

  private DaggerCounterComponent(CounterModule counterModuleParam) {
    initialize(counterModuleParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The app provider is built first since the storage factory captures it; both are cached per
   * component, so two components built from one module each call the module's methods once.
   */
  private void initialize(final CounterModule counterModuleParam) {
    this.provideAppProvider = DoubleCheck.provider(CounterModule_ProvideAppFactory.create(counterModuleParam));
    this.provideCounterStorageProvider = DoubleCheck.provider(CounterModule_ProvideCounterStorageFactory.create(counterModuleParam, provideAppProvider));
  }

  @Override
  public CounterStorage localStorage() {
    return provideCounterStorageProvider.get();
  }

  public static final class Builder {
    private CounterModule counterModule;

    private Builder() {
    }

    public Builder counterModule(CounterModule counterModule) {
      this.counterModule = Preconditions.checkNotNull(counterModule);
      return this;
    }

    public CounterComponent build() {
      // Throws if counterModule was never set on this builder.
      Preconditions.checkBuilderRequirement(counterModule, CounterModule.class);
      return new DaggerCounterComponent(counterModule);
    }
  }
}
