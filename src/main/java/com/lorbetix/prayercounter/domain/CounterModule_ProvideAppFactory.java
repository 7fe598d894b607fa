/*
 * Wraps CounterModule.provideApp as a Provider so a component can fetch the Application on demand;
 * both get and the static provideApp end in one module call checked against null.
 */
package com.lorbetix.prayercounter.domain;

import com.lorbetix.prayercounter.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CounterModule_ProvideAppFactory implements Factory<Application> {
  private final CounterModule module;

  public CounterModule_ProvideAppFactory(CounterModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return provideApp(module);
  }

  public static CounterModule_ProvideAppFactory create(CounterModule module) {
    return new CounterModule_ProvideAppFactory(module);
  }

  /**
   * Calls the module on every invocation with no caching; a null result throws
   * NullPointerException with the message shown, so provideApp must never return null.
   */
  public static Application provideApp(CounterModule instance) {
    return Preconditions.checkNotNull(instance.provideApp(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
