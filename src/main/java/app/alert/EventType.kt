/*
 * Maps event string codes to EventType entries; fromValue returns NONE both for the empty string
 * and for any unknown code.
 */
package app.alert

// String声明
enum class EventType(val value: String) {
    NONE(""),
    ARRIVE("arrival"),
    LEAVE("leave"),
    START("start"),
    END("end"),
    UP("up"),
    DOWN("down"),
    NETWORK("c"),
    WIFI("wifi"),
    LOGIN("login"),
    LOGOUT("logout"),
    OPEN("open"),
    CLOSE("close");

    companion object {
        fun fromValue(value: String): EventType =
            entries.find { it.value == value } ?: NONE
    }
}
