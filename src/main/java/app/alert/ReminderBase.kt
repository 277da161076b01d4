package app.alert

abstract class ReminderBase(
    private val subType: EventType? = null,
    private val args: List<String>? = null,
    private val icon: String? = null,
    private val linkValue: String? = null,
) {
    open val link: String?
        get() = linkValue

    open val enabled: Boolean
        get() = true

    /** The reminder's title, from title() unless the subclass overrides the property. */
    open val title: String
        get() = title()

    open fun title(): String = ""

    /**
     * Overrides inherit the empty caller default, so title getters can call describe().
     */
    open fun describe(caller: String = ""): String = ""
}
