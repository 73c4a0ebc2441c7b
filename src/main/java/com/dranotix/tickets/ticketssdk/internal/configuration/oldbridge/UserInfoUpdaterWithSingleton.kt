/*
 * Backs UserInfoUpdaterProvider with the UserInfoManager instance for the stored context.
 */
package com.dranotix.tickets.ticketssdk.internal.configuration.oldbridge

import android.content.Context
import com.dranotix.tickets.login.UserInfoManager

internal class UserInfoUpdaterWithSingleton(
    private val context: Context,
) : UserInfoUpdaterProvider {
    /**
     * The getter calls getInstance on every access instead of caching it.
     */
    override val userInfoUpdater: UserInfoUpdater
        get() = UserInfoManager.getInstance(context)
}
