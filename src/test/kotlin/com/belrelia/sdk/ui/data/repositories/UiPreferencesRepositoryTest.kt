/*
 * Robolectric tests of UiPreferencesRepository. One checks that theme and night mode survive into
 * a fresh instance on the same context. The other checks that, under a package-name override, the
 * stored theme depends on the region answer. The region stub reads customizationSupported on every
 * call, so flipping that field mid-test changes the answer at once.
 */
package com.belrelia.sdk.ui.data.repositories

import android.content.ContextWrapper
import androidx.appcompat.app.AppCompatDelegate
import com.belrelia.sdk.usecases.locales.GetCurrentRegion
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UiPreferencesRepositoryTest {

    private var customizationSupported = true
    private val getCurrentRegion = GetCurrentRegion { GetCurrentRegion.Region(customizationSupported) }

    @Test
    fun storesThemeAndNightModeAcrossInstances() {
        val context = RuntimeEnvironment.getApplication()
        UiPreferencesRepository(context, getCurrentRegion).apply {
            currentSpecialTheme = SpecialTheme.Custom
            nightMode = AppCompatDelegate.MODE_NIGHT_YES
        }

        // A second instance sees both values, so they are persisted rather than held only in
        // memory.
        val again = UiPreferencesRepository(context, getCurrentRegion)
        assertEquals(SpecialTheme.Custom, again.currentSpecialTheme)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, again.nightMode)
    }

    @Test
    fun axsAppFallsBackToDefaultWhereTheRegionForbidsCustomization() {
        val axsApp = object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            override fun getPackageName() = "com.axs.android"
        }
        val repository = UiPreferencesRepository(axsApp, getCurrentRegion)
        repository.currentSpecialTheme = SpecialTheme.Custom
        assertEquals(SpecialTheme.Custom, repository.currentSpecialTheme)

        customizationSupported = false
        assertEquals(SpecialTheme.DEFAULT, repository.currentSpecialTheme)
        // This write, made while customization is forbidden, still reads as DEFAULT after
        // customization is allowed again.
        repository.currentSpecialTheme = SpecialTheme.Custom
        customizationSupported = true
        assertEquals(SpecialTheme.DEFAULT, repository.currentSpecialTheme)
    }
}
