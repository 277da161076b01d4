package com.calnovex.heizai.model

/** The user's location setting, stored as [key] under `locationSet` in "auth.store" (0 when never set). */
enum class LocateMode(val key: Int) {
    NONE(0),
    RealTime(1)
}
