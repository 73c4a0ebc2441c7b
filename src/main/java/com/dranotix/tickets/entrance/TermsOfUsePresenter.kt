/*
 * Drives the terms-of-use screen. start shows loading, then either uses terms cached in the model
 * (archtics-only config with non-empty text) or loads them through the model. Accepting sends a
 * version and closes the view once the result arrives, and declining closes it at once. Every view
 * call is skipped when getView() returns null. The loaded response is kept so acceptTerms can send
 * the version that was shown.
 */
package com.dranotix.tickets.entrance

import androidx.core.util.Consumer
import com.dranotix.tickets.base.BasePresenter
import com.dranotix.tickets.login.ConfigManager

internal class TermsOfUsePresenter constructor(
    private val mModel: TermsOfUseModel,
    private val mConfigManager: ConfigManager) : BasePresenter<TermsOfUseContract.View>(), TermsOfUseContract.Presenter {

    /**
     * Set only by the response overload of onTextLoaded, so it stays null when the cached text
     * path is taken.
     */
    private var textResponse: TermsOfUseModel.TermsOfUseTextResponse? = null

    private val isArchticsOnly: Boolean
        get() = mConfigManager.isArchticsOnly()

    override fun start() {
        val view = getView()
        if (view != null) {
            view!!.setLoading(true)
        }

        // On the cached path no request is made and the view gets the plain text.
        if (isArchticsOnly && mModel.termsOfUse.length != 0) {
            onTextLoaded(mModel.termsOfUse)
            return
        }

        mModel!!.loadTermsOfUse(Consumer { termsResponse ->
            if (termsResponse.error != null) {
                onError()
            } else {
                onTextLoaded(termsResponse)
            }
        })
    }

    override fun acceptTerms() {
        // For example, archtics-only with a cached version "3" sends "3"; otherwise the loaded
        // response's version is used, or "" if nothing was loaded.
        val version = if (isArchticsOnly && mModel.termsOfUseVersion.length != 0)
            mModel.termsOfUseVersion
        else
            textResponse?.version ?: ""

        mModel!!.acceptTermsOfUse(
            version, Consumer { rejectError ->
            if (rejectError != null) {
                onError()
            } else {
                onTermsAcceptedSuccessfully()
            }
        })
    }

    override fun declineTerms() {
        onTermsDeclined()
    }

    private fun onTextLoaded(termsOfUse: String) {
        val view = getView()
        if (view != null) {
            view!!.setLoading(false)
            view!!.showTermsText(termsOfUse)
        }
    }

    private fun onTextLoaded(response: TermsOfUseModel.TermsOfUseTextResponse) {
        textResponse = response
        val view = getView()
        if (view != null) {
            view!!.setLoading(false)
            view!!.showTermsText(response.text)
        }
    }

    private fun onTermsAcceptedSuccessfully() {
        val view = getView()
        if (view != null) {
            view!!.onTermsAccepted()
            view!!.dismissView()
        }
    }

    private fun onTermsDeclined() {
        val view = getView()
        if (view != null) {
            view!!.onTermsRejected()
            view!!.dismissView()
        }
    }

    /**
     * Failures in loading or accepting both clear loading and close the screen as rejected.
     */
    private fun onError() {
        val view = getView()
        if (view != null) {
            view!!.setLoading(false)
            view!!.onTermsRejected()
            view!!.dismissView()
        }
    }
}
