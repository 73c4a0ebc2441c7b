/*
 * Runs one SportXR authorization-code login inside a web view. onCreate finds the DI component by
 * API key, injects the factory and keeps the URL, state and verifier that the view model built.
 * redirectClient catches the redirect and passes its code and state to the view model. The screen
 * then reacts to uiState: success closes with the token, and failure shows a blocking dialog.
 */
package com.dranotix.authenticationsdk.internal.sportxr.presentation

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import com.dranotix.authenticationsdk.Constants
import com.dranotix.authenticationsdk.R
import com.dranotix.authenticationsdk.SportXR
import com.dranotix.authenticationsdk.internal.CommonConstants
import com.dranotix.authenticationsdk.internal.LoginConstants
import com.dranotix.authenticationsdk.internal.di.SingletonComponentProvider
import com.dranotix.authenticationsdk.internal.di.SportXRComponent
import com.dranotix.authenticationsdk.internal.di.koin.AuthSdkKoinContext
import com.dranotix.authenticationsdk.internal.ui.components.ComposeWebView
import com.dranotix.authenticationsdk.internal.ui.theme.AuthenticationTheme
import com.dranotix.authenticationsdk.loginstate.LoginStateManager
import com.dranotix.authenticationsdk.loginstate.ServiceLoginState
import javax.inject.Inject

/**
 * SportXR login: shows the OpenID login page in a web view, takes the redirect with the code,
 * checks its state and exchanges the code (PKCE) through the view model; finishes with RESULT_OK
 * and the ACCESS_TOKEN_DATA extra.
 */
internal class SportXRLoginScreen : ComponentActivity() {

    /**
     * Set by injectSportXRScreen in onCreate; reading it before that throws, so the view model can
     * only be created after injection.
     */
    @Inject
    lateinit var factory: SportXRViewModel.Factory

    private lateinit var viewModel: SportXRViewModel
    private lateinit var sportXR: SportXR
    /**
     * Set once in onCreate for one login attempt, read by redirectClient, and written out in
     * onSaveInstanceState.
     */
    private lateinit var url: String
    private lateinit var state: String
    private lateinit var codeVerifier: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing API key extra, or a component of another type, ends the screen with
        // RESULT_CANCELED; the return skips the rest of onCreate, so no content is ever set.
        val component = SingletonComponentProvider.componentsMap[intent.getStringExtra(CommonConstants.EXTRA_API_KEY)]
            as? SportXRComponent ?: return finishWithError()
        sportXR = intent.getParcelableExtra(LoginConstants.SPORTXR_PARAMS_EXTRA_KEY) ?: return finishWithError()
        component.loginComponentBuilder().data(sportXR).build().injectSportXRScreen(this)
        viewModel = ViewModelProvider(this, factory)[SportXRViewModel::class.java]
        // The state and verifier must match the page that was opened, so they survive recreation.
        val urlData = viewModel.buildUrl()
        // buildUrl still runs when the activity is recreated, but its fresh values are dropped
        // wherever the bundle holds saved ones; each field falls back on its own.
        url = savedInstanceState?.getString(URL) ?: urlData.url
        state = savedInstanceState?.getString(CommonConstants.STATE) ?: urlData.state
        codeVerifier = savedInstanceState?.getString(CommonConstants.CODE_VERIFIER) ?: urlData.codeVerifier
        setContent {
            AuthenticationTheme(component.getSdkColors()) {
                val uiState = viewModel.uiState
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    ComposeWebView(
                        context = this@SportXRLoginScreen,
                        url = url,
                        forceNewSession = intent.getBooleanExtra(LoginConstants.FORCE_NEW_SESSION, false),
                        client = redirectClient
                    )
                    if (uiState.showProgressBar) CircularProgressIndicator()
                }
                // Keyed on the flag, the effect reruns only when isOAuthlogin changes; the first
                // run with false does nothing, and the change to true reports LOGGED_IN, returns
                // the token and closes the screen.
                LaunchedEffect(uiState.isOAuthlogin) {
                    if (uiState.isOAuthlogin) {
                        AuthSdkKoinContext.koin.get<LoginStateManager>().setCurrentState(ServiceLoginState.LOGGED_IN)
                        setResult(RESULT_OK, Intent().putExtra(Constants.ACCESS_TOKEN_DATA, uiState.tokenDetails))
                        finish()
                    }
                }
                // The dialog appears each time showError turns true, not on every recomposition.
                LaunchedEffect(uiState.showError) { if (uiState.showError) showError() }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(URL, url)
        outState.putString(CommonConstants.STATE, state)
        outState.putString(CommonConstants.CODE_VERIFIER, codeVerifier)
    }

    /**
     * Built during construction, before onCreate, but its callbacks run only once the web view
     * loads, after viewModel and sportXR are set.
     */
    private val redirectClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            viewModel.showLoginWebView()
        }

        // Returning false lets the web view load the URL itself; only URLs that begin with the
        // redirect scheme are taken over, and without a scheme in the params nothing is.
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val uri = request?.url ?: return false
            val redirect = sportXR.redirectScheme ?: return false
            if (!uri.toString().startsWith(redirect)) return false
            // A missing query parameter arrives as an empty string; for a redirect carrying
            // code=abc and state=xyz, code is abc and returnedState is xyz, checked against the
            // state kept for this page.
            viewModel.exchangeToken(
                returnedState = uri.getQueryParameter(CommonConstants.STATE).orEmpty(),
                originalState = state,
                originalCodeVerifier = codeVerifier,
                code = uri.getQueryParameter(CommonConstants.CODE).orEmpty()
            )
            return true
        }
    }

    /**
     * Reports LOGIN_FAILED before the dialog; the dialog cannot be cancelled, so OK is the only
     * way out, and it finishes with an error result.
     */
    private fun showError() {
        AuthSdkKoinContext.koin.get<LoginStateManager>().setCurrentState(ServiceLoginState.LOGIN_FAILED)
        AlertDialog.Builder(this, R.style.MyDialogTheme)
            .setMessage(R.string.generic_error_message)
            .setPositiveButton(R.string.ok) { _, _ -> finishWithError() }
            .setCancelable(false)
            .show()
    }

    private fun finishWithError() {
        setResult(RESULT_CANCELED, Intent().putExtra(Constants.ERROR_MESSAGE, getString(R.string.generic_error_message)))
        finish()
    }

    private companion object {
        const val URL = "URL"
    }
}
