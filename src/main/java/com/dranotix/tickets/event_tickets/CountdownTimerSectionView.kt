/*
 * Shows one labelled segment of a countdown: a zero-padded number with a localized unit name. The
 * digit width, starting value and unit come from the view's XML attributes at construction, and
 * callers then change the number through setValue. Binding views are lazy, so the first read of a
 * section view in init inflates the layout into this view.
 */
package com.dranotix.tickets.event_tickets

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.dranotix.tickets.R
import com.dranotix.tickets.databinding.TicketsViewCountdownTimerSectionBinding

class CountdownTimerSectionView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    private val root by lazy {
        TicketsViewCountdownTimerSectionBinding.inflate(LayoutInflater.from(context), this, true)
    }
    private val mSectionValue: TextView by lazy { root.ticketsTimerSectionValue }
    private val mSectionName: TextView by lazy { root.ticketsTimerSectionName }
    /**
     * Minimum digit count for the number, set once in init from the width attribute with a default
     * of 2.
     */
    private val width: Int

    init {
        val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.TMTicketsCountdownTimerSectionView, 0, 0)
        var value: Long = 0
        val type: TimerSectionType
        try {
            value = attributes.getInt(R.styleable.TMTicketsCountdownTimerSectionView_value, 0).toLong()
            width = attributes.getInt(R.styleable.TMTicketsCountdownTimerSectionView_width, 2)
            // The type attribute is an index into the enum order DAY, HOUR, MIN, SEC, MILLIS, so 0
            // selects DAY; an index outside 0..4 throws.
            type = TimerSectionType.values()[attributes.getInt(R.styleable.TMTicketsCountdownTimerSectionView_type, 0)]
        } finally {
            attributes.recycle()
        }

        mSectionName.text = type.toLocalisedString(context.resources)
        setValue(value)
    }

    fun setValue(value: Long) {
        // Pads with leading zeros up to width digits but never truncates: with width 2, 5 shows as
        // 05 and 123 stays 123.
        mSectionValue.text = String.format("%0${width}d", value)
    }

    enum class TimerSectionType constructor(private val mResourceId: Int) {
        DAY(R.string.tickets_countdown_timer_section_view_type_day),
        HOUR(R.string.tickets_countdown_timer_section_view_type_hour),
        MIN(R.string.tickets_countdown_timer_section_view_type_min),
        SEC(R.string.tickets_countdown_timer_section_view_type_sec),
        MILLIS(R.string.tickets_countdown_timer_section_view_type_millis);

        fun toLocalisedString(resources: Resources): String {
            return resources.getString(mResourceId)
        }
    }
}
