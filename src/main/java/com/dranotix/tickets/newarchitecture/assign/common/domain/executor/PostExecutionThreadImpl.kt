/*
 * Maps io to Dispatchers.IO, the coroutines pool sized for blocking work such as network and disk
 * calls.
 */
package com.dranotix.tickets.newarchitecture.assign.common.domain.executor

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class PostExecutionThreadImpl : PostExecutionThread {
    override val io: CoroutineDispatcher = Dispatchers.IO
}
