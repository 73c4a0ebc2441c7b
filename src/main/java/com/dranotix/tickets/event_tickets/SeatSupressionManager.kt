/*
 * Builds the section, row and seat display data for one ticket by running a fixed series of copy
 * steps over an immutable SeatSupression. Each step reads the ticket's overrides, GA flags and
 * source, and the region checks on the config manager. Later steps overwrite fields set by earlier
 * ones, so the order of the blocks decides which rule wins. Top-level helpers format seat text,
 * hide empty or URL labels and join labels with slashes.
 */
package com.dranotix.tickets.event_tickets

import android.text.TextUtils
import android.webkit.URLUtil
import com.dranotix.tickets.eventlist.EventSource
import com.dranotix.tickets.login.ConfigManager
import java.util.Locale

/**
 * This class decides how to dynamically populate details for section/row/seat/barcode fields
 */
class SeatSupressionManager(
    val configManager: ConfigManager,
    val ticket: TmxEventTicketsResponseBody.EventTicket,
    val labels: SeatSupressionLabels
) {
    /**
     * Each call builds a new value from the ticket and config, though the host/region check is
     * cached after its first use.
     */
    operator fun invoke(): SeatSupression {
        // Starts with section and row values from the display labels and an empty seat; the blocks
        // below fill in the titles.
        var data = SeatSupression(
            section = SeatSupression.Item(value = labels.displaySectionLabel),
            row = SeatSupression.Item(value = labels.displayRowLabel)
        )

        // For Section
        data = when {
            // no override: label gets the default value
            ticket.mSectionLabelOverride == null -> data.copy(section = data.section.copy(title = labels.defaultSectionLabel))
            // not suppressed: override value, or the default label when blank
            ticket.mSectionLabelOverride != null && ticket.mSectionLabelOverride?.mSuppressed == false -> {
                // A blank override value counts as no value, so the default section title is used,
                // while a non-blank value replaces the title. Any override whose mSuppressed is
                // not false goes to the suppressed branch. There, Archtics-only or MICROFLEX
                // tickets get a fully null Item and the others get empty strings.
                if (ticket.mSectionLabelOverride?.mValue.isNullOrBlank()) data.copy(
                    section = data.section.copy(
                        title = labels.defaultSectionLabel, value = labels.displaySectionLabel
                    )
                )
                else data.copy(
                    section = data.section.copy(
                        title = ticket.mSectionLabelOverride?.mValue, value = labels.displaySectionLabel
                    )
                )
            }
            // suppressed
            else -> data.copy(
                section = if (configManager.isArchticsOnly() || ticket.source == EventSource.MICROFLEX) SeatSupression.Item()
                else data.section.copy(value = "", title = "")
            )
        }

        // For GA
        data = if (ticket.mGeneralAdmission && isHostTicketOrUSCA) {
            // Item is built by position, so the GA label becomes the title and the ticket's
            // section label becomes the value.
            data.copy(
                specialCase = data.specialCase.copy(
                    sectionAsGATitleForBarcode = SeatSupression.Item(labels.generalAdmission, ticket.mSectionLabel)
                )
            )
        } else data

        data = if (ticket.mGeneralAdmission && (configManager.isArchticsOnly() || isHostTicketOrUSCA)) {
            data.copy(
                row = data.row.copy(value = "", title = ""),
                seat = data.seat.copy(value = "", title = "")
            )
        } else data

        // For row
        data = when {
            // no override: label gets the default value
            ticket.mRowLabelOverride == null -> data.copy(
                row = data.row.copy(title = labels.defaultRowLabel, value = labels.displayRowLabel)
            )
            // when has suppression no need of value
            ticket.mRowLabelOverride != null && ticket.mRowLabelOverride?.mSuppressed == true -> data.copy(row = data.row.copy(value = "", title = ""))
            else -> when {
                // Row overrides follow the section rules, except that a suppressed row is always
                // blanked with empty strings and every non-suppressed branch also resets the value
                // to the display label.
                ticket.mRowLabelOverride?.mValue.isNullOrBlank() -> data.copy(
                    row = data.row.copy(
                        title = labels.defaultRowLabel, value = labels.displayRowLabel
                    )
                )
                else -> data.copy(
                    row = data.row.copy(
                        title = ticket.mRowLabelOverride?.mValue, value = labels.displayRowLabel
                    )
                )
            }
        }

        // For Seat
        data = when {
            // no override: label gets the default value
            ticket.mSeatLabelOverride == null -> data.copy(
                seat = data.seat
                    .copy(title = labels.defaultSeatLabel, value = labels.displaySeatLabel)
            )
            // when has suppression no need of value
            ticket.mSeatLabelOverride != null && ticket.mSeatLabelOverride?.mSuppressed == true -> data.copy(
                seat = data.seat.copy(value = "", title = "")
            )
            else -> when {
                // Seat follows the row rules; with no override, the value comes from
                // displaySeatLabel, which may be null.
                ticket.mSeatLabelOverride?.mValue.isNullOrBlank() -> data.copy(
                    seat = data.seat.copy(
                        title = labels.defaultSeatLabel, value = labels.displaySeatLabel
                    )
                )
                else -> data.copy(
                    seat = data.seat.copy(
                        title = ticket.mSeatLabelOverride?.mValue, value = labels.displaySeatLabel
                    )
                )
            }
        }

        // For GA: full width banner outside North America, titles hidden
        data = if (ticket.isSeatTypeGA()) {
            when {
                // Only tickets outside North America get the full-width banner; all three titles
                // become null while their values stay.
                configManager.isNotNA() -> {
                    data.copy(specialCase = data.specialCase.copy(showGAFullWidthBanner = true, showGASideBanner = false), section = data.section.copy(title = null), row = data.row.copy(title = null), seat = data.seat.copy(title = null))
                }
                else -> data
            }
        } else data
        // GA side banner, row and seat cleared
        data = when {
            (ticket.mGeneralAdmission && isHostTicketOrUSCA) ||
                (ticket.mGeneralAdmission && (configManager.isArchticsOnly() || isHostTicketOrUSCA)) ||
                (ticket.isSeatTypeGA() && ticket.source == EventSource.MICROFLEX) -> {
                // This last step can undo the full-width banner. For example, a GA seat-type
                // MICROFLEX ticket outside North America first gets showGAFullWidthBanner set
                // above, then ends with the side banner and an empty row and seat. It also blanks
                // row and seat after the row and seat override steps have run.
                data.copy(specialCase = data.specialCase.copy(showGAFullWidthBanner = false, showGASideBanner = true), row = data.row.copy(value = "", title = ""), seat = data.seat.copy(value = "", title = ""))
            }
            else -> data
        }

        return data
    }

    /**
     * Evaluated once per manager on first access, so the region result stays fixed for the life of
     * the instance; it makes the same test as isTicketHostUSCA.
     */
    private val isHostTicketOrUSCA: Boolean by lazy {
        ticket.source == EventSource.HOST && (configManager.isUS() || configManager.isCanada())
    }
}

