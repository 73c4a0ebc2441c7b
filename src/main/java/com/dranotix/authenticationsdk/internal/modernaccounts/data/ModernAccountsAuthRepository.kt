/*
 * Supplies an AuthRepository that forwards every call to AuthRepositoryImpl, built from the
 * application context and the preferences file name injected under the MASharedPreferences
 * qualifier.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.data

import android.content.Context
import com.dranotix.authenticationsdk.internal.di.Qualifiers
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository
import javax.inject.Inject

internal class ModernAccountsAuthRepository @Inject constructor(
    applicationContext: Context,
    @Qualifiers.MASharedPreferences private val sharedPrefFileName: String
) : AuthRepository by AuthRepository.AuthRepositoryImpl(
    applicationContext,
    sharedPrefFileName
)
