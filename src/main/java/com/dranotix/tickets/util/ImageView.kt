/*
 * Shows the default drawable for a null or blank URL. Otherwise Picasso loads the URL, scaled down
 * but never up to fit screen width by half that width (1080×540 on a 1080px-wide screen), and
 * shows the default on error.
 */
package com.dranotix.tickets.util

import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.squareup.picasso.Picasso
import androidx.annotation.DrawableRes

fun ImageView.loadWithPicasso(@Suppress("HttpUrlsUsage") imageUrl: String?, @DrawableRes defaultImage: Int) {
    if (imageUrl.isNullOrBlank()) {
        this.setImageDrawable(ContextCompat.getDrawable(this.context, defaultImage))
    } else {
        val picassoImageSize = this.context.resources.displayMetrics.widthPixels
        Picasso.get().load(imageUrl).error(defaultImage)
            .resize(picassoImageSize, picassoImageSize / 2).onlyScaleDown().into(this)
    }

}
