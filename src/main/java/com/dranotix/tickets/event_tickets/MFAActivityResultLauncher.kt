/*
 * Wraps one registered activity-result launcher so a caller gets the verification outcome as one
 * of two callbacks instead of reading result codes and extras itself.
 */
package com.dranotix.tickets.event_tickets

import android.app.Activity
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.dranotix.authenticationsdk.Constants
import com.dranotix.authenticationsdk.MFAErrorType

/**
 * Starts the multi factor verification screen and hands its result back: the device verification
 * token on success, the MFA error otherwise (a screen closed without one counts as cancelled by the
 * user). Like every launcher it must be built before the fragment is created.
 */
class MFAActivityResultLauncher(
    activity: Fragment,
    private val onSuccessListener: (String) -> Unit,
    private val onFailureListener: (MFAErrorType) -> Unit
) {
    private val launcher = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        if (result.resultCode == Activity.RESULT_OK) {
            // A missing token extra reaches the success listener as an empty string.
            onSuccessListener(data?.getStringExtra(Constants.DEVICE_VERIFIED_TOKEN).orEmpty())
        } else {
            // Any result code but RESULT_OK lands here; an absent extra, or one of another type,
            // is reported as UserCancelled.
            onFailureListener(data?.getSerializableExtra(Constants.MFA_ERROR) as? MFAErrorType ?: MFAErrorType.UserCancelled)
        }
    }

    fun launch(intent: Intent) {
        launcher.launch(intent)
    }
}
