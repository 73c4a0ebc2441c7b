/*
 * Turns an event's date fields into display strings, instants and millisecond offsets. Start and
 * end instants come from getEventDateTime, which tries the UTC date-time first, then the plain
 * date-time, then separate date and time fields. The two getFormattedDate variants combine those
 * instants with optional date and time override texts, rendered as a localized medium date and
 * short time in the event's zone, which is known only when its ID is among the platform's zone
 * IDs. The offsets to start and end feed isGameDay, and makeIntervalTimeText turns a millisecond
 * span into plural resource text. All parsing goes through parseToDateInSystemTimeZone, which sets
 * the zone on the format object passed in and returns null instead of throwing.
 */
package com.dranotix.tickets.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotix.tickets.R;
import com.dranotix.tickets.TmxConstants;
import com.dranotix.tickets.eventlist.TmxEventListResponseBody;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * Millisecond result used when no time can be found; isGameDay treats any offset of exactly 0
     * as this case.
     */
    public static final int NOT_AVAILABLE = 0;
    private static final String TIMEZONE_UTC = "UTC";
    private static final String SEPARATOR_DATE_TIME = ", ";
    private static final String SEPARATOR_START_END = " - ";
    private static final String FORMAT_DATE = "EEE, MMM d";

    public static final int MILLIS_ONE_SECOND = 1000;
    public static final int MILLIS_ONE_MINUTE = MILLIS_ONE_SECOND * 60;
    public static final int MILLIS_ONE_HOUR = MILLIS_ONE_MINUTE * 60;
    /**
     * MILLIS_ONE_DAY is 86,400,000, so the two-day bound of 172,800,000 used in
     * makeIntervalTimeText still fits in an int.
     */
    public static final int MILLIS_ONE_DAY = MILLIS_ONE_HOUR * 24;

    /**
     * @return millis from now to event start (negative if it has passed) or 0 if event date is null or its
     * UTC date time is missing or can't be parsed
     */
    public static long getMillisToEventStart(@Nullable TmxEventListResponseBody.EventDate eventDate) {
        return getMillisToEvent(eventDate, true);
    }

    /**
     * @return millis from now to event end (negative if it has passed) or 0 if event date is null or its
     * UTC end date time is missing or can't be parsed
     */
    public static long getMillisToEventEnd(@Nullable TmxEventListResponseBody.EventDate eventDate) {
        return getMillisToEvent(eventDate, false);
    }

    /**
     * Only the UTC field for the chosen end is read, with no fallback to the local date or time
     * fields that getEventDateTime uses.
     */
    private static long getMillisToEvent(@Nullable TmxEventListResponseBody.EventDate eventDate, boolean isStart) {
        if (eventDate == null) {
            return NOT_AVAILABLE;
        }

        String eventDateTimeUtc = isStart ? eventDate.mDateTimeUtc : eventDate.mEndDatetimeUtc;

        if (TextUtils.isEmpty(eventDateTimeUtc)) {
            return NOT_AVAILABLE;
        }

        // The string is parsed as UTC, and a Date is an absolute instant, so the device zone does
        // not affect the difference below.
        Date eventDateTimeInSystemTimeZone = parseToDateInSystemTimeZone(TmxConstants.DATE_TIME_FORMAT,
                eventDateTimeUtc,
                TimeZone.getTimeZone(TIMEZONE_UTC));
        if (eventDateTimeInSystemTimeZone == null) {
            return NOT_AVAILABLE;
        } else {
            // The result is signed: an event 90 minutes ahead gives 5,400,000, and one 90 minutes
            // past gives -5,400,000.
            return eventDateTimeInSystemTimeZone.getTime() - new Date().getTime();
        }
    }

    /**
     * Builds "date, time" for the start. For a multi-day event " - end time" and " - end date" are
     * appended after it. A null event gives "".
     */
    public static String getFormattedDate(@Nullable TmxEventListResponseBody.EventDate eventDate) {
        String dateFormatted = "";

        if (eventDate != null) {
            TimeZone eventTimeZone = getTimeZoneIfAvailable(eventDate);
            Date eventDateFull = getEventStartDate(eventDate);

            // With an unknown zone ID, eventTimeZone is null, so both helpers give "" unless an
            // unparseable override text is returned as is.
            dateFormatted = getFormattedTimeZoneDate(eventDate, eventTimeZone, eventDateFull);
            String timeFormatted = getFormattedTimeZoneTime(eventDate, eventTimeZone, eventDateFull);

            if (!TextUtils.isEmpty(dateFormatted)
                    && !TextUtils.isEmpty(timeFormatted)) {
                dateFormatted += SEPARATOR_DATE_TIME;
            }

            dateFormatted += timeFormatted;

            // The end parts are only added when something was already built, so the result never
            // starts with the separator. The result has the form "start date, start time - end
            // time - end date".
            if (eventDate.mIsMultiDayEvent && !TextUtils.isEmpty(dateFormatted)) {
                Date eventEndDate = getEventEndDate(eventDate);
                String endDateFormatted = getFormattedTimeZoneDate(eventDate, eventTimeZone, eventEndDate);
                String endTimeFormatted = getFormattedTimeZoneTime(eventDate, eventTimeZone, eventEndDate);

                if (!TextUtils.isEmpty(endTimeFormatted)) {
                    dateFormatted += SEPARATOR_START_END + endTimeFormatted;
                }
                if (!TextUtils.isEmpty(endDateFormatted)) {
                    dateFormatted += SEPARATOR_START_END + endDateFormatted;
                }
            }
        }

        return dateFormatted;
    }

    /**
     * Unlike the other variant, a multi-day event shows no start time, giving "start date - end
     * date". A time override that parses as a time is dropped, and if the localized parts are
     * empty it falls back to parsing a yyyy-MM-dd prefix of the raw fields.
     */
    public static String getFormattedDate(Context context, @Nullable TmxEventListResponseBody.EventDate eventDate) {
        String dateFormatted = "";

        if (eventDate != null) {
            TimeZone eventTimeZone = getTimeZoneIfAvailable(eventDate);
            Date eventDateFull = getEventStartDate(eventDate);

            dateFormatted = getFormattedTimeZoneDate(eventDate, eventTimeZone, eventDateFull);
            String timeFormatted = getFormattedTimeZoneTime(context, eventDate, eventTimeZone, eventDateFull);

            // The separator is skipped for multi-day events because their start time is never
            // appended below.
            if (!TextUtils.isEmpty(dateFormatted)
                    && !TextUtils.isEmpty(timeFormatted)
                    && !eventDate.mIsMultiDayEvent) {
                dateFormatted += SEPARATOR_DATE_TIME;
            }

            if (!eventDate.mIsMultiDayEvent) {
                dateFormatted += timeFormatted;
            }

            // This path also covers an unknown event zone, since the fallback uses the device
            // default zone when mTimeZone is empty.
            if (TextUtils.isEmpty(dateFormatted)) {
                dateFormatted = tryGetFormattedDateFromAvailableDatetimes(eventDate.mDateTime,
                        eventDate.mDateTimeUtc,
                        eventDate.mTimeZone);
            }

            // Only the end date is added here; the end time is never shown in this variant.
            if (eventDate.mIsMultiDayEvent && !TextUtils.isEmpty(dateFormatted)) {
                Date eventEndDate = getEventEndDate(eventDate);
                String endDateFormatted = getFormattedTimeZoneDate(eventDate, eventTimeZone, eventEndDate);
                if (TextUtils.isEmpty(endDateFormatted)) {
                    endDateFormatted = tryGetFormattedDateFromAvailableDatetimes(eventDate.mEndDateTime,
                            eventDate.mEndDatetimeUtc,
                            eventDate.mTimeZone);
                }

                if (!TextUtils.isEmpty(endDateFormatted)) {
                    dateFormatted += SEPARATOR_START_END + endDateFormatted;
                }
            }
        }

        return dateFormatted;
    }

    // Uses the time override (formatted if parseable, otherwise as is) when present, else the event start time
    private static String getFormattedTimeZoneTime(@NonNull TmxEventListResponseBody.EventDate eventDate,
                                                   TimeZone eventTimeZone,
                                                   Date eventDateFull) {
        String timeFormatted = "";

        // The override is parsed with TIME_FORMAT in the event zone and then re-rendered in the
        // same zone, so a readable override comes out in the localized short-time style. The raw
        // text is kept when parsing or formatting yields "".
        if (eventDate.mHasTimeOverride && !TextUtils.isEmpty(eventDate.mTimeOverrideText)) {
            timeFormatted = getTimeString(parseToDateInSystemTimeZone(TmxConstants.TIME_FORMAT,
                    eventDate.mTimeOverrideText,
                    eventTimeZone),
                    eventTimeZone);
            if (TextUtils.isEmpty(timeFormatted)) {
                timeFormatted = eventDate.mTimeOverrideText;
            }
        } else if (hasStartTime(eventDate)) {
            // If eventDateFull null, try the Time field
            if (eventDateFull == null && !TextUtils.isEmpty(eventDate.mTime)) {
                eventDateFull = parseToDateInSystemTimeZone(TmxConstants.TIME_FORMAT,
                        eventDate.mTime,
                        eventTimeZone);
            }
            timeFormatted = getTimeString(eventDateFull, eventTimeZone);

        }
        return timeFormatted;
    }

    // Uses the time override when present, else the event start time
    private static String getFormattedTimeZoneTime(Context context,
                                                   @NonNull TmxEventListResponseBody.EventDate eventDate,
                                                   TimeZone eventTimeZone,
                                                   Date eventDateFull) {
        String timeFormatted = "";

        if (eventDate.mHasTimeOverride && !TextUtils.isEmpty(eventDate.mTimeOverrideText)) {
            // This returns "" for an override that parses as a time, so a readable override shows
            // no time at all. Only unparseable text, such as a word, is shown.
            timeFormatted = parseDateTimeStartOverride(context, eventDate, eventTimeZone);
        } else if (hasStartTime(eventDate)) {
            // If eventDateFull null, try the Time field
            if (eventDateFull == null && !TextUtils.isEmpty(eventDate.mTime)) {
                eventDateFull = parseToDateInSystemTimeZone(TmxConstants.TIME_FORMAT,
                        eventDate.mTime,
                        eventTimeZone);
            }
            timeFormatted = getTimeString(eventDateFull, eventTimeZone);
        }
        return timeFormatted;
    }

    // Returns the override text only if it can't be parsed as a time, otherwise an empty string
    private static String parseDateTimeStartOverride(Context context,
                                                     @NonNull TmxEventListResponseBody.EventDate eventDate,
                                                     TimeZone eventTimeZone) {
        // A null event zone makes getTimeString return "", so with an unknown zone every non-empty
        // override text is returned unchanged.
        String timeFormatted = getTimeString(parseToDateInSystemTimeZone(TmxConstants.TIME_FORMAT,
                eventDate.mTimeOverrideText,
                eventTimeZone),
                eventTimeZone);
        if (TextUtils.isEmpty(timeFormatted)) {
            timeFormatted = eventDate.mTimeOverrideText;
        } else {
            timeFormatted = "";
        }
        return timeFormatted;
    }

    // Uses the date override (formatted if parseable, otherwise as is) when present, else the given date
    private static String getFormattedTimeZoneDate(@NonNull TmxEventListResponseBody.EventDate eventDate,
                                                   TimeZone eventTimeZone,
                                                   Date eventDateFull) {
        String dateFormatted;
        // Mirrors the time override: a parseable date override is rendered in the medium localized
        // style, and otherwise the text is shown verbatim.
        if (eventDate.mHasDateOverride && !TextUtils.isEmpty(eventDate.mDateOverrideText)) {
            dateFormatted = getDateString(parseToDateInSystemTimeZone(TmxConstants.DATE_FORMAT,
                    eventDate.mDateOverrideText,
                    eventTimeZone), eventTimeZone);
            if (TextUtils.isEmpty(dateFormatted)) {
                dateFormatted = eventDate.mDateOverrideText;
            }
        } else {
            // A null date, when no source field parses, or a null zone gives "".
            dateFormatted = getDateString(eventDateFull, eventTimeZone);
        }
        return dateFormatted;
    }

    public static Date getEventStartDate(@Nullable TmxEventListResponseBody.EventDate eventDate) {
        return getEventDateTime(eventDate, true);
    }

    public static Date getEventEndDate(@Nullable TmxEventListResponseBody.EventDate eventDate) {
        return getEventDateTime(eventDate, false);
    }

    /**
     * Each fallback runs only while parsedDate is still null, so the UTC date-time field wins
     * whenever it parses, even if other fields disagree.
     */
    private static Date getEventDateTime(@Nullable TmxEventListResponseBody.EventDate eventDate, boolean isStart) {
        Date parsedDate = null;
        if (eventDate == null) {
            return parsedDate;
        }

        TimeZone eventTimeZone = getTimeZoneIfAvailable(eventDate);

        String eventDateTime = isStart ? eventDate.mDateTime : eventDate.mEndDateTime;
        String eventDateTimeUtc = isStart ? eventDate.mDateTimeUtc : eventDate.mEndDatetimeUtc;
        String eventDateOnly = isStart ? eventDate.mDate : eventDate.mEndDate;
        String eventTimeOnly = isStart ? eventDate.mTime : eventDate.mEndTime;

        // Try Date Time in UTC, convert to system's default time zone
        if (!TextUtils.isEmpty(eventDateTimeUtc)) {
            parsedDate = parseToDateInSystemTimeZone(TmxConstants.DATE_TIME_FORMAT,
                    eventDateTimeUtc,
                    TimeZone.getTimeZone(TIMEZONE_UTC));
        }

        // Try Date Time field, as UTC if it ends with "Z", otherwise in the event time zone
        if (parsedDate == null && !TextUtils.isEmpty(eventDateTime)) {
            // A trailing "Z" marks the string as UTC even though it sits in the non-UTC field, so
            // the event zone is ignored for it.
            if (eventDateTime.endsWith("Z")) {
                parsedDate = parseToDateInSystemTimeZone(TmxConstants.DATE_TIME_FORMAT, eventDateTime, TimeZone.getTimeZone(TIMEZONE_UTC));
            } else {
                // eventTimeZone may be null here when the zone ID is unknown.
                parsedDate = parseToDateInSystemTimeZone(TmxConstants.DATE_TIME_FORMAT, eventDateTime, eventTimeZone);
            }
        }

        // Try Date + Time fields in the event time zone
        if (parsedDate == null && !TextUtils.isEmpty(eventDateOnly)) {
            parsedDate = parseToDateInSystemTimeZone(TmxConstants.DATE_FORMAT,
                    eventDateOnly,
                    eventTimeZone);

            // A time that fails to parse leaves the date as parsed from the date field alone.
            if (parsedDate != null && !TextUtils.isEmpty(eventTimeOnly)) {
                Date parsedTime = parseToDateInSystemTimeZone(TmxConstants.TIME_FORMAT,
                        eventTimeOnly, eventTimeZone);
                if (parsedTime != null) {
                    // Both calendars use the event zone, so the wall-clock hour and minute are
                    // copied in that zone. For example, a date parsed as midnight and a time of
                    // 19:30 give that day at 19:30 event time. Seconds in the time string are not
                    // copied.
                    Calendar parsedDateCalendar = Calendar.getInstance(eventTimeZone);
                    parsedDateCalendar.setTime(parsedDate);
                    Calendar parsedTimeCalendar = Calendar.getInstance(eventTimeZone);
                    parsedTimeCalendar.setTime(parsedTime);
                    parsedDateCalendar.set(Calendar.HOUR_OF_DAY, parsedTimeCalendar.get(Calendar.HOUR_OF_DAY));
                    parsedDateCalendar.set(Calendar.MINUTE, parsedTimeCalendar.get(Calendar.MINUTE));
                    parsedDate = parsedDateCalendar.getTime();
                }
            }
        }

        return parsedDate;
    }

    /**
     * Each check is only for a non-empty string, so a value that later fails to parse still counts
     * as having a start time.
     */
    static boolean hasStartTime(TmxEventListResponseBody.EventDate eventDate) {
        if (eventDate == null) {
            return false;
        }

        return !TextUtils.isEmpty(eventDate.mDateTimeUtc)
                || !TextUtils.isEmpty(eventDate.mDateTime)
                || !TextUtils.isEmpty(eventDate.mTime);
    }

    static boolean hasEndTime(TmxEventListResponseBody.EventDate eventDate) {
        if (eventDate == null) {
            return false;
        }

        return !TextUtils.isEmpty(eventDate.mEndDatetimeUtc)
                || !TextUtils.isEmpty(eventDate.mEndDateTime)
                || !TextUtils.isEmpty(eventDate.mEndTime);
    }

    /**
     * Minutes are read in the device default zone, not the event zone.
     */
    static boolean hasMinutes(@Nullable Date date) {
        if (date != null) {
            Calendar cal = Calendar.getInstance();
            if (cal != null) {
                cal.setTime(date);
                return cal.get(Calendar.MINUTE) > 0;
            }
        }
        return false;
    }

    /**
     * ZonedDateTime shifts the instant into the given zone before formatting, so the date shown is
     * the event-local day. A null date or zone gives "".
     */
    static String getDateString(@Nullable Date date, @Nullable TimeZone timeZone) {
        if (date != null && timeZone != null) {
            return DateTimeFormatter
                    .ofLocalizedDate(FormatStyle.MEDIUM)
                    .withLocale(Locale.getDefault())
                    .format(ZonedDateTime.ofInstant(date.toInstant(), timeZone.toZoneId()));
        }
        return "";
    }

    /**
     * The SHORT style drops seconds, and its 12- or 24-hour form follows Locale.getDefault().
     */
    private static String getTimeString(@Nullable Date date, @Nullable TimeZone timeZone) {
        if (date != null && timeZone != null) {
            return DateTimeFormatter
                    .ofLocalizedTime(FormatStyle.SHORT)
                    .withLocale(Locale.getDefault())
                    .format(ZonedDateTime.ofInstant(date.toInstant(), timeZone.toZoneId()));
        }
        return "";
    }

    @Nullable
    static Date parseToDateInSystemTimeZone(DateFormat dateFormat, @Nullable String dateTimeUtc, @Nullable TimeZone eventTimeZone) {
        Date date = null;

        try {
            // The zone set here stays on the format object after the call, so every caller sets it
            // before each parse rather than relying on an earlier value.
            dateFormat.setTimeZone(eventTimeZone);
            // DateFormat.parse(String) may stop before the end of the text, so trailing characters
            // after a match do not cause a failure.
            date = dateFormat.parse(dateTimeUtc);
        } catch (ParseException | NullPointerException e) {
            Log.e("parseToDateInSystemTimeZone", "Message: " + e.getMessage());
        }

        return date;
    }

    /**
     * Below one minute it shows whole seconds, with truncation, so 59,999 gives 59. Between one
     * and two of a unit it uses the quantity-1 plural with no count argument. Above that it
     * truncates to whole units: 12,600,000 (3.5 hours) gives hours with 3.
     */
    public static String makeIntervalTimeText(@Nullable Context context, long millis) {
        if (context == null) {
            return "";
        }

        Resources resources = context.getResources();
        if (millis < MILLIS_ONE_MINUTE) {
            // less than 1 minute
            final int seconds = (int) (millis / MILLIS_ONE_SECOND);
            return resources.getQuantityString(R.plurals.tickets_seconds, seconds, seconds);
        } else if (millis < MILLIS_ONE_MINUTE * 2) {
            // less than 2 minutes
            return resources.getQuantityString(R.plurals.tickets_minutes, 1);
        } else if (millis < MILLIS_ONE_HOUR) {
            // less than 60 minutes
            final int minutes = (int) (millis / MILLIS_ONE_MINUTE);
            return resources.getQuantityString(R.plurals.tickets_minutes, minutes, minutes);
        } else if (millis < MILLIS_ONE_HOUR * 2) {
            // less than 120 minutes
            return resources.getQuantityString(R.plurals.tickets_hours, 1);
        } else if (millis < MILLIS_ONE_DAY) {
            // less than 24 hours
            final int hours = (int) (millis / MILLIS_ONE_HOUR);
            return resources.getQuantityString(R.plurals.tickets_hours, hours, hours);
        } else if (millis < MILLIS_ONE_DAY * 2) {
            // less than 48 hours
            return resources.getQuantityString(R.plurals.tickets_days, 1);
        }
        // Spans of two days or more land here; for example, 259,200,000 gives 3 days.
        final int days = (int) (millis / MILLIS_ONE_DAY);
        return resources.getQuantityString(R.plurals.tickets_days, days, days);
    }

    /**
     * @return game day is TRUE if event start is within 12 hours of now, or event is multi day and is in progress.
     * The given default is returned if the event or its start time is not available.
     */
    public static boolean isGameDay(@Nullable TmxEventListResponseBody.EventDate event, boolean isGameDay) {
        // Any exact 0 from here, whether unavailable or starting now, returns the caller's
        // default.
        long eventDateMillis = getMillisToEventStart(event);
        if (event == null || eventDateMillis == 0) {
            return isGameDay;
        }

        // The 12-hour window is 43,200,000 ms in either direction, so both upcoming and recently
        // started events count.
        isGameDay = Math.abs(eventDateMillis) < 12 * DateUtil.MILLIS_ONE_HOUR;
        // For a multi-day event that has started, the end time alone decides the result. For
        // example, one that started 20 hours ago and ends tomorrow is game day. A missing end time
        // gives 0, so the result is false.
        if (event.mIsMultiDayEvent && eventDateMillis < 0) {
            isGameDay = (getMillisToEventEnd(event)) > 0;
        }
        return isGameDay;
    }

    @Nullable
    static TimeZone getTimeZoneIfAvailable(@Nullable TmxEventListResponseBody.EventDate eventDate) {
        TimeZone eventTimeZone = null;

        // The available-ID list is rebuilt on each call. An ID not in it gives null rather than a
        // GMT fallback, so callers can tell an unknown zone apart.
        List<String> tzList = Arrays.asList(TimeZone.getAvailableIDs());
        if (eventDate != null && tzList.contains(eventDate.mTimeZone)) {
            eventTimeZone = TimeZone.getTimeZone(eventDate.mTimeZone);
        }
        return eventTimeZone;
    }

    /**
     * Only a yyyy-MM-dd prefix is parsed, so a full date-time string still yields its date. The
     * local string is preferred over the UTC one.
     */
    private static String tryGetFormattedDateFromAvailableDatetimes(String dateTime, String dateTimeUtc, String timeZone) {
        String dateFormatted = "";

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String dateToUse = TextUtils.isEmpty(dateTime) ? dateTimeUtc : dateTime;
            // A non-empty ID that TimeZone does not recognize becomes GMT here, unlike
            // getTimeZoneIfAvailable.
            TimeZone timeZoneToUse = TextUtils.isEmpty(timeZone) ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZone);
            simpleDateFormat.setTimeZone(timeZoneToUse);
            dateFormatted = getDateString(simpleDateFormat.parse(dateToUse), timeZoneToUse);
        } catch (Exception e) {
            Log.e("tryGetFormattedDateFromAvailableDatetimes", "Message: " + e.getMessage());
        }

        return dateFormatted;
    }
}
