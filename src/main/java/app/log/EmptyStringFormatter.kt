package app.log

import formatter.StringArrayFormatter

/**
 * Formats every array, including an empty one, to an empty string.
 */
class EmptyStringFormatter: StringArrayFormatter {

    override fun format(data: Array<out String>): String  = ""
}
