/*
 * Reads notification text with one shared case-insensitive regex; all three methods act on the
 * first anchor only, and null text gives null.
 */
package com.dranotix.tickets.common

/**
 * Reads the links of a notification text that carries HTML anchors, such as
 * `Track it <a href="https://ups.example/1Z">here</a>.`: the URL and text of the first anchor, and
 * the text with that anchor replaced by its plain link text.
 */
class TmxNotificationInfoViewHelper {

    /**
     * The href of the first anchor, or null when there is none.
     */
    fun getUrlFromDynamicString(text: String?): String? =
        text?.let { ANCHOR.find(it) }?.groupValues?.get(1)

    /**
     * The text of the first anchor, or null when there is none.
     */
    fun getMessageLink(text: String?): String? =
        text?.let { ANCHOR.find(it) }?.groupValues?.get(2)

    /**
     * [text] with its first anchor replaced by [linkText], so the next anchor comes first.
     */
    fun removeHtmlFromDynamicString(text: String?, linkText: String?): String? {
        text ?: return null
        val anchor = ANCHOR.find(text) ?: return text
        // With the KDoc example and null linkText, the result is "Track it here.", since the
        // anchor's own text replaces it.
        return text.replaceRange(anchor.range, linkText ?: anchor.groupValues[2])
    }

    private companion object {
        /**
         * Group 1 is the href value in single or double quotes, and group 2 is the text up to the
         * first closing tag; dot does not cross line breaks, so anchor text spanning lines is not
         * matched.
         */
        val ANCHOR = Regex("<a\\s[^>]*href\\s*=\\s*[\"']([^\"']*)[\"'][^>]*>(.*?)</a>", RegexOption.IGNORE_CASE)
    }
}
