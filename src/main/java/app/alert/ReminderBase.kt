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

    /** The reminder's title, from whichever of title() and werusTitle() the subclass gives. */
    open val title: String
        get() = title()

    open fun title(): String = werusTitle()

    open fun werusTitle(): String = ""

    /**
     * Overrides inherit the empty caller default, so title getters can call describe().
     */
    open fun describe(caller: String = ""): String = describeC(caller)

    open fun describeC(caller: String = ""): String = ""
}
