/*
 * Builds the pending-assign object graph by hand from a supplied Retrofit instance: the
 * Retrofit-created service feeds the network source, which joins a new cache in the repository,
 * and the repository plus a post-execution thread back the single public use case. Every
 * dependency is created once at construction, so each factory instance holds its own cache
 * instance, and callers reach the graph only through getPendingAssignsUseCase.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.di

import com.dranotix.tickets.newarchitecture.assign.common.domain.executor.PostExecutionThreadImpl
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.cache.PendingAssignsCacheImpl
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.data.PendingAssignsRepositoryImpl
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.domain.usecases.GetPendingAssigns
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.network.PendingAssignsNetworkImpl
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.network.PendingAssignsService
import retrofit2.Retrofit

/**
 * Factory used to construct the objects of the pending assign feature
 */
class PendingAssignsDIFactory(retrofit: Retrofit) {

    /** Dependencies */
    private val postExecutionThread = PostExecutionThreadImpl()
    //Networking
    private val pendingAssignsService = retrofit.create(PendingAssignsService::class.java)
    /**
     * Property initializers run in declaration order, so each dependency here must be declared
     * after the ones it is built from; reordering them would not compile.
     */
    private val pendingAssignsNetwork = PendingAssignsNetworkImpl(pendingAssignsService)
    //Cache
    private val pendingAssignsCache = PendingAssignsCacheImpl()
    //Repository
    private val pendingAssignsRepository = PendingAssignsRepositoryImpl(pendingAssignsCache, pendingAssignsNetwork)

    /**
     * Use case that provides the pending assigns
     */
    val getPendingAssignsUseCase : GetPendingAssigns =
            GetPendingAssigns(pendingAssignsRepository, postExecutionThread)
}
