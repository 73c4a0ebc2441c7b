/*
 * Masks email addresses and member IDs for display, keeping only a few characters at the ends of
 * each.
 */
package com.dranotix.tickets.util

object MaskUtil {
    fun maskEmailAddress(email: String): String {
        val tokens = email.split("@")
        if (tokens.size != 2) {
            return ""
        }

        val emailName: String = tokens[0]
        val domain: String = tokens[1]
        if (emailName.isEmpty() || domain.isEmpty()) {
            return ""
        }

        return when {
            (emailName.length < 2) -> {
                "*@$domain"
            }
            (emailName.length < 6) -> {
                "${emailName.first()}***${emailName.last()}@$domain"
            }
            else -> {
                val maskedFront = "${emailName.substring(0, 3)}***"
                val maskedBack = emailName.substring(emailName.length - 3)
                "$maskedFront$maskedBack@$domain"
            }
        }
    }

    /**
     * IDs under 2 characters always give '****1'. IDs of up to 4 characters keep their last two,
     * and IDs under 8 keep their last four. Longer IDs that contain a dot keep only the text from
     * the first to the last dot ('1234.5678' → '****.****'); otherwise they keep their first four
     * and last four characters.
     */
    fun maskMemberId(memberId: String): String {
        return when {
            (memberId.length < 2) -> {
                "****1"
            }
            (memberId.length <= 4) -> {
                "****${memberId.substring(memberId.length - 2)}"
            }
            (memberId.length < 8) -> {
                "****${memberId.substring(memberId.length - 4)}"
            }
            else -> {
                if (memberId.contains(".")) {
                    return memberId.replaceBefore('.', "****").replaceAfterLast('.', "****")
                }
                "${memberId.substring(0, 4)}****${memberId.substring(memberId.length - 4)}"
            }
        }
    }
}
