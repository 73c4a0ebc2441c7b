/*
 * CommonUtils is a singleton of static helpers that Java callers reach through @JvmStatic. It
 * covers telling host apps apart by package name, painting the status bar and buttons in brand
 * colours, and reading and writing boolean and string preferences in one shared file. It also
 * formats seat lists and prices, keeps weak-reference listener lists, and prunes cached events by
 * backend. Alert messages take a path through processTmxAlertMessages, which splits them by
 * trigger point. Each group is checked against its own cached file, so a message is acted on only
 * when it differs from the one stored last. For the barcode group, acting means clearing a
 * preference through deletePreference.
 */
package com.dranotix.tickets.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import com.dranotix.presence.time.SecureEntryClock
import com.dranotix.tickets.R
import com.dranotix.tickets.TmxConstants
import com.dranotix.tickets.common.TmxAlertMessageResponseObject
import com.dranotix.tickets.datastore.TmxListDataStorage
import com.dranotix.tickets.datastore.TmxObjectDataStorage
import com.dranotix.tickets.eventlist.TmxEventListResponseBody
import com.dranotix.tickets.eventlist.toBackendName
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.login.TMLoginApi
import com.dranotix.tickets.resale.TmxPostingDetailsResponseBody
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.util.Locale
import kotlin.math.roundToInt

object CommonUtils {

    @JvmField
    val TAG = CommonUtils::class.java.simpleName

    const val STRING_NULL = "null"

    /**
     * Log tag for duplicate listener registrations.
     */
    private const val LISTENERS_TAG = "GeneralSubscribers"

    /**
     * These ids are matched case-insensitively against the running app's package name in
     * checkIfTmApp.
     */
    private const val TM_APP_PACKAGE_NAME = "com.dranotix.mobile.android.na"
    private const val TM_APP_UK_PACKAGE_NAME = "com.dranotix.mobile.android.uk"
    private const val TM_APP_IE_PACKAGE_NAME = "com.dranotix.mobile.android.ie"
    private const val TM_APP_AU_PACKAGE_NAME = "com.dranotix.mobile.android.au"
    private const val TM_APP_NZ_PACKAGE_NAME = "com.dranotix.mobile.android.nz"
    private const val TM_APP_MX_PACKAGE_NAME = "com.dranotix.mobile.android.mx"
    private const val TM_APP_DEV_PACKAGE_NAME = "com.dranotix.mobile.android.foryou"
    //Live Nation App
    private const val LN_APP_PACKAGE_NAME_PROD = "com.livenation.mobile.android.na"
    private const val LN_APP_PACKAGE_NAME_STAGING = "com.livenation.mobile.android.na.staging"

    /**
     * Trigger-point value, compared ignoring case, that sends an alert to the barcode-screen cache
     * instead of the event cache.
     */
    private const val MYTICKETBARCODESCREENSHOWED= "MYTICKETBARCODESCREENSHOWED"

    @JvmStatic
    fun checkIfTmApp(context : Context?): Boolean {
        // The global override wins before any package check, so a null context still yields true
        // here.
        if(TmxConstants.sForceTmApp){
            return true
        }
        val tmAppList = listOf(TM_APP_PACKAGE_NAME, TM_APP_UK_PACKAGE_NAME, TM_APP_IE_PACKAGE_NAME, TM_APP_AU_PACKAGE_NAME, TM_APP_NZ_PACKAGE_NAME, TM_APP_MX_PACKAGE_NAME, TM_APP_DEV_PACKAGE_NAME)
        // With a null context the package name is null, and equals(null, true) is false for every
        // entry, so the result is false.
        return tmAppList.any {
            it.equals(context?.applicationInfo?.packageName, true)
        }
    }

    /**
     * Puts the link on the clipboard and returns the message to show the fan; without a context
     * nothing is copied and the message is empty.
     */
    @JvmStatic
    fun copyURLToClipboard(context: Context?, link: String): String {
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return ""
        // The link serves as both the clip label and its text.
        clipboard.setPrimaryClip(ClipData.newPlainText(link, link))
        return context.getString(R.string.tickets_link_copied)
    }

