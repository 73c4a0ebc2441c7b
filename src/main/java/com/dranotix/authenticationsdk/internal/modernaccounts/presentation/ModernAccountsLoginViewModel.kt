/*
 * Holds the login screen state for Compose. buildUrlForLogin puts the login URL into uiState.
 * exchangeToken runs the code exchange in a coroutine and records the token by its source along
 * with the follow-up action. The browser helpers ask the package manager which installed browsers
 * also offer a Custom Tabs service. The remaining methods switch the screen state between a
 * WebView, a custom tab and none.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.presentation

import android.app.Activity
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.AuthToken
import com.dranotix.authenticationsdk.ModernAccountsData
import com.dranotix.authenticationsdk.internal.customtabs.WebBrowserAppTypes
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.AccessTokens
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.LoginInteractor
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.ModernAccountsUiState
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.UrlBuilder
import javax.inject.Inject
import kotlinx.coroutines.launch

internal class ModernAccountsLoginViewModel @Inject constructor() : ViewModel() {

    /**
     * Backed by mutableStateOf, so Compose readers recompose whenever it is reassigned. Every
     * change assigns a modified copy instead of mutating it.
     */
    var uiState: ModernAccountsUiState by mutableStateOf(ModernAccountsUiState())
        private set

    /**
     * A plain field, not observable state. Only populateAccessTokens writes it.
     */
    var accessTokens: AccessTokens = AccessTokens()
        private set

    /**
     * These packages are dropped from the custom tab list even when they expose the service.
     */
    private val firefoxPackageNames = listOf(
        "org.mozilla.firefox",
        "org.mozilla.klar",
        "org.mozilla.firefox_beta",
        "org.mozilla.fenix"
    )

    internal fun buildUrlForLogin(
        urlBuilder: UrlBuilder,
        modernAccountsData: ModernAccountsData,
        language: String
    ) {
        val url = urlBuilder.buildUrl(modernAccountsData, language)
        uiState = uiState.copy(url = url)
    }

    internal fun exchangeToken(loginInteractor: LoginInteractor,
                               code: String,
                               redirectUri: String,
                               language: String,
                               quickLoginFromUser: Boolean,
                               quickLoginDisabledFromConfiguration: Boolean,
                               allowTeamToHostSystemExchange: Boolean) {
        // Runs in viewModelScope, so the exchange is cancelled if the ViewModel is cleared before
        // login returns.
        viewModelScope.launch {
            val tokenResponse = loginInteractor.login(
                code,
                redirectUri,
                quickLoginFromUser,
                quickLoginDisabledFromConfiguration,
                allowTeamToHostSystemExchange,
                language
            )

            // A null response or a null authToken takes the error branch. Tokens are stored before
            // nextAction is set, so UI reacting to nextAction already sees the updated
            // accessTokens.
            tokenResponse?.authToken?.let { authToken ->
                populateAccessTokens(tokenResponse.source, authToken)
                uiState = uiState.copy(nextAction = tokenResponse.nextAction)
            } ?: kotlin.run {
                uiState = uiState.copy(errorMessage = "")
            }
        }
    }

    /**
     * Only ARCHTICS and HOST sources are recorded, and any other source leaves accessTokens as it
     * was. Each copy keeps the token already held for the other source.
     */
    private fun populateAccessTokens(source: AuthSource, authToken: AuthToken) {
        if (source == AuthSource.ARCHTICS) {
            accessTokens = accessTokens.copy(archticsAccessToken = authToken.accessToken)
        }

        if (source == AuthSource.HOST) {
            accessTokens = accessTokens.copy(hostAccessToken = authToken.accessToken)
        }
    }

    fun onError(error: String) {
        uiState = uiState.copy(errorMessage = error)
    }

    fun cancelLoadCustomTabClient() {
        // A null screenState means neither a WebView nor a custom tab is shown.
        uiState = uiState.copy(screenState = null)
    }

    fun keepActivity() {
        uiState = uiState.copy(keepActivity = true)
    }

    fun dismissDialog() {
        uiState = uiState.copy(nextAction = null)
    }

    fun showWebView(url: String) {
        uiState = uiState.copy(screenState = ModernAccountsUiState.ScreenState.WebView(url))
    }

    fun showChromeCustomTab(url: String, browserPackageName: String) {
        uiState = uiState.copy(screenState = ModernAccountsUiState.ScreenState.CustomTabClient(url, browserPackageName))
    }

    /**
     * Resolves activities that can VIEW a bare http URI in the browsable category. No match gives
     * NoWebBrowserAppsAvailable. Matches with no Custom Tabs support give
     * NoCustomTabCompatibleAppsAvailable. Otherwise the compatible list is wrapped.
     */
    fun getInstalledWebBrowserAppTypes(activity: Activity): WebBrowserAppTypes {
        val activityIntent = Intent()
            .setAction(Intent.ACTION_VIEW)
            .addCategory(Intent.CATEGORY_BROWSABLE)
            .setData(Uri.fromParts("http", "", null))
        val webBrowsers = activity.packageManager.queryIntentActivities(activityIntent, 0)
        return if (webBrowsers.isEmpty()) {
            WebBrowserAppTypes.NoWebBrowserAppsAvailable
        } else {
            val customTabCompatibleBrowsers = getPackagesSupportingCustomTabs(activity, webBrowsers)
            if (customTabCompatibleBrowsers.isEmpty()) {
                WebBrowserAppTypes.NoCustomTabCompatibleAppsAvailable
            } else {
                WebBrowserAppTypes.CustomTabCompatibleAppsAvailable(customTabCompatibleBrowsers)
            }
        }
    }

    /**
     * Keeps the ResolveInfo entries, in query order, whose package answers the Custom Tabs service
     * action, apart from the listed excluded packages.
     */
    private fun getPackagesSupportingCustomTabs(activity: Activity, activities: MutableList<ResolveInfo>): ArrayList<ResolveInfo> {
        val packagesSupportingCustomTabs = ArrayList<ResolveInfo>()
        for (info in activities) {
            val serviceIntent = Intent()
            serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
            serviceIntent.setPackage(info.activityInfo.packageName)
            // resolveService returns null when the package declares no service for this action.
            if (activity.packageManager.resolveService(serviceIntent, 0) != null) {
                if (!firefoxPackageNames.contains(info.activityInfo.packageName)) {
                    packagesSupportingCustomTabs.add(info)
                }
            }
        }
        return packagesSupportingCustomTabs
    }

    class Factory @Inject constructor() : ViewModelProvider.Factory {

        /**
         * Returns a new instance whatever modelClass is requested.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ModernAccountsLoginViewModel() as T
        }
    }
}
