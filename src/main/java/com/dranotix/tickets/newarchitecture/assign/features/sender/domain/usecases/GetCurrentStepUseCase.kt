package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.usecases

import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.AssignSenderRepository
import com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model.Stepper

/**
 * UseCase responsible to determine the current Stepper.
 *
 * OFF when reset, STEP_3 when there are assignees, STEP_2 when an owner ticket
 * is selected, otherwise STEP_1.
 * */
class GetCurrentStepUseCase(private val repository: AssignSenderRepository) {
    /**
     * reset returns OFF before any repository read, so no stored state is consulted.
     */
    suspend operator fun invoke(reset: Boolean = false): Stepper {
        if (reset) return Stepper.OFF
        val assignees = repository.getAssignees()
        // Assignees outrank the owner ticket, so STEP_3 wins when both exist. Null counts as
        // empty.
        return if (!assignees.isNullOrEmpty()) {
            Stepper.STEP_3
        } else {

            val ownerTicket = repository.getOwnerTicket()
            if (ownerTicket != null) {
                Stepper.STEP_2
            } else {
                Stepper.STEP_1
            }
        }
    }
}
