/*
 * Enumerates the stepper states: off, or one of three steps.
 */
package com.dranotix.tickets.newarchitecture.assign.features.sender.domain.model

enum class Stepper {
    OFF,
    STEP_1,
    STEP_2,
    STEP_3
}
