package com.dranotix.tickets.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.dranotix.tickets.util.Log
import java.net.URLEncoder
import kotlin.text.Charsets

/**
 * Extension method to retrieve application name.
 *
 * @return application name
 */
internal fun Context.appName(): String {
    // The label is URL-encoded as ISO-8859-1, e.g. "My App" becomes "My+App". Characters outside
    // that charset become "%3F".
    return URLEncoder.encode(
        applicationInfo.loadLabel(this.packageManager).toString(),
        Charsets.ISO_8859_1.name()
    )
}

/**
 * Extension method to retrieve application version name.
 *
 * @return application version name
 */
internal fun Context.appVersion() = try {
    // versionName may itself be null, so callers can get null as well as "".
    packageManager.getPackageInfo(packageName, 0).versionName
} catch (ex: PackageManager.NameNotFoundException) {
    Log.e("ContextExt", "Failed to retrieve app version name. Exception = ${ex.message}")
    ""
}

/**
 * Extension method to display toast message in android
 *
 * @param msg - The message that a toast will display
 */
internal fun Fragment.showToast(msg: String) {
    // Does nothing when the fragment is detached.
    if (isAdded && context != null) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}

/**
 * Extension method to retrieve Activity from Context implicitly
 */
internal fun Context.getActivity(): Activity? {
    // Unwraps ContextWrapper layers recursively. The application context ends in a non-wrapper
    // base and yields null.
    return when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.getActivity()
        else -> null
    }
}
