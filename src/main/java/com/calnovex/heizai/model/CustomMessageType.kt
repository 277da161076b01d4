/*
 * Maps message type codes and names to a fixed set of kinds, with OTHER as the fallback for
 * anything unmatched.
 */
package com.calnovex.heizai.model

enum class CustomMessageType(val value: String, val key: Int) {
    REPORT("report", 1),
    AUTO_REPORT("auto_report", 2),
    USER_ASYNC("userAsync", 100),
    PHOTO_REPORT("photoReport", 3),
    SYSTEM("system", 4),
    OTHER("other", -1);

    companion object {
        /**
         * 根据 `type` 或 `key` 获取对应的 [CustomMessageType]
         */
        fun fromType(type: String?): CustomMessageType {
            // Null or non-numeric input counts as 1, so null and "abc" both give REPORT. "100"
            // gives USER_ASYNC, "-1" matches OTHER's own key, and "5" matches nothing and also
            // gives OTHER.
            val keyValue = try {
                Integer.parseInt(type ?: "1")
            } catch (e: NumberFormatException) {
                1
            }
            for (messageType in values()) {
                if (messageType.key == keyValue) {
                    return messageType
                }
            }

            return OTHER
        }
        /**
         * Matches the exact, case-sensitive value, so "photoReport" gives PHOTO_REPORT and
         * "PhotoReport" gives OTHER.
         */
        fun fromValue(value: String): CustomMessageType {
            for (messageType in values()) {
                if (messageType.value == value) {
                    return messageType
                }
            }
            return OTHER
        }
    }
}
