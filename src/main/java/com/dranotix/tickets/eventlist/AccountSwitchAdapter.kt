/*
 * Supplies a ListView with one row per related account, followed by a trailing row that prompts
 * login for the missing account type. getCount sizes the list from the config switch and from
 * which member infos are present. getView sends each position to bindRelatedItem or bindLastItem.
 * Rows are recycled through a ViewHolder kept in the view tag, so each bind resets every child it
 * changes.
 */
package com.dranotix.tickets.eventlist

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import com.dranotix.tickets.R
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.login.UserInfoManager
import com.dranotix.tickets.util.BrandLogoHelper

/**
 * currentAccount is matched against member ids to choose the highlighted row; shouldHideTMCell
 * turns the trailing row into a blank view.
 */
internal class AccountSwitchAdapter(
    private val context: Context,
    private val accountSwitchItems: List<AccountSwitchItem>,
    private val currentAccount: String?,
    private val archticsUserInfo: UserInfoManager.MemberInfo?,
    private val hostUserInfo: UserInfoManager.MemberInfo?,
    private val shouldHideTMCell: Boolean) : BaseAdapter() {

    companion object {
        const val TEAM_ICON_SIZE = 32
        private const val RELATED_ITEM_INDENT = 24
        private const val BLACK_COLOR = 0
        /**
         * Masking keeps black's RGB and caps alpha at 0x22, giving 0x22000000, about 13% opaque.
         */
        private const val BLACK_COLOR_WITH_ALPHA = Color.BLACK and 0x22FFFFFF // 13% black
    }

    private data class ViewHolder(
        val view: View,
        val accountNameWrapper: LinearLayout? = view.findViewById(R.id.tickets_account_switch_name_wrapper),
        val index: Int = 0,
        val isDefault: View? = view.findViewById(R.id.tickets_account_switch_default),
        val hostIcon: ImageView? = view.findViewById(R.id.tickets_switch_account_selector_image_host),
        val archticsIcon: ImageView? = view.findViewById(R.id.tickets_switch_account_selector_image_archtics),
        val itemBackground: LinearLayout? = view.findViewById(R.id.tickets_account_switch_background))

    private val configManager by lazy { ConfigManager.getInstance(context) }
    /**
     * Read once at construction; with switching disabled, no related rows show even when items are
     * passed in.
     */
    private val accountItemsCount = if (configManager.isAccountSwitchEnabled) accountSwitchItems.size else 0
    private val layoutInflater: LayoutInflater by lazy { LayoutInflater.from(context) }

    override fun getItem(position: Int): AccountSwitchItem = accountSwitchItems[position]

    override fun getItemId(i: Int) = i.toLong()

    /**
     * The login row is added unless both member infos are present; e.g. 3 items, switching on,
     * only host logged in gives 4 rows, with position 3 as the login row.
     */
    override fun getCount(): Int = accountItemsCount +
            when (archticsUserInfo != null && hostUserInfo != null) {
                true -> 0
                else -> 1}

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View? {
        /**
         * To reuse view in List View
         * If the convertView holds a ViewHolder, then we will reuse it.
         * Otherwise, we inflate the layout and create a ViewHolder to store the view's references
         * Finally, if there is no last item to show, then return an empty view
        */
        val viewHolder = when (convertView == null || convertView.tag !is ViewHolder) {
            true -> ViewHolder(layoutInflater.inflate(
                R.layout.tickets_view_item_account_switcher, viewGroup, false), index = position)
            false -> convertView.tag as ViewHolder}
        // Storing the holder in the tag is what lets a later getView call reuse this row.
        viewHolder.view.tag = viewHolder
        return when {
            position < accountItemsCount -> bindRelatedItem(position, viewHolder)
            hostUserInfo != null && archticsUserInfo != null -> viewHolder.view // Both accounts logged in
            shouldHideTMCell -> View(context) // Ticketmaster cell is hidden
            else -> bindLastItem(convertView, viewHolder) ?:  // Add login text at the end
                View(context) // return empty view
        }
    }

    private fun bindRelatedItem(position: Int, viewHolder: ViewHolder): View {
        val currentItem = getItem(position)
        // Related rows are indented; bindLastItem resets the padding because recycled views keep
        // it.
        viewHolder.accountNameWrapper?.setPadding(RELATED_ITEM_INDENT, 0, 0, 0)
        // Highlighted when no account is chosen and the item is flagged current, or when it is
        // unflagged, named and its member id equals currentAccount; e.g. currentAccount "A1"
        // highlights an unflagged named item with id "A1".
        viewHolder.itemBackground?.setBackgroundColor(
            when ((currentAccount == null && currentItem.memberRelatedAccount.mIsCurrent) ||
                (!currentItem.memberRelatedAccount.mIsCurrent
                        && currentItem.memberRelatedAccount.mName != null
                        && currentAccount == currentItem.memberRelatedAccount.mMemberId)) {
                true -> BLACK_COLOR_WITH_ALPHA
                else -> Color.TRANSPARENT
            })
        viewHolder.accountNameWrapper?.addItem(currentItem)
        // The returned drawable fills the Archtics icon and makes it visible.
        BrandLogoHelper.loadBrandLogoImage(context, TEAM_ICON_SIZE) {
            viewHolder.archticsIcon?.apply {
                setImageDrawable(it)
                visibility = View.VISIBLE
            }
        }
        // The host icon marks only the default account, and only while a host member is logged in.
        viewHolder.hostIcon?.visibility = when(currentItem.memberRelatedAccount.mIsDefault
                && isHostLoggedIn()) {
            true -> View.VISIBLE
            false -> View.GONE}
        viewHolder.isDefault?.visibility = when(!currentItem.memberRelatedAccount.mIsDefault) {
            true -> View.GONE
            false -> View.VISIBLE}
        return viewHolder.view
    }

    fun isHostLoggedIn():Boolean = hostUserInfo != null

    fun isArchticsLoggedIn():Boolean = archticsUserInfo != null

    private fun bindLastItem(convertView: View?, viewHolder: ViewHolder): View? {
        // The Ticketmaster label is used when Archtics is logged in, the team name when only the
        // host is, and null when neither is.
        val accountName: String? = when {
            archticsUserInfo != null -> {
                // Only Archtics logged in; both logged in
                // never reaches here, see the caller
                context.getString(R.string.tickets_ticketmaster)}

            hostUserInfo != null -> {
                // When only Host Log in
                ConfigManager.getInstance(context).teamDisplayName}
            else -> {
                // When neither is logged in
                null}}
        // check item should be Host
        viewHolder.hostIcon?.visibility = when(isHostLoggedIn()) {
            true -> View.VISIBLE
            false -> View.GONE}
        viewHolder.archticsIcon?.visibility = when(isArchticsLoggedIn()) {
            true -> View.VISIBLE
            false -> View.GONE}
        (if (isHostLoggedIn())
            viewHolder.hostIcon
        else
            if (isArchticsLoggedIn())
                viewHolder.archticsIcon
            else null)?.setImageResource(R.drawable.tickets_add_account)
        // Clears the highlight, indent and name views that a recycled related row may still hold.
        viewHolder.itemBackground?.setBackgroundColor(Color.TRANSPARENT)
        viewHolder.accountNameWrapper?.setPadding(0, 0, 0, 0)
        viewHolder.accountNameWrapper?.removeAllViews()
        viewHolder.accountNameWrapper?.addView(context.makeAccountSwithTextView(
            context.getString(R.string.tickets_login_to_team_account, accountName),
            R.dimen.tickets_text_size_body, R.color.black))
        viewHolder.isDefault?.visibility = View.GONE
        return viewHolder.view
    }
}
