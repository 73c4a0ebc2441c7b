/*
 * Builds the entries for an account switcher and renders one entry as a vertical stack of text
 * views. Each related account from the account details response becomes an item that carries the
 * same member email, name and phone. A null list instead falls back to one item built from the
 * Archtics member info, or from the host member info when the Archtics info is null. addItem
 * clears its layout before adding one text line per field.
 */
package com.dranotix.tickets.eventlist

import android.content.Context
import android.util.TypedValue
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.dranotix.tickets.R
import com.dranotix.tickets.login.TmxAccountDetailsResponseBody
import com.dranotix.tickets.login.UserInfoManager

internal fun TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.MemberRelatedAccount.mapToAccountSwitchItem(
    userInfoManager: UserInfoManager,
    archticsMemberInfo: UserInfoManager.MemberInfo?
): AccountSwitchItem {
    // Use the name and related account id provided by AccountDetails API.
    // If name not available, then fall back to the current member's related account.
    val name = mName?.takeIf { it.isNotBlank() }
        ?: userInfoManager.findRelatedAccount(userInfoManager.memberId)?.mName
        ?: ""
    // If archticsMemberInfo is null, name becomes a single space and not an empty string.
    // accountId comes from mMemberId through getArchticsAccountId and is "" when that call returns
    // null.
    return AccountSwitchItem(
        nickname = name,
        email = archticsMemberInfo?.email ?: "",
        name = "${archticsMemberInfo?.firstName ?: ""} ${archticsMemberInfo?.lastName ?: ""}",
        accountId = UserInfoManager.getArchticsAccountId(mMemberId) ?: "",
        phone = archticsMemberInfo?.phone ?: "",
        memberRelatedAccount = this,
    )
}

/**
 * Returns a list of exactly one item, with no nickname set, so addItem shows the name as its first
 * line.
 */
internal fun makeDefaultAccountSwitchItem(
    archticsMemberInfo: UserInfoManager.MemberInfo?,
    hostMemberInfo: UserInfoManager.MemberInfo?
): List<AccountSwitchItem> {
    // Name and email pick their source by which info object is non-null, not by blankness. A
    // non-null Archtics info with an empty email therefore gives an empty email, even when the
    // host info has one.
    val name = makeAccountSwitchName(archticsMemberInfo, hostMemberInfo)
    val email = makeAccountSwitchEmail(archticsMemberInfo, hostMemberInfo)
    // Phone and accountId do skip blank values. A blank Archtics phone falls back to the host
    // phone, and if both are blank or missing the field is null.
    val phone = archticsMemberInfo?.phone?.takeIf { it.isNotBlank() }
        ?: hostMemberInfo?.phone?.takeIf { it.isNotBlank() }
    val accountId = archticsMemberInfo?.localId?.takeIf { it.isNotBlank() }
        ?: hostMemberInfo?.localId?.takeIf { it.isNotBlank() }
    return listOf(AccountSwitchItem(email = email, name = name, accountId = accountId, phone = phone))
}

internal fun List<TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.MemberRelatedAccount>?.mapToAccountSwitchList(
    userInfoManager: UserInfoManager,
    archticsMemberInfo: UserInfoManager.MemberInfo?,
    hostMemberInfo: UserInfoManager.MemberInfo?
): List<AccountSwitchItem> {
    // Only a null list takes the default path. An empty list maps to an empty result with no
    // fallback item.
    return this?.map {
        it.mapToAccountSwitchItem(userInfoManager, archticsMemberInfo)
    } ?: makeDefaultAccountSwitchItem(archticsMemberInfo, hostMemberInfo)
}

/**
 * textSize is a dimension resource read as pixels, and textColor is a color resource id, not a
 * color value.
 */
fun Context.makeAccountSwithTextView(text: String, textSize: Int, textColor: Int): AppCompatTextView {
    return AppCompatTextView(this).apply {
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        setTextColor(ContextCompat.getColor(this@makeAccountSwithTextView, textColor))
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(textSize))
        setText(text)
    }
}

internal fun LinearLayout.addItem(accountSwitchItem: AccountSwitchItem) {
    // A blank or missing id still yields an empty text view in the list below. A missing phone
    // shows the placeholder string instead.
    val accountIdText = accountSwitchItem.accountId?.takeIf { it.isNotBlank() }?.let { id ->
        context.getString(R.string.tickets_label_member_id, id)
    } ?: ""
    val phoneText = accountSwitchItem.phone?.takeIf { it.isNotBlank() }?.let { number ->
        context.getString(R.string.tickets_label_member_phone, number)
    } ?: context.getString(R.string.tickets_label_member_phone_missing)

    // With a nickname there are five lines and the nickname is the heading. Otherwise there are
    // four lines and the name is the heading.
    val texts = if (accountSwitchItem.nickname.isNullOrBlank().not()) {
        listOf(
            accountSwitchItem.nickname!!,
            accountSwitchItem.email ?: "",
            accountSwitchItem.name ?: "",
            accountIdText,
            phoneText
        )
    } else {
        listOf(
            accountSwitchItem.name ?: "",
            accountSwitchItem.email ?: "",
            accountIdText,
            phoneText
        )
    }

    // Clearing first makes repeated calls replace the lines rather than append to them.
    removeAllViews()
    // Only index 0 gets the body size in black. Every later line uses the small size in gray.
    texts.forEachIndexed { index, text ->
        addView(
            context.makeAccountSwithTextView(
                text,
                if (index == 0) R.dimen.tickets_text_size_body else R.dimen.tickets_text_size_body_small,
                if (index == 0) R.color.black else R.color.tickets_gray_2
            )
        )
    }
}

/**
 * Returns null only when both infos are null.
 */
internal fun makeAccountSwitchName(
    archticsMemberInfo: UserInfoManager.MemberInfo?,
    hostMemberInfo: UserInfoManager.MemberInfo?
): String? {
    return when {
        archticsMemberInfo != null -> archticsMemberInfo!!.firstName + " " + archticsMemberInfo!!.lastName
        hostMemberInfo != null -> hostMemberInfo!!.firstName + " " + hostMemberInfo!!.lastName
        else -> null
    }
}

internal fun makeAccountSwitchEmail(
    archticsMemberInfo: UserInfoManager.MemberInfo?,
    hostMemberInfo: UserInfoManager.MemberInfo?
): String? {
    return when {
        archticsMemberInfo != null -> archticsMemberInfo!!.email
        hostMemberInfo != null -> hostMemberInfo!!.email
        else -> null
    }
}
