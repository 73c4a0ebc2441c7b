/*
 * Watches external images in the media store while registered, and warns the user when something
 * changes. Each change notification shows a warning dialog on the main thread, at most one at a
 * time. A background thread then queries the changed item and reports it to analytics if its name
 * or path contains "screenshot", ignoring case. The caller pairs startListeningForScreenshots with
 * stopListeningForScreenshots. Without read permission, nothing is reported.
 */
package com.dranotix.tickets.util

import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.dranotix.tickets.R
import com.dranotix.tickets.eventanalytic.TmxProxyAnalyticsApi
import com.dranotix.tickets.permissions.ReadExternalPermissioner
import java.util.concurrent.Executors

private const val SCREENSHOT = "screenshot"

class ScreenshotObserver(private val context: AppCompatActivity, private val readExternalPermissioner: ReadExternalPermissioner) {

    /**
     * Set when the dialog opens and cleared on cancel or dismiss. It is only touched on the main
     * thread.
     */
    private var alertShown: Boolean = false

    /**
     * The main-looper handler makes onChange run on the UI thread, which the dialog needs.
     */
    private val contentObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            // The dialog appears for any change, before and regardless of the screenshot check.
            showScreeshotDialog()
            executor.submit {
                checkIfIsAScreenshot(uri)
            }
        }
    }

    /**
     * Scans every row, and each matching row sends one analytics event. Any exception ends the
     * scan and is only logged.
     */
    private fun checkFileData(cursor: Cursor) {
        try {
            val dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)

            while (cursor.moveToNext()) {
                val absolutePathOfImage = cursor.getString(dataIndex)
                if (absolutePathOfImage.contains(SCREENSHOT, ignoreCase = true)) {
                    sendScreenshotTakenToAnalytics()
                }
            }
        } catch (e: Exception) {
            Log.e(ScreenshotObserver::class.java.simpleName, "Screenshot cannot be sent to analytics")
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun checkFilePath(cursor: Cursor) {
        try {
            val dataColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.RELATIVE_PATH)
            val displayNameColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME)
            while (cursor.moveToNext()) {
                val name: String? = cursor.getString(displayNameColumn)
                val path: String? = cursor.getString(dataColumn)
                // A row matches if either its display name or its relative path holds the word, so
                // "Pictures/Screenshots/" matches.
                if (name!!.contains(SCREENSHOT, ignoreCase = true) || path!!.contains(SCREENSHOT, ignoreCase = true)) {
                    sendScreenshotTakenToAnalytics()
                }
            }
        } catch (e: Exception) {
            Log.e(ScreenshotObserver::class.java.simpleName, "Screenshot cannot be sent to analytics")
        }
    }

    /**
     * RELATIVE_PATH exists only from Android 10 (Q), so older versions read the DATA column
     * instead.
     */
    private fun checkIfIsAScreenshot(uri: Uri?) {
        if (uri == null) {
            return
        }

        val hasPermissions = readExternalPermissioner.isReadPermissionsGranted()
        if (!hasPermissions) {
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            queryRelativeDataColumn(uri)
        } else {
            queryDataColumn(uri)
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun queryRelativeDataColumn(uri: Uri) {
        val projection = arrayOf(
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.RELATIVE_PATH
        )

        // No selection is given, so the cursor holds the rows the uri resolves to. "use" closes
        // the cursor, and a null cursor is skipped.
        context.contentResolver.query(
                uri,
                projection,
                null,
                null,
                null
        )?.use { cursor ->
            checkFilePath(cursor)
        }
    }

    private fun queryDataColumn(uri: Uri) {
        val projection = arrayOf(
                MediaStore.Images.ImageColumns.DATA
        )
        context.contentResolver.query(
                uri,
                projection,
                null,
                null,
                null
        )?.use { cursor ->
            checkFileData(cursor)
        }
    }

    /**
     * A single thread runs the checks one after another, in the order the notifications arrived.
     */
    private val executor = Executors.newSingleThreadExecutor()

    fun startListeningForScreenshots() {
        // Descendant notifications are on, so changes to individual items under this uri also
        // trigger onChange.
        context.contentResolver.registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true,
                contentObserver
        )
    }

    fun stopListeningForScreenshots() {
        // Must get the same observer instance that was registered.
        context.contentResolver.unregisterContentObserver(contentObserver)
    }

    private fun sendScreenshotTakenToAnalytics() {
        // Called once per matching row, so several matches send several events.
        TmxProxyAnalyticsApi.getInstance(context).screenshotTaken()
    }

    private fun showScreeshotDialog() {
        // Skips the dialog while one is already showing.
        if (alertShown) return
        alertShown = true
        val alertDialog = AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.trying_to_screenshot))
            .setMessage(context.getString(R.string.screenshot_message))
            .setPositiveButton(context.getString(R.string.tickets_tickets_cannot_transfer_resale_button_label)) { dialog, _ -> dialog.dismiss() }
            .setOnCancelListener { alertShown = false }
            .setOnDismissListener { alertShown = false }
            .create()
        alertDialog.show()

    }
}
