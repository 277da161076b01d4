/*
 * Names map events, each paired with an "event:"-prefixed string identifier.
 */
package top.brimetor.cf_mapview

enum class CallbackEvent(var event: String) {
    MarkerClick("event:click_marker"),
    OnMapMove("event:onMapMove"), OnMapLoaded("event:onMapLoaded"),
    OnBoundsChanged("event:onBoundsChanged"), OnMapTouch("event:onMapTouch"),
    OnMapClick("event:onMapClick"),
    Custom("event:custom")
}
