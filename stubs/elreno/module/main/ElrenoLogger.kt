// Stand-in for the Elreno host app (not served by any registry): how the host reports a failed module to the user.
package elreno.module.main

import android.app.Activity
import android.util.Log
import android.widget.Toast
import androidx.annotation.StringRes

object ElrenoLogger {
    private const val TAG = "Elreno"

    /** Logs the error and shows its message to the user. */
    @JvmStatic
    fun showIgniteError(activity: Activity, @StringRes message: Int) {
        Log.e(TAG, activity.getString(message))
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }
}
