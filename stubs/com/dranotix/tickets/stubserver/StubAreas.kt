// Part of the tickets API stand-in (see TmxStubServer): the one place where area handlers are
// registered. Add a line per new area (tickets, transfers, postings, assigns...).
package com.dranotix.tickets.stubserver

fun stubAreas(state: StubState): List<StubArea> = listOf(
    EventsArea(state),
    // before InvitesArea: it wraps the invite accept to complete the transfer behind it
    TransfersArea(state),
    PostingsArea(state),
    InvitesArea(state),
    MemberArea(state),
    AssignsArea(state),
    TicketsArea(state),
)
