package com.dranotix.tickets.util

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue

object DeviceDimensionHelper {

    /**
     * This reusable helper method changes a dimension from dp to a pixel value
     *
     * @param dp       the dp value
     * @param context  the context, or null to use the system display metrics
     * @return the corresponding pixel value
     */
    @JvmStatic
    fun convertDpToPixel(dp: Float, context: Context?): Float {
        val metrics = getDisplayMetrics(context)
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics)
    }

    /**
     * This reusable helper method that changes a dimension from pixels to a density-independent
     * pixels (dp) value
     *
     * @param px       the pixel value
     * @param context  the context, or null to use the system display metrics
     * @return the corresponding density-independent pixel (dp) value
     */
    @JvmStatic
    fun convertPixelsToDp(px: Float, context: Context?): Float {
        val metrics = getDisplayMetrics(context)
        // 160 dpi is the baseline density, so 300 px at 480 dpi gives 100 dp.
        return px / metrics.densityDpi * 160
    }

    /**
     * Gets the display metrics associated with the context
     *
     * @param context  the context, or null to use the system resources
     * @return the display metrics associated with the context
     */
    @JvmStatic
    fun getDisplayMetrics(context: Context?): DisplayMetrics {
        var resources = context?.resources
        // With a null context, the system resources are used. These ignore app-specific
        // configuration.
        if (resources == null) {
            resources = Resources.getSystem()
        }

        var metrics = resources.displayMetrics
        // Defaults keep callers from receiving null even if resources expose no metrics.
        if (metrics == null) {
            metrics = DisplayMetrics()
            metrics.setToDefaults()
        }

        return metrics
    }

}
