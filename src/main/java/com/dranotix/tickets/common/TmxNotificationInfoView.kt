/*
 * Shows a full-screen error or information page whose content is chosen by a NotificationInfoState
 * passed in the fragment's arguments Bundle. onCreateView inflates the binding, shows or hides the
 * account-switch view, and, for the ticket-details entry path, installs a custom action bar with a
 * title and a back or close button. onViewCreated then reads the state again and fills the image,
 * message, details text and retry button. For third-party ticket states it builds clickable links
 * from a LinkedHashMap of link text to URL, which modifySpannableString applies to a shared
 * SpannableStringBuilder. Tapping retry hands the current state to retryCallback, and its
 * AfterAction result can ask the host to reset the events screen through a fragment result.
 */
package com.dranotix.tickets.common

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import com.dranotix.tickets.R
import com.dranotix.tickets.databinding.TicketsFragmentErrorViewBinding
import com.dranotix.tickets.eventlist.AccountSwitchPresenter
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.login.TMLoginApi
import com.dranotix.tickets.login.config.TMLoginConfiguration
import com.dranotix.tickets.ticketssdk.TicketsSDKSingleton
import com.dranotix.tickets.util.CommonUtils
import com.dranotix.tickets.util.CountryHelper
import com.dranotix.tickets.util.TMTicketsThemeUtil
import java.util.LinkedHashMap
import java.util.Locale

/**
 * All input comes from the arguments Bundle under the companion keys: ERROR_TYPE chooses the entry
 * path, NOTIFICATION_INFO_STATE chooses the content, and the NOTIFICATION_INFO_3PE_* flags choose
 * the variant inside the third-party states.
 */
@StabilityInferred(parameters = 0)
class TmxNotificationInfoView : Fragment() {
    /**
     * Result of retryCallback; only REPLACE_WITH_EVENTS_FRAGMENT triggers any follow-up, while
     * NONE or a null result leave the screen as the click handler set it.
     */
    enum class AfterAction {
        NONE, REPLACE_WITH_EVENTS_FRAGMENT
    }

    /**
     * Starts as UNKNOWN but is overwritten from the arguments in onCreateView (ticket-details
     * path) and in onViewCreated; a missing or non-enum value casts to null, falls into the empty
     * else branch and is passed as null to retryCallback.
     */
    private var mNotificationInfoState: NotificationInfoState? = NotificationInfoState.UNKNOWN
    /**
     * Null when the argument is absent or zero, because Bundle.getInt returns 0 for a missing key
     * and onCreateView maps 0 to null.
     */
    private var statusCode: Int? = null
    /**
     * Error text read with statusCode and used as the second format argument of the generic-error
     * line.
     */
    private var description: String? = null
    /**
     * Assigned only inside the ticket-details action-bar block, so on any other path it stays null
     * and every titleView?.setText call becomes a no-op.
     */
    private var titleView:TextView? = null
    /**
     * Read only inside the ticket-details action-bar block of onCreateView, so on other entry
     * paths it stays false even when the argument is set.
     */
    private var mIsMobileTransfer: Boolean = false
   /**
    * Assigned in onCreateView; every view getter below reaches the layout through this field.
    */
   private var _binding: TicketsFragmentErrorViewBinding? = null
    /**
     * Throws a NullPointerException when used before onCreateView has assigned _binding.
     */
    private val binding get() = _binding!!
    private val errorStateImageView
        get() = binding.ticketsIvErrorState
    /**
     * Created on first use in onCreateView and bound to whatever activity the fragment has at that
     * moment.
     */
    private val accountSwitchPresenter: AccountSwitchPresenter by lazy {
        AccountSwitchPresenter(activity)
    }
    /**
     * Passed as a Serializable under NOTIFICATION_INFO_STATE; Kotlin enums are Serializable, so
     * getSerializable plus a safe cast restores it.
     */
    enum class NotificationInfoState {
        OFFLINE_ERROR, ZERO_TICKETS_ERROR, GENERIC_ERROR, VOIDED_ORDER_ERROR, PAST_EVENT_EMPTY_TICKET, RESALE_LIST_PRICE_INFO, DUAL_LOGIN_ERROR_FATAL, DUAL_LOGIN_ERROR_APIGEE, DUAL_LOGIN_ERROR_JS, THIRD_PARTY_TICKET_STATE_COMPLETED, THIRD_PARTY_TICKET_STATE_CONFIRMED, THIRD_PARTY_TICKET_STATE_TICKET_NOTIFICATION, OBSOLETE_MODERN_ACCOUNTS_LOGIN, UNKNOWN
    }

