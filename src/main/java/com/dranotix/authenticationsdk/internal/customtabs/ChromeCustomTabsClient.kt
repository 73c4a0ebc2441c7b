/*
 * Opens a URL in a Custom Tab styled from the color theme and tracks the browser's client and
 * session through the connection callbacks. onConnect stores the client and warms it up, and
 * onDisconnect clears both. showLogin hands off to openTab, which builds the intent with the
 * current session, a recolored back-arrow close icon and sharing turned off, then launches it in
 * the given package.
 */
package com.dranotix.authenticationsdk.internal.customtabs

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri

import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsSession
import androidx.compose.ui.graphics.toArgb
import androidx.core.graphics.drawable.toBitmap

import com.dranotix.authenticationsdk.R
import com.dranotix.authenticationsdk.TMAuthentication

import timber.log.Timber

private const val PACKAGE_NAME = "com.android.chrome"

internal class ChromeCustomTabsClient(private val colorTheme: TMAuthentication.ColorTheme) : CustomTabsConnectionCallback {

    private var customTabsClient: CustomTabsClient? = null
    private var customTabsSession: CustomTabsSession? = null

    override fun onConnect(client: CustomTabsClient) {
        this.customTabsClient = client
        client.warmup(0L)
    }

    override fun onDisconnect() {
        customTabsClient = null
        customTabsSession = null
    }

    @Suppress("TooGenericExceptionCaught")
    private fun openTab(activity: Activity, url: String, packageName: String = PACKAGE_NAME) {
        val builder: CustomTabsIntent.Builder = CustomTabsIntent.Builder(session)
            .setDefaultColorSchemeParams(
                CustomTabColorSchemeParams.Builder()
                    .setToolbarColor(colorTheme.lightColors.primary.toArgb())
                    .build()
            )
        val drawable = activity.resources.getDrawable(R.drawable.ic_baseline_arrow_back_24, activity.theme)
        val customTabsIntent = builder.setCloseButtonIcon(changeBitmapColor(drawable.toBitmap(), colorTheme.lightColors.onPrimary.toArgb()))
            .setShareState(CustomTabsIntent.SHARE_STATE_OFF)
            .build()
        try {
            val uri = Uri.parse(url)
            customTabsIntent.intent.setPackage(packageName)
            customTabsIntent.intent.flags = 0
            customTabsIntent.launchUrl(activity, uri)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Tints the bitmap in place: SRC_IN keeps each pixel's alpha and replaces its color. The same
     * bitmap is returned, so it must be mutable for the Canvas to draw on it.
     */
    private fun changeBitmapColor(oldBitmap: Bitmap, color: Int): Bitmap {
        val canvas = Canvas(oldBitmap)
        val paint = Paint().apply { colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN) }
        canvas.drawBitmap(oldBitmap, 0F, 0F, paint)

        return oldBitmap
    }

    /**
     * Returns null while disconnected. Otherwise it reuses the stored session or creates one on
     * first use, so every tab opened during one connection shares a session.
     */
    private val session: CustomTabsSession?
        get() {
            customTabsSession = when {
                customTabsClient == null -> null
                customTabsSession == null -> customTabsClient?.newSession(null)
                else -> customTabsSession
            }
            return customTabsSession
        }

    fun showLogin(
        activity: Activity,
        url: String,
        packageName: String
    ) {
        openTab(activity, url, packageName)
    }
}
