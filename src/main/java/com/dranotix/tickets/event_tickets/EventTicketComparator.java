/*
 * Orders event tickets for display, with status groups first and seat position as the tie-breaker.
 * Pending transfers come first, then completed transfers, then posted, pending posted and sold
 * tickets, and all other tickets last. Tickets in the same group are ordered by section, then row,
 * then seat. Labels go through compareAlfanumerical, which reads digit runs as numbers so that
 * seat 9 comes before seat 10. Status strings are matched ignoring case, and a null status skips
 * every check that needs it.
 */
package com.dranotix.tickets.event_tickets;

import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody.EventTicket;

import java.util.Comparator;

public class EventTicketComparator implements Comparator<EventTicket> {

    @Override
    public int compare(EventTicket t1, EventTicket t2) {
        // Both tickets share one ranked transfer status (exact, case-sensitive match), so status
        // cannot separate them and seat position decides. Transfer status is checked before
        // posting status, so a pending transfer outranks any posting state.
        if (t1.mTransferStatus != null && t2.mTransferStatus != null &&
                t1.mTransferStatus.equals(t2.mTransferStatus) &&
                (t1.mTransferStatus.equalsIgnoreCase("TRANSFER PENDING")
                        || t1.mTransferStatus.equalsIgnoreCase("TRANSFER COMPLETE"))) {
            return compareTicketsBySecRowSeat(t1, t2);
        } else if (t1.mTransferStatus != null && t1.mTransferStatus.equalsIgnoreCase("TRANSFER PENDING")) {
            return -1;
        } else if (t2.mTransferStatus != null && t2.mTransferStatus.equalsIgnoreCase("TRANSFER PENDING")) {
            return 1;
        } else if (t1.mTransferStatus != null && t1.mTransferStatus.equalsIgnoreCase("TRANSFER COMPLETE")) {
            return -1;
        } else if (t2.mTransferStatus != null && t2.mTransferStatus.equalsIgnoreCase("TRANSFER COMPLETE")) {
            return 1;
        } else if (t1.mPostingStatus != null && t2.mPostingStatus != null &&
                t1.mPostingStatus.equals(t2.mPostingStatus) &&
                (t1.mPostingStatus.equalsIgnoreCase("POSTED") || t1.mPostingStatus.equalsIgnoreCase("PENDING POSTED") || t1.mPostingStatus.equalsIgnoreCase("SOLD"))) {
            // Both tickets share one ranked posting status (POSTED, PENDING POSTED or SOLD), so
            // seat position decides.
            return compareTicketsBySecRowSeat(t1, t2);
        } else if (t1.mPostingStatus != null && t1.mPostingStatus.equalsIgnoreCase("POSTED")) {
            return -1;
        } else if (t2.mPostingStatus != null && t2.mPostingStatus.equalsIgnoreCase("POSTED")) {
            return 1;
        } else if (t1.mPostingStatus != null && t1.mPostingStatus.equalsIgnoreCase("PENDING POSTED")) {
            return -1;
        } else if (t2.mPostingStatus != null && t2.mPostingStatus.equalsIgnoreCase("PENDING POSTED")) {
            return 1;
        } else if (t1.mPostingStatus != null && t1.mPostingStatus.equalsIgnoreCase("SOLD")) {
            return -1;
        } else if (t2.mPostingStatus != null && t2.mPostingStatus.equalsIgnoreCase("SOLD")) {
            return 1;
        }
        // Neither ticket has a ranked status, for example both are null, so only seat position
        // orders them.
        return compareTicketsBySecRowSeat(t1, t2);
    }

    /**
     * Row is consulted only when sections are equal, and seat only when rows are equal too.
     */
    private int compareTicketsBySecRowSeat(EventTicket t1, EventTicket t2) {
        int result = compareAlfanumerical(t1.mSectionLabel, t2.mSectionLabel);
        if (result != 0) {
            return result;
        } else {
            result = compareAlfanumerical(t1.mRowLabel, t2.mRowLabel);
            if (result != 0) {
                return result;
            } else {
                return compareAlfanumerical(t1.mSeatLabel, t2.mSeatLabel);
            }
        }
    }

    /**
     * Returns -1, 0 or 1. Null or empty labels sort before any non-empty label. Otherwise both
     * strings are walked together, and a string that runs out first sorts first, so "A" comes
     * before "AB".
     */
    @VisibleForTesting
    public static int compareAlfanumerical(String a, String b) {

        if (TextUtils.isEmpty(a) && !TextUtils.isEmpty(b)) {
            return -1;
        } else if (!TextUtils.isEmpty(a) && TextUtils.isEmpty(b)) {
            return 1;
        } else if (TextUtils.isEmpty(a) && TextUtils.isEmpty(b)) {
            return 0;
        }

        int i = 0;
        while (true) {

            if (i >= a.length() && i < b.length()) {
                return -1;
            } else if (i < a.length() && i >= b.length()) {
                return 1;
            } else if (i >= a.length() && i >= b.length()) {
                return 0;
            }

            char aChar = a.charAt(i);
            char bChar = b.charAt(i);

            // At the same position a digit sorts before a non-digit, so "1A" comes before "AA".
            if (Character.isDigit(aChar) && !Character.isDigit(bChar)) {
                return -1;
            } else if (!Character.isDigit(aChar) && Character.isDigit(bChar)) {
                return 1;
            } else {

                // By this point both chars are digits or neither is, so this branch means both are
                // digits.
                if (Character.isDigit(aChar) || Character.isDigit(bChar)) {

                    // compare the whole digit runs starting at i as numbers
                    int indexAux = i + 1;
                    int aIndex = i;
                    StringBuilder aString = new StringBuilder();
                    StringBuilder bString = new StringBuilder();

                    while (true) {
                        if (aIndex >= a.length()) {
                            aIndex = indexAux;
                            break;
                        }
                        char c = a.charAt(aIndex);
                        if (!Character.isDigit(c)) {
                            break;
                        }
                        aString.append(c);
                        aIndex++;
                    }

                    // b's digit run is collected by advancing i itself; indexAux records where b's
                    // run stopped and stays i + 1 if b ends in digits.
                    for (; i < b.length(); i++) {
                        char c = b.charAt(i);
                        if (Character.isDigit(c)) {
                            bString.append(c);
                        } else {
                            indexAux = i;
                            break;
                        }
                    }

                    long aL = Long.parseLong(aString.toString());
                    long bL = Long.parseLong(bString.toString());

                    // Equal numbers resume after the runs: "12A" vs "12B" both parse to 12, both
                    // runs stop at index 2, i becomes 2, and 'A' against 'B' then gives -1.
                    // Unequal runs decide at once: "A10" vs "A9" parse to 10 and 9, giving 1.
                    long res = aL - bL;
                    if (res == 0) {
                        i = Math.max(aIndex, indexAux);
                    } else {
                        return (int) Math.signum((double) res);
                    }

                } else if (aChar == bChar) {
                    i++;
                } else {
                    // Differing non-digit chars are ranked by char code, so the comparison is
                    // case-sensitive.
                    return (int) Math.signum((double) aChar - bChar);
                }

            }
        }

    }
}
