/*
 * Orders event tickets for display by transfer and posting status, then by section, row and seat
 * labels. compare places transfer-pending tickets first, then transfer-complete ones, then posted,
 * pending-posted and sold ones, then all others. Two tickets with the same one of these statuses,
 * or with none of them, are ordered by location. Location labels go through compareAlfanumerical,
 * which reads digit runs as numbers so that "9" sorts before "10".
 */
package com.dranotix.presencesdk.event_tickets;

import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import java.util.Comparator;

public class EventTicketComparator implements Comparator<TmxEventTicketsResponseBody.EventTicket> {

    @Override
    public int compare(TmxEventTicketsResponseBody.EventTicket ticket1, TmxEventTicketsResponseBody.EventTicket ticket2) {
        // Identical transfer statuses of one of the two ranked kinds tie on status, so only
        // location decides; without this step the ticket1 checks below would return -1 for every
        // such pair.
        if (ticket1.mTransferStatus != null && ticket2.mTransferStatus != null) {
            if (ticket1.mTransferStatus.equals(ticket2.mTransferStatus) &&
                    (ticket1.mTransferStatus.equalsIgnoreCase("TRANSFER PENDING") || ticket1.mTransferStatus.equalsIgnoreCase("TRANSFER COMPLETE"))) {
                return compareTicketsBySecRowSeat(ticket1, ticket2);
            }
        }

        // Status checks ignore case. Example: ticket1 "TRANSFER COMPLETE" and ticket2 "TRANSFER
        // PENDING" pass the first check, fail this one and return 1 at the next, so the pending
        // ticket comes first.
        if (ticket1.mTransferStatus != null && ticket1.mTransferStatus.equalsIgnoreCase("TRANSFER PENDING")) {
            return -1;
        }
        if (ticket2.mTransferStatus != null && ticket2.mTransferStatus.equalsIgnoreCase("TRANSFER PENDING")) {
            return 1;
        }
        if (ticket1.mTransferStatus != null && ticket1.mTransferStatus.equalsIgnoreCase("TRANSFER COMPLETE")) {
            return -1;
        }

        if (ticket2.mTransferStatus != null && ticket2.mTransferStatus.equalsIgnoreCase("TRANSFER COMPLETE")) {
            return 1;
        }

        // Reached only when neither ticket has a ranked transfer status; the same tie rule is
        // applied to the posting statuses.
        if (ticket1.mPostingStatus != null && ticket2.mPostingStatus != null) {
            if (ticket1.mPostingStatus.equals(ticket2.mPostingStatus) &&
                    (ticket1.mPostingStatus.equalsIgnoreCase("POSTED") || ticket1.mPostingStatus.equalsIgnoreCase("PENDING POSTED") || ticket1.mPostingStatus.equalsIgnoreCase("SOLD"))) {
                return compareTicketsBySecRowSeat(ticket1, ticket2);
            }
        }

        if (ticket1.mPostingStatus != null && ticket1.mPostingStatus.equalsIgnoreCase("POSTED")) {
            return -1;
        }
        if (ticket2.mPostingStatus != null && ticket2.mPostingStatus.equalsIgnoreCase("POSTED")) {
            return 1;
        }

        if (ticket1.mPostingStatus != null && ticket1.mPostingStatus.equalsIgnoreCase("PENDING POSTED")) {
            return -1;
        }
        if (ticket2.mPostingStatus != null && ticket2.mPostingStatus.equalsIgnoreCase("PENDING POSTED")) {
            return 1;
        }

        if (ticket1.mPostingStatus != null && ticket1.mPostingStatus.equalsIgnoreCase("SOLD")) {
            return -1;
        }
        if (ticket2.mPostingStatus != null && ticket2.mPostingStatus.equalsIgnoreCase("SOLD")) {
            return 1;
        }

        // Pairs where neither ticket has a ranked status, including null statuses on both sides,
        // are ordered only by location.
        return compareTicketsBySecRowSeat(ticket1, ticket2);
    }

