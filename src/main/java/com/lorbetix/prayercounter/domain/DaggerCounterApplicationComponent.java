/*
 * Concrete application component: the Builder takes the required CounterModule, initialize wires
 * the app and storage factories behind DoubleCheck so each is created once, localStorage reads the
 * cached storage, and inject fills the Application's dispatching Android injector.
 */
package com.lorbetix.prayercounter.domain;

import android.app.Activity;

import com.google.common.collect.ImmutableMap;
import com.lorbetix.prayercounter.Application;
import com.lorbetix.prayercounter.Application_MembersInjector;
import com.lorbetix.prayercounter.repository.CounterStorage;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerCounterApplicationComponent implements CounterApplicationComponent {
  private Provider<CounterStorage> provideCounterStorageProvider;

  private Provider<Application> provideAppProvider;

  private DaggerCounterApplicationComponent(CounterModule counterModuleParam) {
    initialize(counterModuleParam);

  }

  public static DaggerCounterApplicationComponent.Builder builder() {
    return new DaggerCounterApplicationComponent.Builder();
  }

  /**
   * Both maps are empty, so the returned injector has no Activity bindings; a fresh one is built
   * on each inject call.
   */
  private DispatchingAndroidInjector<Activity> getDispatchingAndroidInjectorOfActivity() {
    return DispatchingAndroidInjector_Factory.newInstance(
        ImmutableMap.of(),
        ImmutableMap.of());
  }

  /**
   * Order matters: provideAppProvider must exist before the storage factory is created, because
   * that factory keeps the provider it is given. DoubleCheck makes the first get result stick, so
   * localStorage returns the same CounterStorage for the life of this component.
   */
  private void initialize(final CounterModule counterModuleParam) {
    this.provideAppProvider = DoubleCheck.provider(CounterModule_ProvideAppFactory.create(counterModuleParam));
    this.provideCounterStorageProvider = DoubleCheck.provider(CounterModule_ProvideCounterStorageFactory.create(counterModuleParam, provideAppProvider));
  }

  @Override
  public CounterStorage localStorage() {
    return provideCounterStorageProvider.get();
  }

  @Override
  public void inject(Application instance) {
    injectApplication(instance);
  }

  /**
   * Returns the same instance it was given, after setting its injector field.
   */
  private Application injectApplication(Application instance) {
    Application_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfActivity());
    return instance;
  }

  public static final class Builder {
    private CounterModule counterModule;

    private Builder() {
    }

    public DaggerCounterApplicationComponent.Builder counterModule(CounterModule counterModule) {
      this.counterModule = Preconditions.checkNotNull(counterModule);
      return this;
    }

    public CounterApplicationComponent build() {
      // Building without calling counterModule first throws IllegalStateException; passing null to
      // counterModule throws NullPointerException instead.
      Preconditions.checkBuilderRequirement(counterModule, CounterModule.class);
      return new DaggerCounterApplicationComponent(counterModule);
    }
  }
}