    @JvmStatic
    fun checkIfLnApp(context : Context?): Boolean {
        // Unlike checkIfTmApp there is no override flag, so the answer rests only on the package
        // name.
        val lnAppList = listOf(LN_APP_PACKAGE_NAME_PROD, LN_APP_PACKAGE_NAME_STAGING)
        return lnAppList.any {
            it.equals(context?.applicationInfo?.packageName, true)
        }
    }

    @JvmStatic
    fun getSecureEntryClock(context: Context): SecureEntryClock {
        TmxConstants.sNtpHost.let {
            // A host that is null, empty or only whitespace falls back to the default clock
            // instance.
            return if (it != null && it.trim().isNotEmpty()) {
                SecureEntryClock.getInstance(context, TmxConstants.sNtpHost)
            } else {
                SecureEntryClock.getInstance(context)
            }
        }
    }


    @JvmStatic
    fun changeStatusBarColor(window: Window, activity: Activity) {
        // compositeColors lays the foreground resource over the header colour, so its alpha
        // decides how much of the brand header shows through the status bar.
        window.statusBarColor = ColorUtils.compositeColors(
            ContextCompat.getColor(activity, R.color.tickets_status_bar_foreground),
            TMTicketsBrandingColor.getHeaderColor(activity))
    }

    @JvmStatic
    fun changeButtonsToBranding(context: Context, vararg buttons: Button) {
        val buttonBackgroundBrandingColor = TMTicketsBrandingColor.getBrandingColor(context)
        val accentTextColor = TMTicketsThemeUtil.getTheme(context).color

        for (button in buttons) {
            // Each button inflates its own drawable from the selector resource before it is
            // tinted.
            val backgroundDrawable =
                ContextCompat.getDrawable(context, R.drawable.tickets_action_buttons_events_selector)
            if (backgroundDrawable != null) {
                // SRC_IN keeps the drawable's shape and alpha but fills it with the brand colour;
                // if the drawable cannot be loaded, only the text colour changes.
                backgroundDrawable.setColorFilter(buttonBackgroundBrandingColor, PorterDuff.Mode.SRC_IN)
                button.background = backgroundDrawable
            }
            button.setTextColor(accentTextColor)
        }
    }

    @JvmStatic
    fun savePreference(context: Context, prefKey: String, prefValue: Boolean) {
        // Every preference helper here uses the same private file, so boolean and string values
        // share one key space; apply() writes asynchronously.
        context.getSharedPreferences("psdk_shared_preferences_file", Context.MODE_PRIVATE)
            .edit()
            .putBoolean(prefKey, prefValue)
            .apply()
    }

    @JvmStatic
    fun deletePreference(context: Context, prefKey: String) {
        val sharedPreferences = context.getSharedPreferences("psdk_shared_preferences_file", Context.MODE_PRIVATE)

        // An absent key is left alone, so no editor is opened for it.
        if (sharedPreferences.contains(prefKey)) {
            sharedPreferences.edit()
                .remove(prefKey)
                .apply()
        }
    }

    @JvmStatic
    fun getPreferenceValue(context: Context, prefKey: String, defaultValue: Boolean): Boolean {
        return context.getSharedPreferences("psdk_shared_preferences_file", Context.MODE_PRIVATE)
            .getBoolean(prefKey, defaultValue)
    }

    @JvmStatic
    fun savePreference(context: Context, prefKey: String, prefValue: String) {
        context.getSharedPreferences("psdk_shared_preferences_file", Context.MODE_PRIVATE)
            .edit()
            .putString(prefKey, prefValue)
            .apply()
    }

    @JvmStatic
    fun getPreferenceValue(context: Context, prefKey: String, defaultValue: String): String {
        // When the key is missing, getString returns the non-null default, and requireNotNull
        // turns the platform type into String. A key that holds a Boolean makes SharedPreferences
        // throw ClassCastException.
        return requireNotNull(context.getSharedPreferences("psdk_shared_preferences_file", Context.MODE_PRIVATE)
            .getString(prefKey, defaultValue))
    }

