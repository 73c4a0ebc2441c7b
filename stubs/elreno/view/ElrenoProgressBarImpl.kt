// Stand-in for the Elreno host app (not served by any registry): the host's progress indicator around a view of the screen.
package elreno.view

import android.view.View

class ElrenoProgressBarImpl(private val view: View) {

    fun show() {
        view.visibility = View.VISIBLE
    }
}
