package com.dranotix.tickets.newarchitecture.core.presentation

/**
 * Marker for the states a BaseViewModel holds.
 */
interface BaseState
