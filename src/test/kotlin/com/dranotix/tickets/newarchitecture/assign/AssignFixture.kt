/*
 * Shared setup for the assign tests. It holds a state with one event and a three-seat order, and a
 * TmxStubServer that starts on a free port as soon as the fixture is built, so every test must
 * stop it. The PSDKBridge implementation gives the assign feature a switchable user and a Retrofit
 * client aimed at that server. The remaining helpers find and drive Compose semantics nodes across
 * every attached window. Waiting always idles the paused main looper in 100 ms steps between short
 * real sleeps, since responses arrive on other threads.
 */
package com.dranotix.tickets.newarchitecture.assign

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.dranotix.tickets.newarchitecture.assign.common.psdkbridge.CurrentUser
import com.dranotix.tickets.newarchitecture.assign.common.psdkbridge.PSDKBridge
import com.dranotix.tickets.newarchitecture.assign.features.sender.ui.model.EventUI
import com.dranotix.tickets.newarchitecture.assign.features.sender.ui.model.TicketUI
import com.dranotix.tickets.stubserver.StubState
import com.dranotix.tickets.stubserver.TmxStubServer
import com.google.gson.JsonObject
import okhttp3.OkHttpClient
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.time.Duration

/**
 * The tickets API stand-in with one event (catalogue id a1, host id e1) and a host order of three
 * tickets held by Ann, the bridge the tickets SDK would hand to the assign feature, and a way to
 * drive the Compose screens.
 */
class AssignFixture {
    val state: StubState = StubState.load(
        """{"member": {"hostMember": {"first_name": "Ann", "last_name": "Lee", "email": "ann@example.com", "phone": "+12015550100"}},
            "events": [{"event_id": "a1", "host_event_id": "e1", "name": "Concert", "venue": {"name": "Arena", "address": {"city": "Reno"}}}],
            "orders": [{"order_id": "o1", "event_id": "e1", "source": "HOST", "tickets": [
              {"ticket_id": "t1", "section_label": "101", "row_label": "A", "seat_label": "1"},
              {"ticket_id": "t2", "section_label": "101", "row_label": "A", "seat_label": "2"},
              {"ticket_id": "t3", "section_label": "101", "row_label": "A", "seat_label": "3"}]}]}"""
    )
    val server = TmxStubServer(state, 0).start()
    val context = RuntimeEnvironment.getApplication()

    /** The event as the ticket pager hands it to the assign flow: its host id and the order's seats. */
    fun pagerEvent() = EventUI("e1", "Concert", listOf("t1", "t2", "t3").mapIndexed { i, id ->
        TicketUI(id, "Sec 101, Row A, Seat ${i + 1}", TicketUI.Status.AVAILABLE, TicketUI.Status.AVAILABLE, isArchtics = false)
    })

    /**
     * The ticket is looked up in the first order of the state on every call, so repeated calls see
     * what requests have written since. first throws if no ticket has this id.
     */
    fun ticket(id: String): JsonObject = state.objects("orders").first().getAsJsonArray("tickets")
        .map { it.asJsonObject }.first { it.get("ticket_id").asString == id }

    /** Signs [user] in: the stand-in's member and the bridge's current user. */
    fun signIn(user: CurrentUser) {
        // The member is replaced, not merged: only hostMember remains, filled from user. A null
        // field such as the recipient's email goes in as JSON null through addProperty.
        bridge.user = user
        state.root.add("member", JsonObject().apply {
            add("hostMember", JsonObject().apply {
                addProperty("first_name", user.firstName)
                addProperty("last_name", user.lastName)
                addProperty("email", user.email)
                addProperty("phone", user.phone)
            })
        })
    }

    val bridge = Bridge()

    inner class Bridge : PSDKBridge {
        // This is mutable so signIn can switch users. getCurrentUser and the interceptor read it
        // when they run, not when the client is built.
        var user = CurrentUser("Ann", "Lee", "+12015550100", "ann@example.com")
        // Keeps the event ids the feature asks to open, in call order.
        val openedEvents = mutableListOf<String>()

        override fun getStringResource(resId: Int, vararg formatArgs: Any) = context.getString(resId, *formatArgs)
        override fun getCurrentUser() = user
        // A new Retrofit is built on every call. Retrofit requires a base URL with a path to end
        // in a slash.
        override fun getRetrofit(): Retrofit = Retrofit.Builder()
            .baseUrl(server.baseUrl + "/tmx-preprod/v1/")
            .client(OkHttpClient.Builder().addInterceptor {
                // The header is built at request time as "token-" plus the current user's first
                // name, so after signIn the same feature sends the new user's token.
                it.proceed(it.request().newBuilder().header("Access-Token-Host", "token-" + user.firstName).build())
            }.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        override fun openTicketsScreenByEvent(eventId: String) {
            openedEvents += eventId
        }
        // This returns the venue text whatever date is passed.
        override fun getEventDetailsDescription(date: Any?) = "Arena"
        override fun getAssignFlowEnabled() = true
        override fun getBrandingColor() = Color.BLUE
        override fun getAssignFlowLearnMoreURL(): String? = null
    }

    // --- Compose screens, in every window (activity, bottom sheets, dialogs) ---

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Suppress("UNCHECKED_CAST")
    fun nodes(): List<SemanticsNode> {
        // WindowManagerGlobal's private mViews holds the root view of every window, so bottom
        // sheets and dialogs are searched as well as the activity.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::all)
        // The unmerged tree keeps each text on its own node, and all() flattens it parent before
        // children, which gives the screen order that click, toggle and type rely on.
        return views.toList().filter { it.isAttachedToWindow }.flatMap(::composeRoots)
            .flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /**
     * The pieces of a node's Text are joined with joinToString's ", " default; nodes without Text
     * are skipped.
     */
    fun texts(): List<String> = nodes().mapNotNull { node -> node.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text } }

    /**
     * The match is exact and whole-string, with case counted.
     */
    fun hasText(text: String) = texts().any { it == text }

    /** Clicks the [nth] element showing [text] (or the closest clickable around it). */
    fun click(text: String, nth: Int = 0) {
        // Waits until at least nth + 1 nodes show the text, so index nth exists; for example, nth
        // 1 needs two.
        waitUntil("\"$text\" shown") { texts().count { it == text } > nth }
        var node: SemanticsNode? = nodes().filter { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }[nth]
        // Climbs through parents until it reaches a node with an OnClick action. If none exists,
        // node!! throws a NullPointerException.
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    fun toggles() = nodes().filter { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }

    fun toggle(index: Int) {
        // The index counts nodes that have a ToggleableState, in nodes() order, and the toggle is
        // made through the node's OnClick action.
        toggles()[index].config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Types into the text fields shown, in screen order. */
    fun type(vararg values: String) {
        // Waits for at least as many editable fields as there are values; any extra fields are
        // left alone.
        waitUntil("text fields") { nodes().count { it.config.getOrNull(SemanticsActions.SetText) != null } >= values.size }
        val fields = nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        // SetText replaces a field's whole content, so typing again overwrites what an earlier
        // call entered.
        values.forEachIndexed { i, value -> fields[i].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value)) }
        idle()
    }

    /**
     * Advances the paused main looper's clock by 100 ms and runs the tasks due by then.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    fun waitUntil(what: String, condition: () -> Boolean) {
        // Up to 300 rounds of 100 ms of looper time and 10 ms of real sleep: about 30 s of looper
        // time and at least 3 s of real time before failing. The looper is idled before the first
        // check, so even a condition that already holds costs one idle.
        repeat(300) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("Timed out waiting for $what")
    }
}
