/*
 * Holds one process-wide Calendar created when the class loads; getInstance hands out that same
 * object every time, and tests can replace it through setCalendar.
 */
package com.dranotix.tickets.util;

import androidx.annotation.VisibleForTesting;

import java.util.Calendar;

public class MyCalendar {

    /**
     * Shared and mutable: a change made by one caller is seen by all others.
     */
    private static Calendar calendar = Calendar.getInstance();

    private MyCalendar() {
    }

    public static Calendar getInstance() {
        return calendar;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public static void setCalendar(Calendar calendar) {
        MyCalendar.calendar = calendar;
    }

}