    /**
     * Section decides first; row only breaks section ties, and seat only breaks row ties.
     */
    private int compareTicketsBySecRowSeat(TmxEventTicketsResponseBody.EventTicket ticket1, TmxEventTicketsResponseBody.EventTicket ticket2) {
        int sectionResult = compareAlfanumerical(ticket1.mSectionLabel, ticket2.mSectionLabel);
        if (sectionResult == 0) {
            int rowResult = compareAlfanumerical(ticket1.mRowLabel, ticket2.mRowLabel);
            if (rowResult == 0) {
                return compareAlfanumerical(ticket1.mSeatLabel, ticket2.mSeatLabel);
            } else {
                return rowResult;
            }
        } else {
            return sectionResult;
        }
    }

    /**
     * Compares two labels, ordering runs of digits by their numeric value and digits before other characters.
     */
    @VisibleForTesting
    public static int compareAlfanumerical(String section1, String section2) {
        // Null and empty labels count as equal and sort before any non-empty label.
        if (TextUtils.isEmpty(section1) && !TextUtils.isEmpty(section2)) {
            return -1;
        }
        if (!TextUtils.isEmpty(section1) && TextUtils.isEmpty(section2)) {
            return 1;
        }
        if (TextUtils.isEmpty(section1) && TextUtils.isEmpty(section2)) {
            return 0;
        }
        int i = 0;
        // Walks both labels with one index i; a label that runs out while the other continues
        // sorts first, so "A" comes before "AB".
        while (true) {
            if (i >= section1.length() && i < section2.length()) {
                return -1;
            } else if (i < section1.length() && i >= section2.length()) {
                return 1;
            } else if (i >= section1.length() && i >= section2.length()) {
                return 0;
            }

            char e1 = section1.charAt(i);
            char e2 = section2.charAt(i);
            // At a position where only one label has a digit, that label sorts first, e.g. "1A"
            // before "AA".
            if (Character.isDigit(e1) && !Character.isDigit(e2)) {
                return -1;
            } else if (!Character.isDigit(e1) && Character.isDigit(e2)) {
                return 1;
            }

            // Both characters are digits here, since the mixed cases returned above, so each
            // builder gets at least one digit and the parses below always have input.
            if (Character.isDigit(e1) || Character.isDigit(e2)) {
                StringBuilder aNumberBuilder = new StringBuilder();
                StringBuilder bNumberBuilder = new StringBuilder();

                int nextIndex = i + 1;
                int localA = i;
                while (true) {
                    if (localA >= section1.length()) {
                        localA = nextIndex;
                        break;
                    }
                    char digit = section1.charAt(localA);
                    if (Character.isDigit(digit)) {
                        aNumberBuilder.append(digit);
                        localA++;
                    } else {
                        break;
                    }
                }
                while (true) {
                    if (i >= section2.length()) {
                        i = nextIndex;
                        break;
                    }
                    char digit = section2.charAt(i);
                    if (Character.isDigit(digit)) {
                        bNumberBuilder.append(digit);
                        i++;
                    } else {
                        break;
                    }
                }

                // Example: "a10" vs "a9" at i = 1 reads 10 and 9, a difference of 1, so the result
                // is 1 and "a9" sorts first.
                long aAsLong = Long.parseLong(aNumberBuilder.toString());
                long bAsLong = Long.parseLong(bNumberBuilder.toString());

                long difference = aAsLong - bAsLong;
                if (difference != 0) {
                    return (int) Math.signum((double) difference);
                }
                // Equal values written with different digit counts, such as "07" and "7", are
                // decided by what follows each digit run. For "07A" vs "7B" the rest is "A" vs
                // "B", giving -1.
                if (aNumberBuilder.length() != bNumberBuilder.length()) {
                    return compareAlfanumerical(section1.substring(nextIndex - 1 + aNumberBuilder.length()),
                            section2.substring(nextIndex - 1 + bNumberBuilder.length()));
                }

                // Equal runs of equal length: the index moves forward by at least one, since both
                // run ends lie past i.
                i = Math.max(localA, i);

            } else if (e1 != e2) {
                // Differing non-digit characters compare by char code, so upper-case letters sort
                // before lower-case ones; signum keeps the result at -1 or 1.
                return (int) Math.signum(((double) e1) - ((double) e2));
            } else {
                i++;
            }
        }
    }


}
