// Part of the tickets API stand-in (see TmxStubServer): member details, terms of use and the
// analytics sink.
package com.dranotix.tickets.stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser

class MemberArea(private val state: StubState) : StubArea {

    private val archtics: JsonObject
        get() = state.member.getAsJsonObject("archticsMember") ?: JsonObject().also { state.member.add("archticsMember", it) }

    override fun routes() = listOf(
        StubRoute("member", "GET", "/member/account/details\\.json") { _, _ -> StubReply.ok(state.member) },
        StubRoute("terms", "GET", "/member/account/termsOfUse\\.json") { _, _ ->
            StubReply.ok(JsonObject().apply {
                addProperty("version", archtics.string("terms_of_use_version"))
                addProperty("text", archtics.string("terms_of_use"))
            })
        },
        StubRoute("terms", "POST", "/member/account/termsOfUse/accept") { call, _ -> acceptTerms(call.query["version"]) },
        StubRoute("analytics", "POST", "/analytics", needsToken = false) { call, _ ->
            state.list("analytics").add(if (call.body.isBlank()) JsonObject() else JsonParser.parseString(call.body))
            StubReply.ok(JsonObject())
        },
    )

    private fun acceptTerms(version: String?): StubReply {
        if (version == null || version != archtics.string("terms_of_use_version")) {
            return StubReply.error(409, "Terms of use version $version is not the current one")
        }
        archtics.addProperty("is_terms_of_use_acceptance_required", false)
        return StubReply.ok(JsonObject())
    }
}
