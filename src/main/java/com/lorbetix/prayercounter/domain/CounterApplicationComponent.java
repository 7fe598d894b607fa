/*
 * Dependency graph for the application, built from CounterModule plus Android injection support;
 * it can inject the Application and hands out one scoped CounterStorage per component instance.
 */
package com.lorbetix.prayercounter.domain;

import com.lorbetix.prayercounter.Application;
import com.lorbetix.prayercounter.repository.CounterStorage;

import dagger.Component;
import dagger.android.AndroidInjectionModule;
import dagger.android.AndroidInjector;

import javax.inject.Singleton;

@Singleton
@Component(modules = {
        AndroidInjectionModule.class, CounterModule.class
})
public interface CounterApplicationComponent extends AndroidInjector<Application>
{
    public CounterStorage localStorage();
}
