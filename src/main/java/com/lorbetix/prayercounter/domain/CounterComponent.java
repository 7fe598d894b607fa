/*
 * Same CounterModule graph as the application component but without Android injection; it only
 * exposes the scoped CounterStorage.
 */
package com.lorbetix.prayercounter.domain;

import com.lorbetix.prayercounter.repository.CounterStorage;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {CounterModule.class})
public interface CounterComponent
{
    public CounterStorage localStorage();
}
