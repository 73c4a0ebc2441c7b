/*
 * takeView reads the stored member info for the ARCHTICS and HOST backends, names the header after
 * it and fills the account list, which starts hidden. A click on the header toggles the list, and
 * any row click collapses it. accountList is the only state that toggle and collapse share with
 * takeView. Both do nothing until takeView has found the list.
 */
package com.dranotix.tickets.eventlist

import android.content.Context
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.dranotix.tickets.R
import com.dranotix.tickets.login.ConfigManager
import com.dranotix.tickets.login.TMLoginApi
import com.dranotix.tickets.login.UserInfoManager

/**
 * Drives the account switch view of a screen: a header naming the member's account that opens the
 * list of the member's accounts.
 */
class AccountSwitchPresenter(private val context: Context?) {

    private var accountList: ListView? = null

    fun takeView(root: View) {
        // A null context or a root without the switch view leaves the view as it is.
        val context = context ?: return
        val switchView = root.findViewById<View>(R.id.tickets_account_switch) ?: return
        val userInfoManager = UserInfoManager.getInstance(context)
        val archticsInfo = userInfoManager.getMemberInfoFromStorage(TMLoginApi.BackendName.ARCHTICS)
        val hostInfo = userInfoManager.getMemberInfoFromStorage(TMLoginApi.BackendName.HOST)
        // Without a signed-in member there is no account to name or switch from.
        val name = makeAccountSwitchName(archticsInfo, hostInfo) ?: return hideView(root)
        switchView.visibility = View.VISIBLE
        root.findViewById<TextView>(R.id.tickets_account_switch_header).apply {
            text = name
            setOnClickListener { toggle() }
        }
        accountList = root.findViewById<ListView>(R.id.tickets_account_switch_list).apply {
            adapter = AccountSwitchAdapter(
                context,
                userInfoManager.relatedAccounts.mapToAccountSwitchList(userInfoManager, archticsInfo, hostInfo),
                userInfoManager.memberId,
                archticsInfo,
                hostInfo,
                ConfigManager.getInstance(context).isArchticsOnly
            )
            // Row clicks do nothing here beyond closing the list.
            setOnItemClickListener { _, _, _, _ -> collapse() }
            // Starts hidden, so the first tap on the header opens it.
            visibility = View.GONE
        }
    }

    fun hideView(root: View) {
        root.findViewById<View>(R.id.tickets_account_switch)?.visibility = View.GONE
    }

    fun collapse() {
        accountList?.visibility = View.GONE
    }

    private fun toggle() {
        // Any state other than VISIBLE, such as INVISIBLE, counts as hidden and is made visible.
        accountList?.apply { visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE }
    }
}
