/*
 * Carries a use case's progress to collectors as Loading, then Success with data or Error with the
 * Throwable.
 */
package com.dranotix.tickets.newarchitecture.assign.common.domain

/**
 * Outcome of a use case: Loading while it runs, then Success with its data or Error with the
 * failure.
 */
sealed class Result<out T> {
    object Loading : Result<Nothing>()
    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val error: Throwable) : Result<Nothing>()
}
