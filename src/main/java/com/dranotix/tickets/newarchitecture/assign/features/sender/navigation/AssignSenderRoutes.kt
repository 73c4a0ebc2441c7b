package com.dranotix.tickets.newarchitecture.assign.features.sender.navigation

/**
 * Constants for Assign navigation routes.
 */
object AssignSenderRoutes {
            /**
             * Route pattern for the Assign screen.
             */
            const val ASSIGN_ROUTE = "assign/{action}"

            /**
             * Route for the Assign screen.
             */
            const val ASSIGN_ROUTE_SENDER = "assign/new"

            /**
             * Route for the Assign screen.
             */
            const val ASSIGN_ROUTE_EDIT = "assign/edit"

            /**
             * Argument name of the Assign route.
             */
            const val ASSIGN_ARGUMENT = "action"

            /**
             * Path for the Assign screen.
             */
            const val ASSIGN_NEW = "new"

            /**
             * Path for the Assign screen.
             */
            const val ASSIGN_EDIT = "edit"

            /**
             * Route prefix for the Transfer screen.
             */
            const val TRANSFER_ROUTE = "transfer"

            /**
             * Route prefix for the FAQ screen.
             */
            const val FAQ_ROUTE = "faq"
}
