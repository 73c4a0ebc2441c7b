/*
 * Shows a countdown of days, hours, minutes and seconds, built from four section views under a
 * title. The duration comes from XML or setCountDownDuration, and a platform CountDownTimer is
 * started each time the view is attached to a window and cancelled when it is detached. Each
 * one-second tick splits the remaining milliseconds across the sections, and when the timer runs
 * out the registered listener, if any, is told.
 */
package com.dranotix.tickets.event_tickets

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.dranotix.tickets.R
import com.dranotix.tickets.databinding.TicketsViewCountdownTimerBinding
import java.util.concurrent.TimeUnit

class CountdownTimerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val root by lazy {
        TicketsViewCountdownTimerBinding.inflate(LayoutInflater.from(context), this, true)
    }
    private val days: CountdownTimerSectionView by lazy { root.ticketsTimerSectionDays }
    private val hours: CountdownTimerSectionView by lazy { root.ticketsTimerSectionHours }
    private val minutes: CountdownTimerSectionView by lazy { root.ticketsTimerSectionMinutes }
    private val seconds: CountdownTimerSectionView by lazy { root.ticketsTimerSectionSeconds }

    private var countDownTimer: CountDownTimer? = null
    private var countDownExpiredListener: CountDownExpiredListener? = null
    /**
     * Length of the countdown in milliseconds, since it is passed directly as the timer's
     * millisInFuture; zero or less means no timer is started.
     */
    private var countDownDuration: Long = 0

    init {
        val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.TMTicketsCountdownTimerView, 0, 0)
        var timerTitle: String? = null
        try {
            timerTitle = attributes.getString(R.styleable.TMTicketsCountdownTimerView_timerTitle)
            countDownDuration = attributes.getInt(R.styleable.TMTicketsCountdownTimerView_countDownDuration, 0).toLong()
        } finally {
            attributes.recycle()
        }

        root.ticketsTimerTitle.text = timerTitle
    }

    /**
     * Only read in onAttachedToWindow, so a change takes effect on the next attach, not on a
     * countdown already running.
     */
    fun setCountDownDuration(duration: Long) {
        countDownDuration = duration
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (countDownDuration > 0) {
            countDownTimer = object : CountDownTimer(countDownDuration, REFRESH_INTERVAL_MILLIS) {
                override fun onTick(millisUntilFinished: Long) {
                    // Integer division truncates each unit and the modulo steps keep only the
                    // remainder: 90061000 ms gives 90061 s, 1501 min, 25 h and 1 day, so the
                    // sections get 1 day, 1 hour, 1 minute and 1 second.
                    val seconds = millisUntilFinished / MILLIS_IN_SEC
                    val minutes = seconds / SECS_IN_MIN
                    val hours = minutes / MINS_IN_HOUR
                    val days = hours / HOURS_IN_DAY

                    this@CountdownTimerView.days.setValue(days)
                    this@CountdownTimerView.hours.setValue(hours % HOURS_IN_DAY)
                    this@CountdownTimerView.minutes.setValue(minutes % MINS_IN_HOUR)
                    this@CountdownTimerView.seconds.setValue(seconds % SECS_IN_MIN)
                }

                override fun onFinish() {
                    countDownExpiredListener?.onCountDownExpired()
                }
            }.start()
        }
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops further ticks after detach; a later attach starts a new timer from the full
        // duration, not from the time that was left.
        countDownTimer?.cancel()
    }

    fun setCountDownExpiredListener(listener: CountDownExpiredListener?) {
        countDownExpiredListener = listener
    }

    interface CountDownExpiredListener{
        fun onCountDownExpired()
    }

    companion object {
        private val REFRESH_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(1)
        private const val MILLIS_IN_SEC = 1000
        private const val SECS_IN_MIN = 60
        private const val MINS_IN_HOUR = 60
        private const val HOURS_IN_DAY = 24
    }
}
