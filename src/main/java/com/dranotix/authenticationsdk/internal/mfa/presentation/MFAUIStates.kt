package com.dranotix.authenticationsdk.internal.mfa.presentation

class MFAUIStates {
    /**
     * The MFA screen's state; its results travel through the view model's LiveData.
     */
    class UiState
}