fun TmxEventTicketsResponseBody.EventTicket.getSeatInfo(): String? {
    // RANGE is matched regardless of case.
    return if (mSeatType != null && mSeatType.equals("RANGE", true)) {
        if (mThirdPartySeatQty == 1) {
            if (!TextUtils.isEmpty(mThirdPartySeatFrom)) {
                mThirdPartySeatFrom
            } else {
                "-"
            }
        } else if (mThirdPartySeatQty > 1) {
            // With a quantity above one, from 101 and thru 104 give "101-104"; a quantity of zero
            // or below gives "-".
            String.format(
                Locale.getDefault(),
                "%s-%s",
                mThirdPartySeatFrom,
                mThirdPartySeatThru
            )
        } else {
            "-"
        }
    } else if (isSeatTypeGA()) {
        "-"
    } else {
        // Tickets that are neither range nor GA show their own seat label, or "-" when it is null
        // or empty.
        if(!mSeatLabel.isNullOrEmpty()){
            mSeatLabel
        }else "-"
    }
}

fun String?.getDisplayTextForLabel(): String {
    return if (this.isNullOrEmpty() ||URLUtil.isValidUrl(this)) {
        "-"
    } else {
        this
    }
}

/**
 * Returns true only for HOST tickets when the config reports the US or Canada.
 */
fun isTicketHostUSCA(ticket: TmxEventTicketsResponseBody.EventTicket, configManager: ConfigManager): Boolean {
    return if (ticket.source == EventSource.HOST) {
        configManager.isUS() || configManager.isCanada()
    } else {
        false
    }
}

fun getFormattedSeatInfoLabel(vararg items: String): String{
    val arrayList = arrayListOf<String>()
    items.forEach {
        // Blank items, including whitespace-only ones, are dropped before joining.
        if(!it.isBlank())
            arrayList.add(it)
    }
    return StringBuilder().apply {
        arrayList.forEachIndexed { index, label ->
            append(label)
            // The separator goes only between kept items: ("Sec 1", " ", "Row B") gives "Sec 1 /
            // Row B", and when no items are kept the result is an empty string.
            if(index != arrayList.lastIndex) append(" / ")
        }
    }.toString()
}
