/*
 * Hands the io dispatcher to use cases through an interface rather than a fixed Dispatchers
 * reference.
 */
package com.dranotix.tickets.newarchitecture.assign.common.domain.executor

import kotlinx.coroutines.CoroutineDispatcher

/**
 * The dispatchers the use cases run on.
 */
interface PostExecutionThread {
    val io: CoroutineDispatcher
}
