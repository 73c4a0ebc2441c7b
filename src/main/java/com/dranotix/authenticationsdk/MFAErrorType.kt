/*
 * Names four MFA error kinds: generic, user-cancelled, max attempts, unauthorized user.
 */
package com.dranotix.authenticationsdk

enum class MFAErrorType {
    Generic,
    UserCancelled,
    MaxAttemptsError,
    UnauthorizedUserError
}
