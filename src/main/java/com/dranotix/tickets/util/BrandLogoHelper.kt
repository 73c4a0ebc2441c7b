/*
 * Reads the logo URL from the configuration, asks Picasso to load it resized to a square in
 * pixels, and hands the result to the callback as a drawable. Each load's target stays in
 * pendingTargets from the request until success or failure, when it removes itself.
 */
package com.dranotix.tickets.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.dranotix.tickets.login.ConfigManager
import kotlin.math.roundToInt

/**
 * Loads the team logo of the configuration (its logo URL) at a square size in dp. The callback
 * runs only once the logo is loaded; with no logo URL, or when loading fails, it never runs.
 */
object BrandLogoHelper {

    /**
     * Picasso keeps its targets weakly, so a target is held here until its load ends.
     */
    private val pendingTargets = mutableSetOf<Target>()

    fun loadBrandLogoImage(context: Context, sizeDp: Int, onLoaded: (Drawable) -> Unit) {
        val logoUrl = ConfigManager.getInstance(context).logoUrl
        if (logoUrl.isNullOrEmpty()) return
        // The dp size becomes pixels rounded to the nearest whole number and is used for both
        // width and height.
        val sizePx = context.dpToPx(sizeDp.toFloat()).roundToInt()
        val target = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                pendingTargets.remove(this)
                onLoaded(BitmapDrawable(context.resources, bitmap))
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                pendingTargets.remove(this)
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) = Unit
        }
        // Added before into(), because a logo already in Picasso's memory cache is delivered
        // during that call; adding the target after removing it would leave it held forever.
        pendingTargets.add(target)
        Picasso.get().load(logoUrl).resize(sizePx, sizePx).into(target)
    }
}