    /**
     * set the retry callback, if not set, tapping the retry button does nothing
     * retry callback will call with the notificationStateInfo, which indicates the error or message function is for
     * if retry successfully, return AfterAction, if not just return null
     */
    var retryCallback: ((NotificationInfoState?) -> AfterAction?)? = null
    /**
     * Inflates the layout and decides the chrome from the ERROR_TYPE argument; content that
     * depends on the state is filled later in onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        _binding = TicketsFragmentErrorViewBinding.inflate(layoutInflater, container, false)
        val view = binding.root
        // Each flag compares ERROR_TYPE with one constant; a missing key yields the empty default
        // and null arguments yield null, so both give false.
        val isFromTicketDetails = (arguments
            ?.getString(ERROR_TYPE, "") == ERROR_TICKETS_LIST)
        val isFromEventList = (arguments
            ?.getString(ERROR_TYPE, "") == ERROR_EVENT_LIST)
        val isFromDualLogin = (arguments
            ?.getString(ERROR_TYPE, "") == ERROR_DUAL_LOGIN)
        // The account-switch view is hidden when CommonUtils.checkIfTmApp returns true, when
        // entered from ticket details or dual login, or when the configured host environment is
        // UK; otherwise the presenter takes the view.
        if (CommonUtils.checkIfTmApp(context) || isFromTicketDetails || isFromDualLogin || (ConfigManager.getInstance(activity)
                .hostEnvironment == TicketsSDKSingleton.HostEnvironment.UK)
        ) {
            accountSwitchPresenter.hideView(view)
        } else {
            accountSwitchPresenter.takeView(view)
        }
        // ticket details view use action bar, which can control behavior of the status bar icons
        // for the error/message type screen, we just need the backwards arrow or cancel X to close module out of the details page
        if (isFromTicketDetails) {
            // The safe cast skips the whole block, including the reads of state and
            // mIsMobileTransfer, when the activity is not an AppCompatActivity or has no support
            // action bar.
            val actionBar = (activity as? AppCompatActivity)?.supportActionBar
            actionBar?.run {
                // Replacing displayOptions with DISPLAY_SHOW_CUSTOM alone clears the title and
                // home flags, so only the custom layout shows.
                displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM
                setDisplayShowCustomEnabled(true)
                setCustomView(R.layout.tickets_tickets_action_bar)
                // Inside apply the receiver is the custom view, so findViewById searches the
                // action-bar layout and the fragment's context needs the qualified
                // this@TmxNotificationInfoView.
                customView.apply {
                    titleView = findViewById<TextView>(R.id.tickets_actionbar_title)
                    val textColor = TMTicketsThemeUtil.getTheme(this@TmxNotificationInfoView.context).color
                    titleView?.setTextColor(textColor)
                    // The state is read here already, before onViewCreated, because the
                    // close-or-back icon below depends on it.
                    mNotificationInfoState = arguments
                        ?.getSerializable(NOTIFICATION_INFO_STATE) as? NotificationInfoState

                    mIsMobileTransfer = arguments?.getBoolean(
                        NOTIFICATION_INFO_3PE_IS_MOBILE_TRANSFER, false
                    ) ?: false
                    // True only for the three third-party ticket states; the non-short-circuit or
                    // is harmless here because each operand is a plain comparison.
                    val isShowCloseButton: Boolean =
                        (mNotificationInfoState ==
                                NotificationInfoState.THIRD_PARTY_TICKET_STATE_COMPLETED) or
                                (mNotificationInfoState ==
                                        NotificationInfoState.THIRD_PARTY_TICKET_STATE_CONFIRMED) or
                                (mNotificationInfoState ==
                                        NotificationInfoState.THIRD_PARTY_TICKET_STATE_TICKET_NOTIFICATION)

                    val ivBackArrow = findViewById<ImageView>(R.id.tickets_action_bar_back)

                    // Example: THIRD_PARTY_TICKET_STATE_CONFIRMED without mobile transfer shows
                    // the cancel icon; the same state with mIsMobileTransfer true, or any other
                    // state, shows the back arrow.
                    val buttonDrawable = ContextCompat.getDrawable(
                        this@TmxNotificationInfoView.requireContext(),
                        if (isShowCloseButton && !mIsMobileTransfer) {
                            R.drawable.tickets_ic_cancel_white
                        } else {
                            R.drawable.tickets_ic_arrow_back
                        }
                    )
                    // Tinting with the theme color keeps the button the same color as the title
                    // text.
                    buttonDrawable?.let { DrawableCompat.setTint(it, textColor) }
                    ivBackArrow.apply {
                        setImageDrawable(buttonDrawable)
                        // The click is routed through the activity's back handling, so whatever
                        // that does (normally closing this screen) also happens here.
                        setOnClickListener {
                            activity?.let {
                                if (it is ComponentActivity) {
                                    it.onBackPressed()
                                }
                            }
                        }
                    }
                }
            }
        }
        // status code and description are shown by the generic error state
        if (isFromTicketDetails || isFromEventList) {
            // Read for both the ticket-list and event-list paths. Example: a Bundle without
            // "statusCode" gives 0, which is stored as null; a value of 500 is stored as 500.
            val code = arguments?.getInt("statusCode")
            this.statusCode = if (code != 0) code else null
            this.description = arguments?.getString("description")
        }
        return view
    }

    /**
     * These getters re-read the binding on each call, so they are valid only after onCreateView.
     */
    private val mTvErrorDetails
        get() = binding.ticketsTvErrorDetails
    private val mTvErrorMessage
        get() = binding.ticketsTvErrorMessage
    private val mBtnRetry
        get() = binding.ticketsBtnRetry
    private val mTvStatusCode
        get() = binding.ticketsTvStatusCodeId
    private val mRetryProgress
        get() = binding.ticketsRetryProgress

