/*
 * Converts untyped maps into user location options, and turns a location-change event back into a
 * string-keyed map. parseUsers passes each map entry of a list through parseUser.
 */
package com.calnovex.heizai.service.map.model

import com.calnovex.heizai.model.HzMapLocation

fun parseUser(map: Map<*, *>) : UserLocationMapOption? {
    // A user without a nested location map is dropped, so parseUsers skips it.
    if(map["location"] == null || map["location"] !is Map<*, *>){
        return null
    }
    val location = HzMapLocation.parseFromMap(map["location"] as Map<*, *>)

    var batteryOption: BatteryOption? = null
    // Battery data is optional. Inside it, each absent key falls back to 0 or an empty string, but
    // a present value of the wrong type throws.
    if(map["batteryOption"] != null && map["batteryOption"] is Map<*, *>){
        batteryOption = BatteryOption(
            state = (map["batteryOption"] as Map<*, *>)["state"] as Int? ?: 0,
            content = (map["batteryOption"] as Map<*, *>)["content"] as String? ?: "",
            level = (map["batteryOption"] as Map<*, *>)["level"] as Int? ?: 0,
        )
    }

    // The key "isSelected" is read into isSelect. Alpha defaults to 1.0, while yAnchor, moveIcon
    // and showStayInfo stay null when absent.
    val user =  UserLocationMapOption(
        id = (map["id"] as String?) ?: "",
        location = location,
        avatar = (map["avatar"] as String?) ?: "",
        topContent = (map["topContent"] as String?) ?: "",
        nickname = (map["nickname"] as String?) ?: "",
        openState = (map["openState"] as Boolean?) ?: false,
        moveState = (map["moveState"] as Int?) ?: 0,
        enableUserHeading = (map["enableUserHeading"] as Boolean?) ?: false,
        userHeadingDegree = (map["userHeadingDegree"] as Double?) ?: 0.0,
        userType = (map["userType"] as Int?) ?: 0,
        zIndex = (map["zIndex"] as Int?) ?: 0,
        isSelect = (map["isSelected"] as Boolean?) ?: false,
        alpha = (map["alpha"] as Double?) ?: 1.0,
        yAnchor = (map["yAnchor"] as Double?),
        moveIcon = (map["moveIcon"] as String?),
        showStayInfo = (map["showStayInfo"] as Boolean?),
        batteryOption = batteryOption
    )
    return user
}

fun parseUsers(data: List<*>) : ArrayList<UserLocationMapOption> {
    val users = ArrayList<UserLocationMapOption>()
    for(d in data){
        // Non-map entries and maps that parseUser rejects are skipped, so the result may be
        // shorter than the input.
        if(d !is Map<*, *>) {
            continue
        }
        parseUser(d)?.let { users.add(it) }
    }
    return users
}


/**
 * Copies four fields into a new HashMap, keyed by the same names as the properties.
 */
fun userLocationChangedToMap(data: UserLocationChanged): Map<*, *>{
    val map = HashMap<String, Any?>()
    map["userId"] = data.userId
    map["avatar"] = data.avatar
    map["x"] = data.x
    map["y"] = data.y
    return map
}
