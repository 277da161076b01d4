package app.alert

abstract class ReminderBase(
    private val subType: EventType? = null,
    private val args: List<String>? = null,
    private val icon: String? = null,
    private val linkValue: String? = null,
) {
    open val link: String?
        get() = linkValue

    abstract val title: String

    /**
     * Overrides inherit the empty caller default, so title getters can call describe().
     */
    abstract fun describe(caller: String = ""): String
}
