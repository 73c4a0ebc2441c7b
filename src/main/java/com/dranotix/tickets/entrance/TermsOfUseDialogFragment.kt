/*
 * Shows the terms of use in a WebView inside a dialog with agree and disagree buttons. The
 * presenter is built lazily from an API, a user-info manager and a config manager. onViewCreated
 * registers this fragment as the presenter's view and then starts it. The presenter drives
 * loading, text and dismissal back through the view methods. Accept and reject results reach the
 * host only through the listener set by setListener.
 */
package com.dranotix.tickets.entrance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.DialogFragment

import com.dranotix.tickets.databinding.TicketsFragmentTermsAndConditionsBinding
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.login.UserInfoManager
import com.dranotix.tickets.network.TmxNetworkRequestQueue

@StabilityInferred(parameters = 0)
class TermsOfUseDialogFragment : DialogFragment(), TermsOfUseContract.View {

    private var mListener: TermsOfUseListener? = null

    /**
     * Lazy, so requireActivity and requireContext run on first use in onViewCreated, when the
     * fragment is attached.
     */
    private val mPresenter: TermsOfUsePresenter by lazy {
        TermsOfUsePresenter(
            TermsOfUseModel(
                TermsOfUseApi(
                    requireActivity(),
                    TmxNetworkRequestQueue.getInstance(requireActivity())
                ),
                UserInfoManager.getInstance(requireContext())
            ),
            ConfigManager.getInstance(requireContext())!!
        )
    }

    private lateinit var binding: TicketsFragmentTermsAndConditionsBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TicketsFragmentTermsAndConditionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ticketsAgreeBtn.setOnClickListener {
            // The flag is set on tap, before the server answers, and stays true until
            // clearJustAcceptedFlag or setJustAccepted(false) is called.
            justAccepted = true
            // The presenter tells the listener and closes the dialog once the server answered.
            mPresenter.acceptTerms()
        }
        binding.ticketsDisagreeBtn.setOnClickListener {
            // Unlike accept, decline tells the listener and closes the dialog right away, without
            // waiting for the presenter.
            mPresenter.declineTerms()
            mListener?.onTermsRejected()
            dismiss()
        }
        // The view must be set before start so the presenter's first callbacks reach this
        // fragment.
        mPresenter.setView(this)
        mPresenter.start()
        // Back press cannot close the dialog, and onStart also blocks closing by touching outside,
        // so only the buttons or the presenter end it.
        this.isCancelable = false
    }

    override fun setLoading(isLoading: Boolean) {
        // While loading, the text is hidden and both buttons are disabled, so no choice can be
        // sent twice.
        binding.ticketsTermsProgressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        binding.ticketsTermsTextWV.visibility = if (isLoading) View.GONE else View.VISIBLE
        binding.ticketsAgreeBtn.isEnabled = !isLoading
        binding.ticketsDisagreeBtn.isEnabled = !isLoading
    }

    override fun showTermsText(text: String) {
        binding.ticketsTermsTextWV.loadDataWithBaseURL("", text, MIME_TYPE, ENCODING, "")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Callbacks that arrive after the view is destroyed reach no listener, so a recreated
        // dialog needs setListener again.
        mListener = null
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onTermsAccepted() {
        mListener?.onTermsAccepted()
    }

    override fun onTermsRejected() {
        mListener?.onTermsRejected()
    }

    override fun dismissView() {
        dismiss()
    }

    fun setListener(listener: TermsOfUseListener?) {
        mListener = listener
    }

    interface TermsOfUseListener {
        fun onTermsAccepted()
        fun onTermsRejected()
    }

    companion object {
        private const val MIME_TYPE = "text/html"
        private const val ENCODING = "UTF-8"
        /**
         * This flag lives in the companion, so every instance shares it for the whole process.
         */
        private var justAccepted = false
        fun getJustAccepted(): Boolean {
            return justAccepted
        }
        fun setJustAccepted(value: Boolean) {
            justAccepted = value
        }
        fun clearJustAcceptedFlag() {
            setJustAccepted(false)
        }
        fun newInstance() = TermsOfUseDialogFragment()
    }
}
