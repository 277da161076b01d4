package top.brimetor.cf_mapview

/** Hears the user's gestures on a map; the tag tells listeners apart. */
interface IMapGestureListener {
    fun getListenerTag(): String

    fun onDoubleTap(x: Float, y: Float)

    fun onDown(x: Float, y: Float)

    fun onFling(velocityX: Float, velocityY: Float)

    fun onLongPress(x: Float, y: Float)

    fun onMapStable()

    fun onScroll(distanceX: Float, distanceY: Float)

    fun onSingleTap(x: Float, y: Float)

    fun onUp(x: Float, y: Float)
}
