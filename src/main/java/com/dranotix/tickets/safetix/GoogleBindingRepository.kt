/*
 * Pass-through from the view model to the service, returning the server's string reply unchanged.
 */
package com.dranotix.tickets.safetix

class GoogleBindingRepository(private val service: GoogleBindingService) {

    suspend fun startGoogleBinding(googleBindingData: GoogleBindingData): String {
       return  service.googleBingingComplete(googleBindingData)
    }
}
