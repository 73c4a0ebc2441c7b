/*
 * Base for streaming use cases: a subclass writes execute, and callers invoke the instance like a
 * function to get the wrapped flow.
 */
package com.dranotix.tickets.newarchitecture.assign.common.domain.usecase

import com.dranotix.tickets.newarchitecture.assign.common.domain.Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

/**
 * Runs [execute] on [dispatcher]. The flow starts with Loading, and an exception thrown by
 * [execute] ends it with an Error.
 */
abstract class FlowUseCase<in P, R>(private val dispatcher: CoroutineDispatcher) {

    /**
     * flowOn comes last, so execute's flow, the Loading emission and the catch all run on
     * dispatcher while collection keeps the caller's context.
     */
    operator fun invoke(parameters: P): Flow<Result<R>> = execute(parameters)
        .onStart { emit(Result.Loading) }
        .catch { emit(Result.Error(it)) }
        .flowOn(dispatcher)

    protected abstract fun execute(parameters: P): Flow<Result<R>>
}