    // Hide the on-screen keyboard
    @JvmStatic
    fun hideKeyboard(context: Context, edit: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE)
        // If the service is missing or of another type, nothing happens.
        if (imm is InputMethodManager) {
            imm.hideSoftInputFromWindow(edit.windowToken, 0)
        }
    }

    @JvmStatic
    fun isEmailValid(email: String) : Boolean{
        // The whole string must match Android's built-in email pattern, not just a substring.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    @JvmStatic
    fun generateSelectedSeatsText(seatLabels: List<String?>?): String {
        // Null or empty input gives "-".
        if (seatLabels.isNullOrEmpty()) {
            return "-"
        }

        // Filter for needed order
        val seats = seatLabels.asSequence().filterNotNull().sorted().toList()
        // If any label is not an integer, all labels are joined in string order. For example,
        // ["B", "A", "10"] gives "10, A, B".
        if (seats.any { it.toIntOrNull() == null }) {
            // Names
            return seats.joinToString(", ").ifEmpty { "-" }
        }
        // Numeric seats: collapse consecutive numbers into ranges
        val numbers = seats.map { it.toInt() }.sorted()
        var start = numbers.first()
        val seatsBuilder = StringBuilder().append(start.toString())
        for (i in 1 until seats.size) {
            val current = numbers[i]
            val previous = numbers[i - 1]
            // A gap closes the current run. Trace ["12", "10", "11", "15"]: the builder starts
            // with "10". At 15 the previous value 12 is above start 10, so "-12" is appended, then
            // ", 15", giving "10-12, 15".
            if (current > previous + 1) {
                // A single-value run gets no dash. Trace ["3", "5", "6"]: this gives "3", then ",
                // 5", then "-6" at the end, so "3, 5-6".
                if (previous > start) {
                    seatsBuilder.append('-').append(previous)
                }
                seatsBuilder.append(", ").append(current)
                start = current
            } else if (i == seats.size - 1) {
                seatsBuilder.append('-').append(current)
            }
        }
        return seatsBuilder.toString().ifEmpty { "-" }
    }

    @JvmStatic
    fun <T> registerListenerWeakReference(list: MutableList<WeakReference<T>>, listener: T) {
        // Duplicates are found by identity, not equals(). The null check lets Java callers leave
        // null slots in the list.
        if (list.any { it != null && it.get() === listener }) {
            Log.d(LISTENERS_TAG, "listener already registered")
        } else {
            list.add(WeakReference(listener))
        }
    }

    @JvmStatic
    fun <T> unregisterListenerWeakReference(list: MutableList<WeakReference<T>>, listener: T) {
        // Entries whose referents have been collected are purged along with the matching listener.
        list.removeIf { el -> el?.get() == null || el.get() === listener }
    }

    private fun roundValueToTwoDecimals(value: String): String {
        // BigDecimal.valueOf goes through Double.toString, so "2.345" becomes exactly 2.345.
        // HALF_EVEN then rounds it to "2.34", rounds "2.355" to "2.36" and pads "5" to "5.00".
        // Text that is not numeric throws NumberFormatException.
        return BigDecimal.valueOf(value.toDouble())
            .setScale(2, BigDecimal.ROUND_HALF_EVEN).toString()
    }

    @JvmStatic
    fun makePriceWithCurrency(price: TmxPostingDetailsResponseBody.TmxPostingItem.Price?): String {
        if (price == null) return ""
        val amount = price.amount
        if (amount.isNullOrEmpty()) return ""

        // Both the raw amount and the rounded amount are handed to the currency's locale
        // formatter.
        return price.currency.getFormattedPriceWithCurrencyByLocale(amount, roundValueToTwoDecimals(amount))
    }

    @JvmStatic
    fun getNameString(firstName: String?, lastName: String?): String {
        // If only one name is present, it is returned without a stray space; if both are null or
        // empty, the result is "".
        return when {
            !firstName.isNullOrEmpty() && !lastName.isNullOrEmpty() -> "$firstName $lastName"
            firstName.isNullOrEmpty() -> {
                if (!lastName.isNullOrEmpty()) lastName else ""
            }
            else -> firstName
        }
    }

    @JvmStatic
    fun getPsdkVersionString(): String {
        return "3.9.0"
    }

    @JvmStatic
    fun isAppInstalled(context: Context, signature: String) = try {
        // getPackageInfo throws NameNotFoundException when nothing matches signature, and that
        // maps to false; the fetched info itself is discarded.
        context.packageManager.getPackageInfo(signature, PackageManager.GET_ACTIVITIES)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    @JvmStatic
    fun launchApplication(context: Context, signature: String) {
        // A null launch intent only logs an error; nothing is thrown to the caller.
        context.packageManager.getLaunchIntentForPackage(signature)?.let {
            context.startActivity(it)
        } ?: run {
            Log.e(TAG, "Launching $signature - Package not found")
        }
    }

    @JvmStatic
    fun isDebuggable(context: Context) = context.applicationInfo?.let {
        // The check tests the FLAG_DEBUGGABLE bit; a null applicationInfo gives false.
        0 != it.flags and ApplicationInfo.FLAG_DEBUGGABLE
    } ?: false

    private fun sameAlertMessages(previous: TmxAlertMessageResponseObject?, current: TmxAlertMessageResponseObject) =
            previous?.title.equals(current.title, true) &&
                    previous?.body.equals(current.body, true)

    @JvmStatic
    fun processTmxAlertMessages(context: Context, alertMessages: List<TmxAlertMessageResponseObject>?, eventId: String?) {
        // A null list leaves both caches untouched, while an empty list deletes both cache files.
        if (alertMessages != null) {
            val alertDataStorage = TmxObjectDataStorage<TmxAlertMessageResponseObject>(context)
            val cachedFileName =
                    if (eventId != null && eventId.isNotEmpty()) {
                        String.format("alert_message_ticket_view_%s.dat", eventId)
                    } else {
                        "alert_message_event_view.dat"
                    }

            val alertMessagesForNotPurchasedTickets = alertMessages
                .filter { t -> t.meta?.triggerPoint.equals(MYTICKETBARCODESCREENSHOWED, true) }
            val alertMessagesForEventTicket = alertMessages
                .filter { t -> !t.meta?.triggerPoint.equals(MYTICKETBARCODESCREENSHOWED, true) }

            if (alertMessagesForNotPurchasedTickets.isNotEmpty()) {
                handleBarcodeScreenAlerts(context, alertDataStorage, alertMessagesForNotPurchasedTickets.first())
            } else {
                // Removing the barcode cache means a later alert identical to the old one is
                // treated as new.
                alertDataStorage.deleteFile(context.filesDir.absolutePath, "alert_message_barcode_view.dat")
            }

            if (alertMessagesForEventTicket.isNotEmpty()) {
                handleEventTicketAlerts(context, alertDataStorage, cachedFileName, alertMessagesForEventTicket.first())
            } else {
                alertDataStorage.deleteFile(context.filesDir.absolutePath, cachedFileName)
            }
        }
    }

    private fun handleEventTicketAlerts(
            context: Context,
            alertDataStorage: TmxObjectDataStorage<TmxAlertMessageResponseObject>,
            cachedFileName: String,
            alertMessage: TmxAlertMessageResponseObject) {
        // The message is stored before the dialog is shown, so the same message arriving again is
        // not shown twice.
        if (!sameAlertMessages(alertDataStorage.getLatestKnownDataFromLocalFile(cachedFileName), alertMessage)) {
            alertDataStorage.storeLatestDataToLocalFile(alertMessage, cachedFileName)
            DialogUtils.showAlertDialog(context, alertMessage)
        }
    }

    private fun handleBarcodeScreenAlerts(
            context: Context,
            alertDataStorage: TmxObjectDataStorage<TmxAlertMessageResponseObject>,
            alertMessage: TmxAlertMessageResponseObject
    ) {
        if (!sameAlertMessages(alertDataStorage.getLatestKnownDataFromLocalFile("alert_message_barcode_view.dat"), alertMessage)) {
            alertDataStorage.storeLatestDataToLocalFile(alertMessage, "alert_message_barcode_view.dat")
            // A changed barcode message clears this flag, so the stored state of having been shown
            // is reset for the new message.
            deletePreference(context, "alert_message_barcode_shown_before")
        }
    }

    @JvmStatic
    fun addSpannableWithClick(spannableStringBuilder: SpannableStringBuilder, linkText: String,
                              listener: View.OnClickListener) {
        // Only the first occurrence of linkText is linked.
        val spanStart = spannableStringBuilder.toString().indexOf(linkText)
        val spanEnd = spanStart + linkText.length

        // change _ to spaces for disclaimer link text
        spannableStringBuilder.replace(spanStart, spanEnd, linkText.replace("_", " "))

        spannableStringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener.onClick(widget)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // The link keeps the colour set by super but loses its underline.
                ds.isUnderlineText = false
            }
        },
                spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    // Removes cached events that belong to the given backend
    @JvmStatic
    fun removeCacheEvents(context: Context, backendName: TMLoginApi.BackendName) {
        val eventListStorage = TmxListDataStorage(
                context,
                TmxEventListResponseBody.TmEvent::class.java)
        // If no cached list can be read, the file is not rewritten.
        val eventsList = eventListStorage.getLatestKnownDataFromLocalFile(TmxConstants.Events.EVENTLIST_SER_FILENAME)
        if (eventsList != null) {
            // Events whose source is null compare unequal to backendName, so they are kept.
            val newEventsList = eventsList.filter { event: TmxEventListResponseBody.TmEvent -> event.source?.toBackendName() != backendName }
            eventListStorage.storeLatestDataToLocalFile(newEventsList, TmxConstants.Events.EVENTLIST_SER_FILENAME)
        }
    }

    @JvmStatic
    fun getTeamName(context: Context): String {
        val configManager = ConfigManager.getInstance(context)
        var teamName = ""
        val archticsClientId = configManager.getClientId(TMLoginApi.BackendName.ARCHTICS)
        if (!archticsClientId.isNullOrEmpty()) {
            // ".sdk" is checked before ".integration", and the last occurrence is cut. "Club.sdk"
            // gives "club", "x.integration.sdk" gives "x.integration", and an id with neither
            // suffix gives "".
            if (archticsClientId.contains(".sdk"))
                teamName = archticsClientId.lowercase(Locale.ROOT).substring(0, archticsClientId.lowercase(Locale.ROOT)
                        .lastIndexOf(".sdk"))
            else if (archticsClientId.contains(".integration"))
                teamName = archticsClientId.lowercase(Locale.ROOT).substring(0, archticsClientId.lowercase(Locale.ROOT)
                        .lastIndexOf(".integration"))
        }
        return teamName
    }

    @JvmStatic
    fun getColorWithAlpha(color: Int, ratio: Float): Int {
        // Only alpha is scaled, and it is rounded. For example, alpha 255 with ratio 0.5 gives
        // 127.5, which rounds to 128.
        val alpha = (Color.alpha(color) * ratio).roundToInt()
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        val newColor = Color.argb(alpha, r, g, b)
        return newColor
    }

    @JvmStatic
    fun setDisabled(view: View) {
        view.isEnabled = false
        // The tint recolours the existing background rather than replacing it; isEnabled = false
        // stops the view from handling clicks.
        ViewCompat.setBackgroundTintList(view,
                ColorStateList
                        .valueOf(view.resources
                                .getColor(R.color.tickets_button_disabled)
                        ))
    }
}
