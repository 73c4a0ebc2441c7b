/*
 * Qualifier annotations are nested here, so bindings and injection points name them as
 * Qualifiers.ApiKey and so on. Two bindings of one type, such as two strings or two preference
 * stores, differ only by their qualifier.
 */
package com.dranotix.authenticationsdk.internal.di

import javax.inject.Qualifier

/**
 * Dagger qualifiers that tell apart the strings, preferences and environment bound in the graphs.
 */
internal class Qualifiers {
    /**
     * RUNTIME retention keeps each qualifier readable by reflection as well as by Dagger.
     */
    @Qualifier
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ApiKey

    @Qualifier
    @Retention(AnnotationRetention.RUNTIME)
    annotation class AppName

    @Qualifier
    @Retention(AnnotationRetention.RUNTIME)
    annotation class BaseUrl

    @Qualifier
    @Retention(AnnotationRetention.RUNTIME)
    annotation class UniqueId

    @Qualifier
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Environment

    @Qualifier
    @Retention(AnnotationRetention.RUNTIME)
    annotation class CommonSharedPreferences

    @Qualifier
    @Retention(AnnotationRetention.RUNTIME)
    annotation class MASharedPreferences
}
