/*
 * Links the verification web page to MFAViewModel. It records the origin of the first page it sees
 * and injects the widget script each time a page from that origin finishes loading. It also
 * receives the widget's callbacks through @JavascriptInterface methods that forward to the view
 * model. The script calls back through the global named by JSInterface, so this object must be
 * exposed to the WebView under that name.
 */
package com.dranotix.authenticationsdk.internal.mfa.presentation

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dranotix.authenticationsdk.MFAConfiguration
import com.dranotix.authenticationsdk.internal.mfa.domain.MFAJSConfigurationInteractor
import timber.log.Timber

internal class MFAWebViewClient(
    private val viewModel: MFAViewModel,
    private val isSmartQueue: Boolean,
    mfaConfiguration: MFAConfiguration,
    clientProperties: Map<String, Any>,
    mfaToken: String
) : WebViewClient() {

    companion object {
        const val JSInterface = "PresenceSDK"
    }

    private val interactor = MFAJSConfigurationInteractor(mfaConfiguration, clientProperties, mfaToken)

    // Origin of the first page loaded into this client; the widget script is only given to it.
    private var trustedOrigin: String? = null

    private fun originOf(url: String?): String? =
        url?.let { Uri.parse(it) }?.let { "${it.scheme}://${it.host}:${it.port}" }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        Timber.i("onPageStarted $url")
        // Only the first non-null origin is kept, and later navigations never replace it.
        if (trustedOrigin == null) trustedOrigin = originOf(url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        Timber.i("onPageFinished $url")
        // A page from any other origin gets no script, and neither does a load that finishes
        // before an origin is recorded.
        if (trustedOrigin == null || originOf(url) != trustedOrigin) return
        // Runs after every finished page load from the first page's origin, so each such load
        // renders the widget again.
        view?.evaluateJavascript(getJavaScript()) { value ->
            Timber.d("onReceiveValue() called with: value = [$value]")
        }
    }

    private fun getJavaScript(): String {
        val mfaWidgetPlaceholder = "mfaWidget"
        val widgetProperties = interactor.getWidgetProperties()
        // widgetProperties goes inside braces, so the interactor must return the body of an object
        // literal. When the render promise resolves, the script calls onWidgetLoaded below, which
        // hides the progress bar.
        return "var container = document.getElementById('$mfaWidgetPlaceholder');" +
                "TMMFAAdapter.renderVerifyDevice({$widgetProperties}, container)" +
                ".then(closeWidget => { $JSInterface.onWidgetLoaded(); });"
    }

    /**
     * Bridge methods run on a WebView background thread. Each one only forwards to the view model,
     * which posts values or launches work rather than setting them here.
     */
    @JavascriptInterface
    fun onDeviceVerified(deviceVerificationToken: String?) {
        Timber.d("onDeviceVerified() called with: deviceVerificationToken = [$deviceVerificationToken]")
        viewModel.setDeviceVerificationToken(deviceVerificationToken, isSmartQueue)
    }

    @JavascriptInterface
    fun onWidgetLoaded() {
        Timber.d("onWidgetLoaded")
        viewModel.onHideProgressBar()
    }

    @JavascriptInterface
    fun onClose() {
        Timber.d("onClose() called")
        viewModel.onWebViewClientClose()
    }

    @JavascriptInterface
    fun onCancel() {
        Timber.d("onCancel() called")
        viewModel.onWebViewClientCancel()
    }

    @JavascriptInterface
    fun onError(errorData: String?) {
        Timber.d("onError() called with: errorData = [$errorData]")
        viewModel.onWebViewClientError(errorData)
    }
}
