// Stand-in for the Elreno host app (not served by any registry): the host's configuration values this module reads.
package elreno

import android.content.Context
import elreno.util.ResourceUtil

/**
 * The host's configuration: a value the host stored in its "elreno_config" preferences (its remote
 * configuration), else the branded string resource of the same name.
 */
object ElrenoConfig {
    private const val PREFERENCES = "elreno_config"

    /** "true" when the host turns on its Ticketmaster order modules (invoice, directions, seat upgrades). */
    @JvmStatic
    fun HasTicketmasterModules(context: Context): String = value(context, "has_ticketmaster_modules")

    /** The base URL of the host's fan-profile (fan360) server. */
    @JvmStatic
    fun Fan360Url(context: Context): String = value(context, "fan360_url")

    private fun value(context: Context, name: String): String =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(name, null)
            ?: ResourceUtil.getBrandedStringByName(context, name)
}
