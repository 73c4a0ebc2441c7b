/*
 * Connects a device-verification web page to its host screen and holds the flow's state.
 * getMFAToken publishes either a client-supplied token or one fetched by MFATokenFetcher. That
 * choice also decides whether a token later sent to setDeviceVerificationToken is published as is
 * or saved through DeviceVerificationInteractor. Page callbacks become error, close and loading
 * values. All outcomes are exposed as read-only LiveData, and a null result from the fetcher or
 * interactor becomes MFAErrorType.Generic.
 */
package com.dranotix.authenticationsdk.internal.mfa.presentation

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.dranotix.authenticationsdk.MFAErrorType
import com.dranotix.authenticationsdk.internal.mfa.domain.DeviceVerificationInteractor
import com.dranotix.authenticationsdk.internal.mfa.domain.MFATokenFetcher
import com.dranotix.authenticationsdk.internal.mfa.domain.WebViewClientErrorHandler
import javax.inject.Inject
import kotlinx.coroutines.launch

internal class MFAViewModel
@Inject constructor(
    private val cookieResolver: CookieResolver,
    private val tokenFetcher: MFATokenFetcher,
    private val deviceVerificationInteractor: DeviceVerificationInteractor,
    private val webViewClientErrorHandler: WebViewClientErrorHandler
) : ViewModel() {
    // Builds a new MFAViewModel from the injected dependencies whatever modelClass is requested,
    // so it is only meant for MFAViewModel.
    class Factory
    @Inject constructor(
        private val cookieResolver: CookieResolver,
        private val tokenFetcher: MFATokenFetcher,
        private val deviceVerificationInteractor: DeviceVerificationInteractor,
        private val webViewClientErrorHandler: WebViewClientErrorHandler
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            MFAViewModel(
                cookieResolver,
                tokenFetcher,
                deviceVerificationInteractor,
                webViewClientErrorHandler
            ) as T
    }

    private val _uiState = mutableStateOf(MFAUIStates.UiState())
    val uiState: MFAUIStates.UiState get() = _uiState.value

    private fun setUiState(state: MFAUIStates.UiState) {
        _uiState.value = state
    }

    private val _mfaTokenLiveData = MutableLiveData("")
    private val _dvtLiveData = MutableLiveData("")
    private val _mfaErrorState = MutableLiveData<MFAErrorType>(null)
    private val _closeMfaLiveData = MutableLiveData(false)
    // Starts null rather than true; only onHideProgressBar writes to it, and always with false.
    private val _loadingStatus = MutableLiveData<Boolean>(null)
    private var saveDeviceToken = true // false when the client supplied its own token

    fun setCookies(host: String) = cookieResolver.setCookies(host)

    // Must run before setDeviceVerificationToken, because the saveDeviceToken value it sets picks
    // that method's path. Example: mapOf("clientToken" to "abc") publishes "abc" at once, and
    // later device tokens are not saved; an empty map, or a key mapped to null, fetches a token
    // with language and memberId instead.
    fun getMFAToken(language: String, memberId: String, additionalProperties: Map<String, Any?>) {
        val clientToken = additionalProperties["clientToken"]
        if (clientToken != null) {
            // a client token in additionalProperties is used as is, without fetching
            saveDeviceToken = false
            _mfaTokenLiveData.value = clientToken as String
        } else {
            saveDeviceToken = true
            // viewModelScope runs on the main thread, so results can be assigned through value
            // directly.
            viewModelScope.launch {
                val mfaToken = tokenFetcher.fetchToken(language, memberId)
                if (mfaToken != null) {
                    _mfaTokenLiveData.value = mfaToken
                } else {
                    _mfaErrorState.value = MFAErrorType.Generic
                }
            }
        }
    }

    // Reached from a JavaScript bridge method, which runs off the main thread, so the direct path
    // uses postValue. On that path a null token is published as an empty string.
    fun setDeviceVerificationToken(token: String?, isSmartQueue: Boolean) {
        if (!saveDeviceToken) {
            _dvtLiveData.postValue(token ?: "")
        } else {
            viewModelScope.launch {
                val dvt = (deviceVerificationInteractor.tryToSaveDeviceVerifiedToken(token, isSmartQueue))
                if (dvt != null) {
                    _dvtLiveData.value = dvt
                } else {
                    _mfaErrorState.value = MFAErrorType.Generic
                }
            }
        }
    }

    fun onHideProgressBar() {
        // postValue is used because the widget's load callback arrives on the bridge thread.
        _loadingStatus.postValue(false)
    }

    fun onWebViewClientError(errorData: String?) {
        // The handler maps the page's raw error data to an MFAErrorType for observers.
        _mfaErrorState.postValue(webViewClientErrorHandler.onHandleError(errorData))
    }

    fun onWebViewClientCancel() {
        _mfaErrorState.postValue(MFAErrorType.UserCancelled)
    }

    fun onWebViewClientClose() {
        _closeMfaLiveData.postValue(true)
    }

    // The public properties are read-only views, so only this class can publish values.
    val mfaTokenLiveData: LiveData<String>
        get() = _mfaTokenLiveData
    val deviceVerificationTokenLiveData: LiveData<String>
        get() = _dvtLiveData
    val mfaErrorStateLiveData: LiveData<MFAErrorType>
        get() = _mfaErrorState
    val closeMfaLiveData: LiveData<Boolean>
        get() = _closeMfaLiveData
    val loadingStatusLiveData: LiveData<Boolean>
        get() = _loadingStatus
}
