/*
 * Checks and requests read access to external storage for one activity. The launcher is registered
 * while the object is being built, and the activity result API needs that before the activity is
 * started.
 */
package com.dranotix.tickets.permissions

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

class ReadExternalPermissioner(private val activity: FragmentActivity) {

    // The permission result is not handled here.
    private val readPermissionLauncher: ActivityResultLauncher<String> =
        activity.registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { }

    fun isReadPermissionsGranted(): Boolean {
        return ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The grant result goes only to the empty callback, so callers have to check again with
     * isReadPermissionsGranted.
     */
    fun launchReadPermission() {
        readPermissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
    }
}
