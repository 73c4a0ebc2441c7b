/*
 * Koin module that registers LoginStateManager as one shared singleton, with its constructor
 * dependencies resolved by Koin.
 */
@file:JvmName("LoginStateModuleKt")

package com.dranotix.authenticationsdk.internal.newarchitecture.loginstate.di

import com.dranotix.authenticationsdk.loginstate.LoginStateManager
import org.koin.core.module.Module
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

val loginStateModule: Module = module {
    singleOf(::LoginStateManager)
}
