/*
 * Runs device verification in a web view driven by MFAViewModel's LiveData. onCreate finds the MFA
 * graph by API key and reads the configuration, extra properties, smart-queue flag and web host
 * from the extras. It then asks the view model for a client token. When that token arrives, a web
 * view client built with it loads the verification page. Later events hide the spinner, return the
 * verified-device token, report an error or close the screen. getIntent is the only builder of the
 * extras that onCreate reads.
 */
package com.dranotix.authenticationsdk.internal.mfa.presentation

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.dranotix.authenticationsdk.Constants
import com.dranotix.authenticationsdk.MFAConfiguration
import com.dranotix.authenticationsdk.MFAErrorType
import com.dranotix.authenticationsdk.R
import com.dranotix.authenticationsdk.TMXDeploymentEnvironment
import com.dranotix.authenticationsdk.internal.CommonConstants
import com.dranotix.authenticationsdk.internal.LocalServer
import com.dranotix.authenticationsdk.internal.di.ModernAccountsComponent
import com.dranotix.authenticationsdk.internal.di.SingletonComponentProvider
import com.dranotix.authenticationsdk.internal.mfa.domain.WebHostResolver
import javax.inject.Inject

/**
 * Device verification (MFA): fetches the MFA client token, shows the verification widget page in a
 * web view and finishes with RESULT_OK and the DEVICE_VERIFIED_TOKEN extra, or with RESULT_CANCELED
 * and the MFA_ERROR extra.
 */
internal class MFAActivity : ComponentActivity() {

    @Inject
    lateinit var factory: MFAViewModel.Factory

    private lateinit var viewModel: MFAViewModel

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = SingletonComponentProvider.componentsMap[intent.getStringExtra(CommonConstants.EXTRA_API_KEY)]
            // With no graph for the key, finishWithError shows the error layout before mfa_layout
            // is ever set.
            as? ModernAccountsComponent ?: return finishWithError(MFAErrorType.Generic)
        component.modernAccountsMFAComponent().build().injectMFAActivity(this)
        viewModel = ViewModelProvider(this, factory)[MFAViewModel::class.java]
        setContentView(R.layout.mfa_layout)

        // getIntent always puts this extra; an intent launched without it throws here.
        val mfaConfiguration: MFAConfiguration = intent.getParcelableExtra(MFA_CONFIGURATION)!!
        @Suppress("UNCHECKED_CAST")
        val properties = intent.getSerializableExtra(ADDITIONAL_PROPERTIES) as? Map<String, Any> ?: emptyMap()
        val isSmartQueue = intent.getBooleanExtra(FROM_SMART_QUEUE, false)
        val host = intent.getStringExtra(WEB_HOST).orEmpty()
        val webView = findViewById<WebView>(R.id.mfa_webview)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true

        // An empty token is ignored. A real token builds the client, registers the same object as
        // both the page client and the script bridge, and sets cookies for the host before the
        // load starts.
        viewModel.mfaTokenLiveData.observe(this) { mfaToken ->
            if (mfaToken.isEmpty()) return@observe
            val client = MFAWebViewClient(viewModel, isSmartQueue, mfaConfiguration, properties, mfaToken)
            webView.webViewClient = client
            webView.addJavascriptInterface(client, MFAWebViewClient.JSInterface)
            viewModel.setCookies(host)
            // LocalServer.url swaps the scheme and host when the local-server property is set and
            // keeps the mfa/ path.
            webView.loadUrl(LocalServer.url("https://$host/$MFA_PAGE_PATH"))
        }
        // Only an explicit false hides the progress bar; null or true leave it as it is, and
        // nothing shows it again.
        viewModel.loadingStatusLiveData.observe(this) { loading ->
            if (loading == false) findViewById<View>(R.id.mfa_progress_bar).visibility = View.GONE
        }
        // A non-empty token is the success result; an empty one is skipped.
        viewModel.deviceVerificationTokenLiveData.observe(this) { token ->
            if (token.isEmpty()) return@observe
            setResult(RESULT_OK, Intent().putExtra(Constants.DEVICE_VERIFIED_TOKEN, token))
            finish()
        }
        viewModel.mfaErrorStateLiveData.observe(this) { error -> error?.let { finishWithError(it) } }
        // Closing here sets no result of its own, so the caller sees RESULT_CANCELED unless
        // finishWithError already set one.
        viewModel.closeMfaLiveData.observe(this) { close -> if (close) finish() }

        // The token is requested only on first creation. After recreation, the retained view
        // model's LiveData hands the last token to the new observers, which load the page again.
        if (savedInstanceState == null) {
            viewModel.getMFAToken(
                mfaConfiguration.language ?: "en-US",
                intent.getStringExtra(MEMBER_ID).orEmpty(),
                properties
            )
        }
    }

    /**
     * A generic failure stays on screen with the error layout until the user leaves; the other
     * errors close the screen at once.
     */
    private fun finishWithError(error: MFAErrorType) {
        setResult(RESULT_CANCELED, Intent().putExtra(Constants.MFA_ERROR, error))
        // setResult runs first, so the canceled result and its error are in place even while the
        // error layout keeps the screen open.
        if (error == MFAErrorType.Generic) setContentView(R.layout.mfa_layout_error) else finish()
    }

    companion object {
        /**
         * This path is appended after the host to form the verification page URL.
         */
        private const val MFA_PAGE_PATH = "mfa/"
        private const val ADDITIONAL_PROPERTIES = "ADDITIONAL_PROPERTIES"
        private const val MEMBER_ID = "MEMBER_ID"
        private const val FROM_SMART_QUEUE = "FROM_SMART_QUEUE"
        private const val MFA_CONFIGURATION = "MFA_CONFIGURATION"
        private const val WEB_HOST = "WEB_HOST"

        /**
         * The properties are copied into a HashMap so the map goes in as a Serializable extra. The
         * web host is resolved from the environment here, so the activity only reads a string.
         */
        fun getIntent(
            activity: Activity,
            apiKey: String,
            additionalProperties: Map<String, Any>,
            memberId: String,
            fromSmartQueue: Boolean,
            mfaConfiguration: MFAConfiguration,
            environment: TMXDeploymentEnvironment
        ): Intent = Intent(activity, MFAActivity::class.java)
            .putExtra(CommonConstants.EXTRA_API_KEY, apiKey)
            .putExtra(ADDITIONAL_PROPERTIES, HashMap(additionalProperties))
            .putExtra(MEMBER_ID, memberId)
            .putExtra(FROM_SMART_QUEUE, fromSmartQueue)
            .putExtra(MFA_CONFIGURATION, mfaConfiguration)
            .putExtra(WEB_HOST, WebHostResolver().getWebHost(environment))
    }
}
