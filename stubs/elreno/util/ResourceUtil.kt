// Stand-in for the Elreno host app (not served by any registry): resource look-ups of the host's branded values.
package elreno.util

import android.content.Context

object ResourceUtil {

    /** The app's string resource called [name] (each brand builds with its own values), or "" if there is none. */
    @JvmStatic
    fun getBrandedStringByName(context: Context, name: String): String {
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        return if (id == 0) "" else context.getString(id)
    }
}
