/*
 * Pairs a terms screen that shows loading, text and outcomes with a presenter that receives the
 * user's accept or decline.
 */
package com.dranotix.tickets.entrance

interface TermsOfUseContract {

    interface View {
        fun setLoading(isLoading: Boolean)
        fun showTermsText(text: String)
        fun onTermsAccepted()
        fun onTermsRejected()
        fun dismissView()
    }

    interface Presenter {
        fun start()
        fun acceptTerms()
        fun declineTerms()
    }
}
