/*
 * Drives Modern Accounts sign-in from ModernAccountsLoginViewModel's uiState. The Compose content
 * shows a web view, a spinner or nothing. LaunchedEffect blocks turn new state values into
 * actions: opening the page, opening a custom tab, acting on the next step and showing errors.
 * ModernAccountsChooser picks the login graph that injects the fields, and after a team sign-in
 * the host graph can re-inject them for a second, linking pass. onPause, onResume and onNewIntent
 * share customTabOpened and the view model's keepActivity flag to tell a returning redirect from a
 * closed tab.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.presentation

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.browser.customtabs.CustomTabsClient
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import com.dranotix.authenticationsdk.AccessTokenData
import com.dranotix.authenticationsdk.Base
import com.dranotix.authenticationsdk.Constants
import com.dranotix.authenticationsdk.ModernAccounts
import com.dranotix.authenticationsdk.ModernAccountsData
import com.dranotix.authenticationsdk.R
import com.dranotix.authenticationsdk.internal.CommonConstants
import com.dranotix.authenticationsdk.internal.LoginConstants
import com.dranotix.authenticationsdk.internal.customtabs.ChromeCustomTabsClient
import com.dranotix.authenticationsdk.internal.customtabs.CustomTabsService
import com.dranotix.authenticationsdk.internal.customtabs.WebBrowserAppTypes
import com.dranotix.authenticationsdk.internal.di.ModernAccountsComponent
import com.dranotix.authenticationsdk.internal.di.SingletonComponentProvider
import com.dranotix.authenticationsdk.internal.di.koin.AuthSdkKoinContext
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.LoginInteractor
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.ModernAccountsChooser
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.ModernAccountsUiState
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.UrlBuilder
import com.dranotix.authenticationsdk.internal.ui.components.ComposeWebView
import com.dranotix.authenticationsdk.internal.ui.theme.AuthenticationTheme
import com.dranotix.authenticationsdk.loginstate.LoginStateManager
import com.dranotix.authenticationsdk.loginstate.ServiceLoginState
import javax.inject.Inject

/**
 * Modern Accounts login: opens the authorization page in a custom tab (or a web view when no
 * browser is installed), takes the redirect that carries the code, exchanges it and finishes with
 * RESULT_OK and the ACCESS_TOKEN_DATA extra. The redirect comes back through the manifest's
 * redirect-scheme intent filter (custom tab) or the web view client.
 */
internal class ModernAccountsLoginScreen : ComponentActivity() {

    /**
     * All five injected fields come from the graph the chooser returns, and chooseHost replaces
     * them when it re-injects for account linking.
     */
    @Inject
    lateinit var factory: ModernAccountsLoginViewModel.Factory

    @Inject
    lateinit var loginInteractor: LoginInteractor

    @Inject
    lateinit var modernAccountsData: ModernAccountsData

    @Inject
    lateinit var urlBuilder: UrlBuilder

    @Inject
    lateinit var chromeCustomTabsClient: ChromeCustomTabsClient

    private lateinit var viewModel: ModernAccountsLoginViewModel
    private lateinit var component: ModernAccountsComponent
    /**
     * These base parameters are optional; without them the language falls back to en-US, and the
     * quick-login-disabled and team-to-host flags sent to the exchange are false.
     */
    private var base: Base? = null
    /**
     * Set in onPause and read in onResume; true means the screen state was null when the screen
     * was left.
     */
    private var customTabOpened = false

