/*
 * Builds a module that offers directions to a location: a cropped header image and a button that
 * opens Google Maps at the given latitude and longitude. When either coordinate is null or zero,
 * build returns a bare ModuleBase with no header or button.
 */
package com.dranotix.tickets.event_tickets

import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.dranotix.tickets.R
import com.dranotix.tickets.common.isDeviceConnected

class DirectionsModule(
    private val activity: AppCompatActivity,
    private val latitude: Float?,
    private val longitude: Float?
) {
    fun build(): ModuleBase {
        if (latitude == null
            || longitude == null
            || latitude == 0f
            || longitude == 0f) {
            return ModuleBase(activity)
        }
        val module = ModuleBase(activity)
        val headerView = ImageView(module.context)
        headerView.layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        headerView.scaleType = ImageView.ScaleType.CENTER_CROP
        headerView.setImageResource(R.drawable.tickets_directions_header)

        module.setHeader(headerView)
        val localizedButtonTitle = module.context.getString(R.string.tickets_get_directions)
        module.setLeftButtonText(localizedButtonTitle)

        // The click first runs isDeviceConnected with a callback, and only that callback's success
        // path launches the maps app.
        module.setLeftClickListener {
            isDeviceConnected(module.context, object : ConnectionCommandCallback {
                override fun handleSuccessOperation() {
                    launchGoogleaMapsApp()
                }

                override fun getSuppressNoInternetSnackbar(): Boolean {
                    return false
                }
            })
        }

        return module
    }

    private fun launchGoogleaMapsApp() {
        // The geo URI centres at 0,0 with zoom 16 and searches for the coordinates, for example
        // q=40.7,-74.0.
        val gmmIntentUri = Uri.parse("geo:0,0?z=16&q=$latitude,$longitude")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        mapIntent.setPackage("com.google.android.apps.maps")
        // With the package set, only Google Maps can resolve the intent; if it is not installed,
        // the click does nothing.
        if (mapIntent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(mapIntent)
        }
    }
}
