/*
 * Builds the arrive or leave report from a map: fromMap parses the points, address and distance,
 * describe names the address, and title reuses describe. As a data class, its equality covers the
 * four constructor fields.
 */
package app.alert

data class LocationReport internal constructor(
     val points: List<LocationPoint>,
     val subType: EventType?,
     val arrivalAddress: String?,
     val distance: Double?
) : ReminderBase() {

    override val enabled: Boolean = true

    override fun title(): String {
        // Called without a caller, so the default argument declared on the base describe applies.
        return describe()
    }

    override fun describe(caller: String): String {
        // Only ARRIVE gives arrival text; other or null types read as leaving, and a null address
        // is left out.
        if (subType == EventType.ARRIVE) {
            return "$caller 到达${arrivalAddress ?: ""}"
        } else {
            return "$caller 离开${arrivalAddress ?: ""}"
        }
    }

    companion object {
        fun fromMap(json: Map<String, Any>, subType: String): LocationReport {
            // A missing or non-list "points" gives an empty list; distance accepts any Number, so
            // 12 becomes 12.0.
            val pointsJson = json["points"] as? List<Map<String, Any>>
            return LocationReport(
                subType = EventType.fromValue(subType),
                points = pointsJson?.map { LocationPoint.parse(it) }?.toList() ?: emptyList(),
                arrivalAddress = json["address"] as? String,
                distance = (json["distance"] as? Number)?.toDouble()
            )
        }
    }
}
