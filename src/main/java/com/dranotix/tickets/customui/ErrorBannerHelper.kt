/*
 * Builds the events-list error snackbar from an error type and the stored time of the last update,
 * and reads that time from private preferences keyed per list.
 */
package com.dranotix.tickets.customui

import android.content.Context
import android.view.ViewGroup
import com.dranotix.tickets.R
import com.dranotix.tickets.util.DateUtil

/**
 * Builds the error banner of the events list and reads when a list was last updated.
 */
object ErrorBannerHelper {

    /**
     * Private preferences file that getLastUpdate reads; its name decides where the stored times
     * are found.
     */
    private const val LAST_UPDATE_FILE = "presence_sdk_last_update"

    enum class ErrorType {
        ERROR_BANNER_NO_CONNECTION, ERROR_BANNER_GET_EVENTS_FAILED
    }

    /**
     * When the list stored under [key] was last updated (ms since epoch), 0 when never.
     */
    @JvmStatic
    fun getLastUpdate(context: Context?, key: String): Long =
        context?.getSharedPreferences(LAST_UPDATE_FILE, Context.MODE_PRIVATE)?.getLong(key, 0L) ?: 0L

    /**
     * A banner saying what failed and how old the shown data is. It offers a retry that runs
     * [callback], unless the same error was [repeated], where it only offers OK.
     */
    @JvmStatic
    fun makeErrorBanner(
        parent: ViewGroup,
        errorType: ErrorType,
        statusCode: Int,
        lastUpdate: Long,
        repeated: Boolean,
        callback: () -> Unit,
        vShift: Int
    ): TmxSnackbar? {
        val context = parent.context ?: return null
        val line1 = context.getString(
            when (errorType) {
                ErrorType.ERROR_BANNER_NO_CONNECTION -> R.string.tickets_tmx_error_view_offline_error_single_line
                ErrorType.ERROR_BANNER_GET_EVENTS_FAILED -> R.string.tickets_tmx_error_view_generic_error
            }
        )
        // Without a stored time the second line is empty; otherwise it gets the elapsed
        // milliseconds, so an update 90,000 ms ago passes 90000 to makeIntervalTimeText.
        val line2 = if (lastUpdate > 0) DateUtil.makeIntervalTimeText(context, System.currentTimeMillis() - lastUpdate) else ""
        // vShift and callback pass straight to TmxSnackbar.make, and the status code goes on as a
        // Double.
        return TmxSnackbar.make(
            parent, line1, line2, statusCode.toDouble(),
            if (repeated) TmxSnackbar.ButtonType.BUTTON_OK else TmxSnackbar.ButtonType.BUTTON_RETRY,
            vShift, callback
        )
    }
}