    private val language get() = base?.localeString ?: "en-US"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        base = intent.getParcelableExtra(LoginConstants.BASE_PARAMS_EXTRA_KEY)
        val modernAccounts: ModernAccounts? = intent.getParcelableExtra(LoginConstants.MODERN_ACCOUNTS_PARAMS_EXTRA_KEY)
        // A missing graph, or a chooser that picks none, finishes with an empty error message and
        // RESULT_CANCELED.
        component = SingletonComponentProvider.componentsMap[intent.getStringExtra(CommonConstants.EXTRA_API_KEY)]
            as? ModernAccountsComponent ?: return finishWithError("")
        // Without a ModernAccounts extra, the chooser gets a default ModernAccounts().
        val chooser = ModernAccountsChooser(component.modernAccountsLoginComponent().build(), modernAccounts ?: ModernAccounts())
        chooser.choose()?.injectModernAccountsScreen(this) ?: return finishWithError("")
        viewModel = ViewModelProvider(this, factory)[ModernAccountsLoginViewModel::class.java]
        // The URL is built only on first creation; the retained view model keeps it across
        // recreation.
        if (savedInstanceState == null) {
            viewModel.buildUrlForLogin(urlBuilder, modernAccountsData, language)
        }
        setContent {
            AuthenticationTheme(component.getSdkColors()) {
                val uiState = viewModel.uiState
                // The web view branch sends every navigation through redirectClient, so the code
                // redirect is caught inside the app.
                when (val screenState = uiState.screenState) {
                    is ModernAccountsUiState.ScreenState.WebView -> ComposeWebView(
                        context = this,
                        url = screenState.url,
                        forceNewSession = intent.getBooleanExtra(LoginConstants.FORCE_NEW_SESSION, false),
                        client = redirectClient
                    )
                    ModernAccountsUiState.ScreenState.PreScreen -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                    // The custom tab is open on top of the screen, which waits for the redirect.
                    else -> Unit
                }
                // Each LaunchedEffect reruns only when its key changes, so a value that stays the
                // same does not repeat its action; for example, the page is shown once per new
                // url.
                LaunchedEffect(uiState.url) { uiState.url?.let { showPage(it) } }
                // Only a CustomTabClient state opens a tab; other states change the key and do
                // nothing.
                LaunchedEffect(uiState.screenState) {
                    (uiState.screenState as? ModernAccountsUiState.ScreenState.CustomTabClient)?.let { openCustomTab(it) }
                }
                LaunchedEffect(uiState.nextAction) { uiState.nextAction?.let { onNextAction(it, chooser) } }
                LaunchedEffect(uiState.errorMessage) { uiState.errorMessage?.let { showError(it) } }
            }
        }
        // A launch whose intent already carries data is handled at once. This must run after the
        // view model exists, because handleRedirect uses it.
        intent.data?.let { handleRedirect(it) }
    }

    /**
     * The redirect from the custom tab reaches the running screen here (launchMode singleTask).
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent.data?.let {
            // keepActivity is set before handleRedirect runs. Since onNewIntent comes before
            // onResume, it is also set before the closed-tab check there.
            viewModel.keepActivity()
            handleRedirect(it)
        }
    }

    /**
     * Coming back from a custom tab without a redirect means the user closed the tab: cancel.
     */
    override fun onResume() {
        super.onResume()
        // Without keepActivity, a return with customTabOpened true finishes with no result set,
        // which the caller receives as RESULT_CANCELED.
        if (customTabOpened && !viewModel.uiState.keepActivity) finish()
    }

    override fun onPause() {
        super.onPause()
        // The guard covers a pause after onCreate returned before the view model was made.
        // customTabOpened then stays false, so onResume never reads the view model.
        if (::viewModel.isInitialized) customTabOpened = viewModel.uiState.screenState == null
    }

    private val redirectClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val uri = request?.url ?: return false
            // Navigations with any other scheme return false and load normally in the web view.
            if (uri.scheme != modernAccountsData.redirectScheme) return false
            handleRedirect(uri)
            return true
        }
    }

    private fun showPage(url: String) {
        // With no browser installed, the page loads in the in-app web view. Browsers without
        // custom-tab support are an error. Otherwise, the first compatible browser's package opens
        // the tab.
        when (val browsers = viewModel.getInstalledWebBrowserAppTypes(this)) {
            WebBrowserAppTypes.NoWebBrowserAppsAvailable -> viewModel.showWebView(url)
            WebBrowserAppTypes.NoCustomTabCompatibleAppsAvailable ->
                viewModel.onError(getString(R.string.error_non_chrome_browser))
            is WebBrowserAppTypes.CustomTabCompatibleAppsAvailable ->
                viewModel.showChromeCustomTab(url, browsers.packageNames.first().activityInfo.packageName)
        }
    }

    private fun openCustomTab(state: ModernAccountsUiState.ScreenState.CustomTabClient) {
        // The custom tabs service is bound to the chosen browser before the login page is shown in
        // it.
        CustomTabsClient.bindCustomTabsService(this, state.browserPackageName, CustomTabsService(chromeCustomTabsClient))
        chromeCustomTabsClient.showLogin(this, state.url, state.browserPackageName)
        viewModel.cancelLoadCustomTabClient()
    }

    private fun handleRedirect(uri: Uri) {
        // A redirect without a code is an error carrying error_description, or an empty message
        // that showError turns into the generic text.
        val code = uri.getQueryParameter(CommonConstants.CODE)
            ?: return viewModel.onError(uri.getQueryParameter("error_description") ?: "")
        // The redirect URI sent to the exchange is rebuilt from the scheme and host joined by
        // CommonConstants.SEPARATOR, so the path and query are dropped. Quick login defaults to
        // true and the base flags to false.
        viewModel.exchangeToken(
            loginInteractor,
            code,
            "${uri.scheme}${CommonConstants.SEPARATOR}${uri.host}",
            language,
            intent.getBooleanExtra(LoginConstants.MODERN_ACCOUNTS_QUICK_LOGIN, true),
            base?.quickLoginDisabled ?: false,
            base?.allowTeamToHostSystemExchange ?: false
        )
    }

    /**
     * ShowLinkAccounts offers the host (Ticketmaster) sign-in after a team sign-in; auto quick
     * login goes there without asking.
     */
    private fun onNextAction(nextAction: LoginInteractor.NextAction, chooser: ModernAccountsChooser) {
        when (nextAction) {
            LoginInteractor.NextAction.CloseScreen -> finishWithTokens()
            LoginInteractor.NextAction.ShowLinkAccounts -> {
                // Re-injection through chooseHost must come before buildUrlForLogin, so that the
                // host graph's urlBuilder and modernAccountsData build the second URL. A null from
                // chooseHost keeps the team fields, and the view model itself is kept.
                val linkAccounts = {
                    viewModel.dismissDialog()
                    chooser.chooseHost()?.injectModernAccountsScreen(this)
                    viewModel.buildUrlForLogin(urlBuilder, modernAccountsData, language)
                }
                // Auto quick login defaults to true when the extra is absent.
                if (intent.getBooleanExtra(LoginConstants.MODERN_ACCOUNTS_AUTO_QUICK_LOGIN, true)) {
                    linkAccounts()
                } else {
                    // The dialog cannot be dismissed: OK ends with the tokens already obtained,
                    // and Link accounts starts the host pass.
                    AlertDialog.Builder(this, R.style.MyDialogTheme)
                        .setTitle(R.string.important_account_update)
                        .setMessage(quickLoginMessage())
                        .setPositiveButton(R.string.link_accounts) { _, _ -> linkAccounts() }
                        .setNegativeButton(R.string.ok) { _, _ -> finishWithTokens() }
                        .setCancelable(false)
                        .show()
                }
            }
        }
    }

    /**
     * The six body strings and then the URL string are joined with single spaces, in this order.
     */
    private fun quickLoginMessage() = listOf(
        R.string.quick_login_body_text_1, R.string.quick_login_body_text_2, R.string.quick_login_body_text_3,
        R.string.quick_login_body_text_4, R.string.quick_login_body_text_5, R.string.quick_login_body_text_6,
        R.string.quick_login_body_url
    ).joinToString(" ") { getString(it) }

    private fun showError(error: String) {
        // The shared login state is marked failed as soon as the error is shown, before the user
        // confirms.
        AuthSdkKoinContext.koin.get<LoginStateManager>().setCurrentState(ServiceLoginState.LOGIN_FAILED)
        AlertDialog.Builder(this, R.style.MyDialogTheme)
            .setMessage(error.ifEmpty { getString(R.string.generic_error_message) })
            .setPositiveButton(R.string.ok) { _, _ -> finishWithError(error) }
            .setCancelable(false)
            .show()
    }

    private fun finishWithTokens() {
        AuthSdkKoinContext.koin.get<LoginStateManager>().setCurrentState(ServiceLoginState.LOGGED_IN)
        // Only the archtics, host and mfx tokens from the view model are copied into the returned
        // AccessTokenData.
        val tokens = viewModel.accessTokens
        setResult(RESULT_OK, Intent().putExtra(
            Constants.ACCESS_TOKEN_DATA,
            AccessTokenData(
                archticsAccessToken = tokens.archticsAccessToken,
                hostAccessToken = tokens.hostAccessToken,
                mfxAccessToken = tokens.mfxAccessToken
            )
        ))
        finish()
    }

    private fun finishWithError(error: String) {
        // The message may be empty, as for a missing graph or a redirect without a description.
        setResult(RESULT_CANCELED, Intent().putExtra(Constants.ERROR_MESSAGE, error))
        finish()
    }
}
