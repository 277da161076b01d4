/*
 * Border formatter for xlog that ignores its input and always yields an empty string.
 */
package app.log

import com.elvishew.xlog.formatter.border.BorderFormatter

class EmptyStringFormatter: BorderFormatter {

    override fun format(data: Array<out String>): String  = ""
}