    /**
     * Fills the screen for the state in the arguments; each when branch sets its own image, texts
     * and button visibility, and the retry listener is attached at the end whatever the state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val intent = arguments
        val mContext: Activity? = activity
        // Without an activity or arguments no content is set, though the retry listener below is
        // still attached.
        if ((mContext != null) && (intent != null)) {

            // Read again here because the ticket-details block in onCreateView may have been
            // skipped.
            mNotificationInfoState = intent.getSerializable(NOTIFICATION_INFO_STATE)
                    as? NotificationInfoState

            // Insertion order is kept, so links are applied in the order added; a repeated link
            // text overwrites the earlier URL.
            val linkUrlPairs: MutableMap<String, String> = LinkedHashMap()
            // Shared by the third-party branches; each appends its text and then has spans applied
            // to it.
            val spannableString = SpannableStringBuilder()

            when (mNotificationInfoState) {
                // States that offer nothing to retry hide the retry button.
                NotificationInfoState.VOIDED_ORDER_ERROR -> {
                    errorStateImageView.setImageResource(R.drawable.tickets_icon_voided_tickets)
                    mTvErrorMessage!!.setText(R.string.tickets_tmx_error_view_voided_order_error)
                    mBtnRetry!!.visibility = View.GONE
                }
                NotificationInfoState.PAST_EVENT_EMPTY_TICKET -> {
                    errorStateImageView.setImageResource(R.drawable.tickets_icon_voided_tickets)
                    mTvErrorMessage!!.setText(R.string.tickets_tmx_error_view_past_event_empty_tickets)
                    mBtnRetry!!.visibility = View.GONE
                }
                NotificationInfoState.OFFLINE_ERROR -> {
                    errorStateImageView.setImageResource(R.drawable.tickets_connection_error_icon)
                    mTvErrorMessage!!.setText(R.string.tickets_tmx_error_view_offline_error)
                    mBtnRetry!!.setText(R.string.tickets_tmx_error_view_button_try_again)
                }
                // The only branch that explicitly makes both the retry button and the details text
                // visible.
                NotificationInfoState.ZERO_TICKETS_ERROR -> {
                    errorStateImageView.setImageResource(R.drawable.tickets_icon_find)
                    mTvErrorMessage!!.text = getZeroTicketsText()
                    mBtnRetry!!.setText(R.string.tickets_tmx_error_view_button_refresh)
                    mBtnRetry!!.visibility = View.VISIBLE
                    mTvErrorDetails!!.setText(R.string.tickets_tmx_error_view_zero_tickets_detail)
                    mTvErrorDetails!!.visibility = View.VISIBLE
                }
                // Shows the status-code line formatted from generic_error with statusCode and
                // description, as read in onCreateView for the ticket-list and event-list paths.
                NotificationInfoState.GENERIC_ERROR -> {
                    mTvStatusCode!!.visibility = View.VISIBLE
                    if (statusCode == null || statusCode != 0) {
                        mTvStatusCode!!.text =
                            getString(R.string.generic_error, statusCode, description)
                    }
                    errorStateImageView.setImageResource(R.drawable.tickets_icon_something_wrong)
                    mTvErrorMessage!!.setText(R.string.tickets_tmx_error_view_generic_error)
                    mBtnRetry!!.setText(R.string.tickets_tmx_error_view_button_try_again)
                }
                // The three dual-login states share the generic-error look without the status-code
                // line.
                NotificationInfoState.DUAL_LOGIN_ERROR_FATAL, NotificationInfoState.DUAL_LOGIN_ERROR_APIGEE, NotificationInfoState.DUAL_LOGIN_ERROR_JS -> {
                    errorStateImageView.setImageResource(R.drawable.tickets_icon_something_wrong)
                    mTvErrorMessage!!.setText(R.string.tickets_tmx_error_view_generic_error)
                    mBtnRetry!!.setText(R.string.tickets_tmx_error_view_button_try_again)
                }
                // The retry button is relabeled as logout; the action itself comes from
                // retryCallback, which receives this state.
                NotificationInfoState.OBSOLETE_MODERN_ACCOUNTS_LOGIN -> {
                    errorStateImageView.setImageResource(R.drawable.tickets_ticket_exclamation_grey_bg_icon)
                    mTvErrorMessage!!.setText(R.string.tickets_tmx_error_view_obsolete_modern_accounts_login)
                    mBtnRetry!!.setText(R.string.tickets_logout)
                }
                // Four variants, checked in order isUps, isFlashSeat, mIsMobileTransfer, then the
                // default; the first true flag wins even when several are set.
                NotificationInfoState.THIRD_PARTY_TICKET_STATE_COMPLETED -> {
                    // The two-argument getString returns "-" when the key is missing or holds
                    // null.
                    val ticket3PETrackingNumber = intent.getString(
                        NOTIFICATION_INFO_3PE_UPS_TRACKING_NUMBER,
                        "-"
                    )
                    val ticket3PETrackingUrl = intent.getString(
                        NOTIFICATION_INFO_3PE_UPS_TRACKING_URL, ""
                    )
                    val textResourceId: Int
                    val titleTextResourceId: Int
                    val isFlashSeat =
                        intent.getBoolean(NOTIFICATION_INFO_3PE_IS_FLASH_SEAT, false)
                    val isUps = intent.getBoolean(NOTIFICATION_INFO_3PE_IS_UPS, false)
                    if (isUps) {
                        titleTextResourceId = R.string.tickets_tracking_info
                        textResourceId = R.string.tickets_tracking_information
                        val str = mContext.getString(
                            R.string.tickets_third_party_ticket_notification_ups_complete_text,
                            ticket3PETrackingNumber
                        )
                        spannableString.append(str)
                        // The tracking number itself becomes the link text; a URL with neither an
                        // http nor https prefix gets no span from modifySpannableString.
                        linkUrlPairs[ticket3PETrackingNumber!!] = ticket3PETrackingUrl!!
                        modifySpannableString(spannableString, linkUrlPairs)
                    } else if (isFlashSeat) {
                        titleTextResourceId = R.string.tickets_more_info
                        textResourceId =
                            R.string.tickets_third_party_ticket_notification_flash_seats_complete_message
                        val linktext1 =
                            getString(R.string.tickets_third_party_ticket_notification_flash_seats_complete_link1)
                        val linkText2 =
                            getString(R.string.tickets_third_party_ticket_notification_flash_seats_complete_link2)
                        val str = getString(
                            R.string.tickets_third_party_ticket_notification_flash_seats_complete_text,
                            linktext1,
                            linkText2
                        )
                        spannableString.append(str)

                        // A missing event source casts to null, which isCurrentUserCanadian passes
                        // on to CountryHelper.
                        val eventSourceIntent =
                            intent.getSerializable(NOTIFICATION_INFO_EVENT_SOURCE) as EventSource?
                        var helpCenterHyperLink = if (isCurrentUserCanadian(eventSourceIntent)) {
                            "https://help.ticketmaster.ca/s/article/resale?language=FR"
                        } else {
                            "https://help.dranotix.com/s/article/resale"
                        }

                        // Locale toString uses an underscore, while the query needs a hyphen.
                        // Example: default locale en_US on the non-Canadian branch gives a URL
                        // ending "resale?lang=en-US".
                        val languageTemp = Locale.getDefault().toString()
                        helpCenterHyperLink += "?lang=${languageTemp.replace(
                            "_", "-"
                        )}"
                        // The app: prefix makes modifySpannableString open the installed app or
                        // its store page instead of a web page.
                        linkUrlPairs[linktext1] = "app:com.flashseats.v2"
                        linkUrlPairs[linkText2] = helpCenterHyperLink
                        modifySpannableString(spannableString, linkUrlPairs)
                    } else if (mIsMobileTransfer) {
                        textResourceId =
                            R.string.tickets_third_party_mobile_transfer_ticket_completed_more_info_title
                        var text: String? = intent.getString(
                            NOTIFICATION_INFO_DETAILS_TEXT, ""
                        )

                        var url: String?
                        var linkText: String?
                        val tmxNotificationInfoViewHelper = TmxNotificationInfoViewHelper()
                        // collect every link of the dynamic text until no anchor tag is left
                        do {
                            url = tmxNotificationInfoViewHelper.getUrlFromDynamicString(text)
                            linkText = tmxNotificationInfoViewHelper.getMessageLink(text)
                            text = tmxNotificationInfoViewHelper.removeHtmlFromDynamicString(
                                text, linkText
                            )
                            linkUrlPairs[linkText!!] = url!!
                        } while (text!!.contains(LINK_TAG_PREFIX))
                        spannableString.append(text)

                        val linkText2 =
                            getString(R.string.tickets_third_party_ticket_notification_flash_seats_complete_link2)
                        val str = getString(
                            R.string.tickets_third_party_mobile_transfer_completed_more_info_text,
                            linkText2
                        )
                        // The fixed help-center sentence is separated from the dynamic text by a
                        // blank line, and its link text is mapped to the help-center URL below.
                        spannableString.append("\n\n").append(str)

                        val eventSourceIntent =
                            intent.getSerializable(NOTIFICATION_INFO_EVENT_SOURCE) as EventSource?
                        val helpCenterHyperLink =
                            getTicketNotificationHelpCenterUrl(
                                eventSourceIntent
                            )
                        linkUrlPairs[linkText2] = helpCenterHyperLink
                        modifySpannableString(spannableString, linkUrlPairs)
                        // -1 marks "no title"; the check below clears the action-bar title instead
                        // of setting a resource.
                        titleTextResourceId = -1
                    } else {
                        titleTextResourceId =
                            R.string.tickets_where_can_I_see_my_seat_info
                        textResourceId = R.string.tickets_your_seat_info_is_on_the_pdf
                        spannableString.append(getString(R.string.tickets_your_seats_ready))
                    }

                    if (titleTextResourceId != -1)
                        titleView?.setText(titleTextResourceId)
                    else
                        titleView?.setText("")



                    // Only the isUps variant gets the delivery icon; every other variant gets the
                    // ticket icon.
                    if (isUps) {
                        errorStateImageView.setImageResource(R.drawable.tickets_ups_delivery_icon)
                    } else {
                        errorStateImageView.setImageResource(R.drawable.tickets_ic_ticket_icon_bg)
                    }
                    // textResourceId holds the main heading chosen by the variant above.
                    mTvErrorMessage!!.setText(textResourceId)

                    mTvErrorDetails!!.text = spannableString


                    // LinkMovementMethod is needed for URLSpan and click spans to react to taps in
                    // a TextView.
                    mTvErrorDetails!!.movementMethod = LinkMovementMethod.getInstance()
                    mTvErrorDetails!!.setLinkTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.tickets_tm_brand_blue
                        )
                    )
                    // Multi-line link text reads from the start edge rather than centered.
                    mTvErrorDetails!!.gravity = Gravity.START

                    mTvErrorDetails!!.visibility = View.VISIBLE
                    mBtnRetry!!.visibility = View.GONE

                }
                // Confirmed state: isFlashSeat or isUps build the two-link text and mobile
                // transfer builds a one-link text. The title, details and message below check
                // isFlashSeat or mIsMobileTransfer, so with isUps alone they use the plain
                // seat-explanation strings.
                NotificationInfoState.THIRD_PARTY_TICKET_STATE_CONFIRMED -> {
                    val isFlashSeat =
                        intent.getBoolean(NOTIFICATION_INFO_3PE_IS_FLASH_SEAT, false)
                    val isUps = intent.getBoolean(NOTIFICATION_INFO_3PE_IS_UPS, false)
                    if (isFlashSeat || isUps) {
                        errorStateImageView.setImageResource(R.drawable.tickets_ic_ticket_icon_bg)
                        val linkText1 =
                            getString(R.string.tickets_third_party_ticket_progress_flash_seats_link1)
                        val linkText2 =
                            getString(R.string.tickets_third_party_ticket_progress_flash_seats_link2)
                        val str = getString(
                            R.string.tickets_third_party_ticket_progress_flash_seats_text,
                            linkText1,
                            linkText2
                        )
                        spannableString.append(str)

                        val eventSourceIntent =
                            intent.getSerializable(NOTIFICATION_INFO_EVENT_SOURCE) as EventSource?
                        val helpCenterHyperLink =
                            getTicketNotificationHelpCenterUrl(eventSourceIntent)
                        linkUrlPairs[linkText1] = "app:com.flashseats.v2"
                        linkUrlPairs[linkText2] = helpCenterHyperLink
                        modifySpannableString(spannableString, linkUrlPairs)
                    } else if (mIsMobileTransfer) {
                        errorStateImageView.setImageResource(R.drawable.tickets_ic_ticket_icon_bg)
                        val linkText =
                            getString(R.string.tickets_third_party_ticket_progress_flash_seats_link2)
                        val str =
                            getString(
                                R.string.tickets_third_party_mobile_transfer_ticket_progress_text,
                                linkText
                            )
                        spannableString.append(str)

                        val eventSourceIntent =
                            intent.getSerializable(NOTIFICATION_INFO_EVENT_SOURCE) as EventSource?
                        val helpCenterHyperLink =
                            getTicketNotificationHelpCenterUrl(eventSourceIntent)
                        linkUrlPairs[linkText] = helpCenterHyperLink
                        modifySpannableString(spannableString, linkUrlPairs)
                    } else {
                        errorStateImageView.setImageResource(R.drawable.tickets_seat_icon_bg)
                    }
                    titleView?.setText(if (isFlashSeat or mIsMobileTransfer) R.string.tickets_more_info else R.string.tickets_why_dont_I_have_a_seat)
                    mTvErrorDetails!!.text = if (isFlashSeat or mIsMobileTransfer) {
                        spannableString
                    } else {
                        getString(R.string.tickets_once_ready_you_can_view_your_seat_number_on_the_ticket)
                    }
                    mTvErrorDetails!!.movementMethod = LinkMovementMethod.getInstance()
                    mTvErrorDetails!!.setLinkTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.tickets_tm_brand_blue
                        )
                    )
                    mTvErrorDetails!!.gravity = Gravity.START
                    mTvErrorDetails!!.visibility = View.VISIBLE
                    mTvErrorMessage!!.setText(if (isFlashSeat || mIsMobileTransfer) R.string.tickets_third_party_ticket_progress_flash_seats_message else R.string.tickets_your_seats_are_on_the_way)
                    mBtnRetry!!.visibility = View.GONE
                }
                // Ticket-notification state: the image is set after the branches, based on isUps,
                // and the error-message text is set only in the default branch.
                NotificationInfoState.THIRD_PARTY_TICKET_STATE_TICKET_NOTIFICATION -> {
                    val isFlashSeat =
                        intent.getBoolean(NOTIFICATION_INFO_3PE_IS_FLASH_SEAT, false)
                    val isUps = intent.getBoolean(NOTIFICATION_INFO_3PE_IS_UPS, false)
                    if (isFlashSeat || isUps) {
                        val linkText =
                            getString(R.string.tickets_third_party_ticket_notification_flash_seats_link_text)
                        val str =
                            getString(
                                R.string.tickets_third_party_ticket_notification_flash_seats_text,
                                linkText
                            )
                        val eventSourceIntent =
                            intent.getSerializable(NOTIFICATION_INFO_EVENT_SOURCE) as EventSource?
                        val helpCenterHyperLink =
                            getTicketNotificationHelpCenterUrl(eventSourceIntent)
                        // The lang parameter is joined with "&" when the URL already has a query
                        // and with "?" otherwise. Example: the Canadian URL with its language
                        // query and locale fr_CA gets "&lang=fr-CA"; the other URL with en_US gets
                        // "?lang=en-US".
                        val languageTemp = Locale.getDefault().toString()
                        val url =
                            "$helpCenterHyperLink${if (helpCenterHyperLink.contains("?")) "&" else "?"}lang=${languageTemp.replace("_", "-")}"

                        spannableString.append(str)
                        linkUrlPairs[linkText] = url
                        modifySpannableString(spannableString, linkUrlPairs)
                    } else if (mIsMobileTransfer) {
                        errorStateImageView.setImageResource(R.drawable.tickets_ic_ticket_icon_bg)
                        val linkText =
                            getString(R.string.tickets_third_party_mobile_transfer_delayed_link)
                        val str =
                            getString(
                                R.string.tickets_third_party_mobile_transfer_ticket_delayed_more_info_content,
                                linkText
                            )
                        spannableString.append(str)

                        val eventSourceIntent =
                            intent.getSerializable(NOTIFICATION_INFO_EVENT_SOURCE) as EventSource?
                        val helpCenterHyperLink =
                            getTicketNotificationHelpCenterUrl(eventSourceIntent)
                        linkUrlPairs[linkText] = helpCenterHyperLink
                        modifySpannableString(spannableString, linkUrlPairs)
                    } else {
                        // Default variant: the message and a contact-page link pair are set, and
                        // the text is shown through the shared details code below.
                        mTvErrorMessage!!.setText(R.string.tickets_your_seats_are_on_the_way)
                        val httpurl =
                            "http://www.dranotix.com/h/customer-service.html?tm_link=help_nav_4_contact"
                        val linkText =
                            getString(R.string.tickets_third_party_ticket_notification_state_message_second_part)
                        val str =
                            getString(
                                R.string.tickets_third_party_ticket_notification_state_message_first_part,
                                linkText
                            )

                        spannableString.append(str)
                        linkUrlPairs[linkText] = httpurl
                    }
                    mTvErrorDetails!!.text = spannableString
                    mTvErrorDetails!!.movementMethod = LinkMovementMethod.getInstance()
                    mTvErrorDetails!!.setLinkTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.tickets_tm_brand_blue
                        )
                    )
                    mTvErrorDetails!!.gravity = Gravity.START
                    mTvErrorDetails!!.visibility = View.VISIBLE
                    titleView?.setText(if (isFlashSeat or mIsMobileTransfer) R.string.tickets_more_info else R.string.tickets_why_dont_I_have_a_seat)
                    // isUps selects the exclamation icon; flash-seat, mobile-transfer and default
                    // variants share the ticket icon.
                    val imageResource = if (isUps) {
                        R.drawable.tickets_ticket_exclamation_grey_bg_icon
                    } else {
                        R.drawable.tickets_ic_ticket_icon_bg
                    }
                    errorStateImageView.setImageResource(imageResource)

                    // Holds a visibility value, not a string: the heading is hidden only for flash
                    // seats.
                    val stringResource = if (isFlashSeat){
                        View.GONE
                    }else{
                        View.VISIBLE
                    }
                    mTvErrorMessage!!.visibility = stringResource
                    mBtnRetry!!.visibility = View.GONE
                }
                // This state sets the activity's own title instead of titleView.
                NotificationInfoState.RESALE_LIST_PRICE_INFO -> {
                    mContext.setTitle(R.string.tickets_about_ticket_sell_price)
                    mTvErrorDetails!!.visibility = View.VISIBLE
                    mTvErrorDetails!!.setText(R.string.tickets_buyers_fee_and_commission_explanation)
                    errorStateImageView.setImageResource(R.drawable.tickets_ic_ticket_icon_bg)
                    mTvErrorMessage!!.setText(R.string.tickets_buyers_fee_and_commission)
                    mBtnRetry!!.visibility = View.GONE
                }
                else -> {}
            }
        }
        // With no retryCallback the tap does nothing. Otherwise the button is hidden and the
        // progress indicator shown before the callback runs synchronously on the click. Only
        // REPLACE_WITH_EVENTS_FRAGMENT leads to a follow-up; any other result leaves the progress
        // indicator in place.
        mBtnRetry!!.setOnClickListener {
            if (retryCallback != null) {
                mBtnRetry!!.visibility = View.GONE
                mRetryProgress!!.visibility = View.VISIBLE
                when (retryCallback?.invoke(mNotificationInfoState)) {
                    AfterAction.REPLACE_WITH_EVENTS_FRAGMENT -> {
                        replaceEventsFragment()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Posts an empty result under "reset_event_fragment" for a listener on the parent fragment
     * manager. The isAdded check matters because setFragmentResult needs a fragment manager, which
     * a detached fragment does not have.
     */
    private fun replaceEventsFragment() {
        if (isAdded) {
            setFragmentResult(
                "reset_event_fragment", bundleOf(),
            )
        }
    }

