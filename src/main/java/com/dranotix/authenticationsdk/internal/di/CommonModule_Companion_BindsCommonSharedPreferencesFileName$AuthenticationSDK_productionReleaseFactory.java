/*
 * Provides the string marked with the CommonSharedPreferences qualifier by delegating to
 * CommonModule.Companion. The factory holds no state, so create() returns one shared instance kept
 * in a holder class. get() and the static method both return the companion's value after a
 * not-null check.
 */
package com.dranotix.authenticationsdk.internal.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("com.dranotix.authenticationsdk.internal.di.Qualifiers.CommonSharedPreferences")
@ScopeMetadata
public final class CommonModule_Companion_BindsCommonSharedPreferencesFileName$AuthenticationSDK_productionReleaseFactory implements Factory<String> {

    /**
     * The JVM initializes InstanceHolder only on first access, so INSTANCE is built once, when
     * create() is first called.
     */
    private static final class InstanceHolder {
        private static final CommonModule_Companion_BindsCommonSharedPreferencesFileName$AuthenticationSDK_productionReleaseFactory INSTANCE = new CommonModule_Companion_BindsCommonSharedPreferencesFileName$AuthenticationSDK_productionReleaseFactory();
    }

    @Override // javax.inject.Provider
    public String get() {
        return bindsCommonSharedPreferencesFileName$AuthenticationSDK_productionRelease();
    }

    public static CommonModule_Companion_BindsCommonSharedPreferencesFileName$AuthenticationSDK_productionReleaseFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static String bindsCommonSharedPreferencesFileName$AuthenticationSDK_productionRelease() {
        String bindsCommonSharedPreferencesFileName$AuthenticationSDK_productionRelease;
        bindsCommonSharedPreferencesFileName$AuthenticationSDK_productionRelease = CommonModule.Companion.bindsCommonSharedPreferencesFileName$AuthenticationSDK_productionRelease();
        // checkNotNullFromProvides throws a NullPointerException if the companion returns null, so
        // callers never receive a null file name.
        return Preconditions.checkNotNullFromProvides(bindsCommonSharedPreferencesFileName$AuthenticationSDK_productionRelease);
    }
}
