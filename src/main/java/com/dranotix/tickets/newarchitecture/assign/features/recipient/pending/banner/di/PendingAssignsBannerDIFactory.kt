/*
 * Builds the banner's view model for an activity by passing the pending-assigns use case into a
 * new PendingAssignsBannerViewModel and resolving it through a ViewModelProvider scoped to that
 * activity.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.banner.di

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.banner.presentation.PendingAssignsBannerViewModel
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.domain.usecases.GetPendingAssigns

class PendingAssignsBannerDIFactory(
    activity: ComponentActivity,
    getPendingAssignsUseCase: GetPendingAssigns
) {
    /**
     * ViewModelProvider keeps the model in the activity's store, so a later lookup for the same
     * activity returns the stored model.
     */
    val viewModel: PendingAssignsBannerViewModel = ViewModelProvider(
        activity,
        PendingAssignsBannerViewModel.Factory(
            PendingAssignsBannerViewModel(getPendingAssignsUseCase)
        )
    )[PendingAssignsBannerViewModel::class.java]
}
