/*
 * Runs IgniteSignIn and IgniteHostActivity under Robolectric with native graphics on a 360x640 dp
 * xhdpi screen, so drawing the views yields a real bitmap. signIn hands the fan-profile server a
 * file under target/run, waits for either a request or a finish, and reports both. host waits for
 * the SDK fragment and lets the screen settle. It then turns the modules flag on, clicks the event
 * row and builds the activity that the click started. The show, find and print helpers serve both
 * methods.
 */
package elreno.module.tm

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.dranotix.authenticationsdk.Gateway
import com.sportinginnovations.elreno.module.ticketmaster.R
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * The program's start under Robolectric (README: "Start"), not part of the test run: each method starts one
 * Activity with the stand-ins of stubs/ running on this machine, does the host's part (settings, the browser
 * on the sign-in page), prints what the screen shows and saves a screenshot under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class IgniteStart {

    @Test
    fun signIn() {
        // The server is handed this file; its folder is created first.
        val fanProfile = HostStandIns.fanProfileServer(File("target/run/fan360-connections.json").apply { parentFile.mkdirs() })
        HostStandIns.pointAt(RuntimeEnvironment.getApplication(), fanProfile)
        val activity = Robolectric.buildActivity(IgniteSignIn::class.java).setup().get()
        HostStandIns.signIn(activity)
        // Stops on either outcome, so a failed sign-in is still shown and printed.
        Gateway.waitFor { fanProfile.connections.isNotEmpty() || activity.isFinishing }
        show(activity, "IgniteSignIn")
        println("Stored token: " + activity.getSharedPreferences("ticketmaster", Context.MODE_PRIVATE).getString("ticketmaster", null))
        println("The fan-profile server received: " + fanProfile.connections)
    }

    @Test
    fun host() {
        HostStandIns.pointAt(RuntimeEnvironment.getApplication(), HostStandIns.fanProfileServer())
        val activity = Robolectric.buildActivity(IgniteHostActivity::class.java).setup().get()
        HostStandIns.signIn(activity)
        Gateway.waitFor { activity.supportFragmentManager.findFragmentById(R.id.presenceSDKView)?.isResumed == true }
        // After the fragment resumes, 50 rounds with a 20 ms sleep each, about one second, let
        // content load before the screenshot.
        repeat(50) { Gateway.waitFor { true }; Thread.sleep(20) }
        show(activity, "IgniteHostActivity")
        println("Stored token: " + activity.getSharedPreferences("ticketmaster", Context.MODE_PRIVATE).getString("ticketmaster", null))

        // With the host's modules flag on, the order of the event shows the host's modules.
        activity.getSharedPreferences("elreno_config", Context.MODE_PRIVATE).edit().putString("has_ticketmaster_modules", "true").commit()
        var row: View? = null
        // Climbs from the matching TextView to its nearest clickable ancestor, because the text
        // itself may not take the click. If no ancestor is clickable, parent stops being a View,
        // row ends as null and nothing is clicked.
        find(activity.window.decorView) { it is TextView && it.text == "Elreno vs Reno Aces" }?.let { row = it; while (row?.isClickable == false) row = row?.parent as? View }
        row?.performClick()
        var order: Intent? = null
        Gateway.waitFor { order = shadowOf(activity).nextStartedActivity; order != null }
        // The started intent names its target only by class name, so the class is loaded by that
        // name and built with the same intent.
        val tickets = Robolectric.buildActivity(Class.forName(order!!.component!!.className) as Class<Activity>, order).setup().get()
        // 100 rounds of 20 ms, about two seconds, before the ticket screen is captured.
        repeat(100) { Gateway.waitFor { true }; Thread.sleep(20) }
        show(tickets, "EventTickets")
    }

    /**
     * Prints whether the activity finished, the latest toast and the visible text, then draws the
     * decor view into a PNG. coerceAtLeast(1) keeps createBitmap from rejecting a zero width or
     * height when the view has no size yet.
     */
    private fun show(activity: Activity, name: String) {
        println("== $name" + if (activity.isFinishing) " (finished)" else "")
        ShadowToast.getTextOfLatestToast()?.let { println("Toast: $it") }
        print(activity.window.decorView, "")
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")
    }

    /**
     * Depth-first and pre-order: the view itself is tested first, then each child in order; the
     * first match wins, and null means none matched.
     */
    private fun find(view: View, match: (View) -> Boolean): View? = view.takeIf(match)
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), match) } }

    /**
     * A view that is not VISIBLE is skipped along with its whole subtree. The indent is passed
     * down unchanged, so the output stays flat.
     */
    private fun print(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        when (view) {
            is TextView -> if (view.text.isNotBlank()) println(indent + view.text)
            is ProgressBar -> println("$indent[progress]")
        }
        (view as? ViewGroup)?.let { group -> (0 until group.childCount).forEach { print(group.getChildAt(it), indent) } }
    }
}
