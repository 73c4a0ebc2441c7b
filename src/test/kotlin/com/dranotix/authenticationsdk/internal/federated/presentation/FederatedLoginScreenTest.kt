/*
 * Drives FederatedLoginScreen's Compose form through its semantics tree: it fills the two text
 * fields and clicks Sign In. The screen must then finish with RESULT_OK and an ACCESS_TOKEN_DATA
 * extra that matches the stored ARCHTICS token. nodes finds the Compose root among the activity's
 * views and flattens its unmerged semantics tree. The test calls nodes again after typing so that
 * it reads the tree as it stands then.
 */
package com.dranotix.authenticationsdk.internal.federated.presentation

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.dranotix.authenticationsdk.AccessTokenData
import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.Gateway
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FederatedLoginScreenTest {

    @Test
    fun signsInWithEmailAndPasswordAndReturnsTheToken() {
        val auth = Gateway.auth("fed-key")
        val screen = Robolectric.buildActivity(FederatedLoginScreen::class.java, auth.getLoginIntent(Gateway.hostActivity()))
            .setup().get()
        // The destructuring relies on the email field coming before the password field, in tree
        // order, among the nodes that accept SetText.
        val (email, password) = nodes(screen).filter { SemanticsActions.SetText in it.config }
        email.config[SemanticsActions.SetText].action!!(AnnotatedString(Gateway.EMAIL))
        password.config[SemanticsActions.SetText].action!!(AnnotatedString(Gateway.PASSWORD))
        // Because the condition is already true, this runs the looper once, letting the text
        // changes take effect before the button is looked up.
        Gateway.waitFor { true }
        val signIn = nodes(screen).first { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == "Sign In" }
        // The node that holds the text may not be clickable itself, so the walk goes up through
        // its parents to the first one with OnClick.
        generateSequence(signIn) { it.parent }.first { SemanticsActions.OnClick in it.config }
            .config[SemanticsActions.OnClick].action!!()
        Gateway.waitFor { screen.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val tokens = shadowOf(screen).resultIntent.getParcelableExtra<AccessTokenData>("ACCESS_TOKEN_DATA")!!
        assertEquals(runBlocking { auth.getToken(AuthSource.ARCHTICS) }, tokens.archticsAccessToken)
    }

    private fun nodes(activity: Activity): List<SemanticsNode> {
        // A depth-first search for the first view that is a Compose root.
        fun root(view: View): ViewRootForTest? = view as? ViewRootForTest
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { root(group.getChildAt(it)) } }
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        // The unmerged tree keeps the text node and the click node separate instead of merging
        // them into one button node.
        return all(root(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
    }
}