    /**
     * Applies one link per pair: http and https URLs get a URLSpan, app: URLs get a click span
     * that opens an app, and any other URL is skipped.
     */
    private fun modifySpannableString(
        stringBuffer: SpannableStringBuilder,
        linkUrlPairs: Map<String, String>
    ) {
        for ((linkText, url) in linkUrlPairs) {
            when {
                url.startsWith(LINK_PREFIX_HTTP) || url.startsWith(LINK_PREFIX_HTTPS) -> {
                    addSpannableWithUrl(
                        stringBuffer,
                        linkText,
                        url
                    )
                }
                url.startsWith(LINK_PREFIX_APP) -> {
                    // Drops the four-character "app:" prefix. Example: "app:com.example.pkg"
                    // becomes the package name "com.example.pkg".
                    val identifier = url.substring(4)
                    // opens the app when installed, otherwise its store page
                    CommonUtils.addSpannableWithClick(stringBuffer, linkText) {
                        if (CommonUtils.isAppInstalled(requireContext(), identifier)) {
                            CommonUtils.launchApplication(requireContext(), identifier)
                        } else {
                            // A device with no handler for the VIEW intent throws
                            // ActivityNotFoundException, which is caught so the tap is silently
                            // ignored.
                            try {
                                startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=$identifier")
                                    )
                                )
                            } catch (activityNotFoundException: ActivityNotFoundException) {
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Uses CountryHelper's answer first: -1 means it could not decide, so the device locale's
     * country is compared with "CA" ignoring case; any other result counts as Canadian only when
     * it is 1.
     */
    private fun isCurrentUserCanadian(source: EventSource?): Boolean {
        val found = CountryHelper.isCountryMatches(context, "CA", source)
        return if (found != -1) {
            found == 1
        } else {
            val currentCountry = Locale.getDefault().country
            currentCountry.equals("CA", ignoreCase = true)
        }
    }

    /**
     * Uses the team-specific text when the team name is non-empty and either the attraction id or
     * the venue id is non-empty; both inner branches produce the same string. Otherwise, including
     * for null values, the generic zero-tickets text is returned.
     */
    private fun getZeroTicketsText(): String {
        val configuration: TMLoginConfiguration =
            ConfigManager.getInstance(activity).getLoginConfiguration(
                TMLoginApi.BackendName.ARCHTICS
            )
        if (configuration.getSportTeamName()?.isNotEmpty() == true) {
            if (configuration.getAttractionId()?.isNotEmpty() == true) {
                return getString(
                    R.string.tickets_tmx_error_view_zero_tickets_error_team,
                    configuration.getSportTeamName()
                )
            } else if (configuration.getVenueId()?.isNotEmpty() == true) {
                return getString(
                    R.string.tickets_tmx_error_view_zero_tickets_error_team,
                    configuration.getSportTeamName()
                )
            }
        }
        return getString(R.string.tickets_tmx_error_view_zero_tickets_error)
    }

    /**
     * Links only the first occurrence of linkText, which must appear in the builder. Replacing
     * underscores with spaces keeps the length, so start and end stay valid. Example:
     * "Help_Center" at index 10 becomes "Help Center" spanning 10 to 21; EXCLUSIVE_EXCLUSIVE keeps
     * text inserted at either edge out of the link.
     */
    private fun addSpannableWithUrl(
        builder: SpannableStringBuilder,
        linkText: String,
        linkUrl: String
    ) {
        val start = builder.toString().indexOf(linkText)
        val end = start + linkText.length
        builder.replace(start, end, linkText.replace("_", " "))
        builder.setSpan(URLSpan(linkUrl), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Picks the help-center URL by the same country check as isCurrentUserCanadian, with no
     * language parameter added.
     */
    private fun getTicketNotificationHelpCenterUrl(source: EventSource?): String {
        val isCa = isCurrentUserCanadian(
            source
        )
        return if (isCa) {
            "https://help.ticketmaster.ca/s/article/resale?language=FR"
        } else {
            "https://help.dranotix.com/s/article/resale"
        }
    }

    /**
     * Argument keys shared with callers that build the Bundle, plus the link prefixes used
     * internally.
     */
    companion object {
        const val ERROR_TYPE = "error_type_key"
        const val ERROR_DUAL_LOGIN = "dual_login_error"
        const val ERROR_TICKETS_LIST = "tickets_list_error"
        const val ERROR_EVENT_LIST = "event_list_error"

        /**
         * With null args the arguments stay unset, so every ERROR_TYPE flag is false and
         * onViewCreated leaves the content unset.
         */
        @JvmStatic
        fun newInstance(args: Bundle?): TmxNotificationInfoView {
            val fragment = TmxNotificationInfoView()
            args?.let { fragment.arguments = it }
            return fragment
        }

        const val NOTIFICATION_INFO_EVENT_SOURCE = "notification_info_event_source"
        const val NOTIFICATION_INFO_STATE = "notification_info_state_key"
        const val NOTIFICATION_INFO_3PE_UPS_TRACKING_NUMBER =
            "notification_info_3pe_ups_tracking_number"
        const val NOTIFICATION_INFO_3PE_UPS_TRACKING_URL =
            "notification_info_3pe_ups_tracking_url"
        const val NOTIFICATION_INFO_3PE_IS_UPS = "notification_info_3pe_is_ups"
        const val NOTIFICATION_INFO_3PE_IS_FLASH_SEAT = "notification_info_3pe_is_flash_seat"
        const val NOTIFICATION_INFO_3PE_IS_MOBILE_TRANSFER =
            "notification_info_3pe_is_mobile_transfer"
        const val NOTIFICATION_INFO_DETAILS_TEXT = "notification_info_details_text"

        /**
         * Prefixes checked with startsWith in modifySpannableString; the app prefix's length is
         * what substring(4) strips.
         */
        private const val LINK_PREFIX_APP = "app:"
        private const val LINK_PREFIX_HTTP = "http:"
        private const val LINK_PREFIX_HTTPS = "https:"
        /**
         * Opening of an anchor tag; while the dynamic text still contains it, the mobile-transfer
         * loop extracts another link.
         */
        private const val LINK_TAG_PREFIX = "<a"
    }
}
