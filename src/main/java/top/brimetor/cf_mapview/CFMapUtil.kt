/*
 * Geometry and bitmap helpers for map overlays: midpoints and bounding boxes of coordinates, and
 * rendering an Android view into a marker icon. The bitmap routine measures the view with
 * unconstrained specs, lays it out at that size, optionally clips the canvas to a rounded
 * rectangle or circle, draws, then optionally shrinks the result before wrapping it in a
 * BitmapDescriptor.
 */
package top.brimetor.cf_mapview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds

class CFMapUtil {
    companion object instance {
        /**
         * Plain arithmetic mean of each axis; (30,120) and (32,122) give (31,121).
         */
        fun centerCoordinateForTwo(p1: LatLng, p2: LatLng): LatLng {
            return LatLng((p1.latitude + p2.latitude) / 2, (p1.longitude + p2.longitude) / 2);
        }

        fun convertViewToBitmapDescriptor(view: View): BitmapDescriptor {
            return convertViewToBitmapDescriptorWithScale(view, 1.0f);
        }

        /**
         *将一个视图转化为Bitmap
         *
         * @param view                用于转化Bitmap的视图
         * @param scale               缩放的倍数。
         * @param roundedCorner       是否需要圆角。
         * @param roundPixels         圆角角度，3.5或者7.3944以及0这样是像素值
         * @param width               缩放指定的宽
         * @param height              缩放指定的高
         * @param rounded2Circle      是否裁剪成圆形
         */
        fun convertViewToBitmapDescriptorWithScale(view: View, scale: Float, roundedCorner: Boolean = false, roundPixels: Float = 0f, width: Float? = null, height: Float? = null, rounded2Circle: Boolean = false): BitmapDescriptor {
            var roundedCorner = roundedCorner
            var roundPixels = roundPixels
            // 1. 测量 View 的尺寸
            val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view.measure(widthSpec, heightSpec)

            // 2. 确保尺寸更新并布局
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)


            val viewWidth = view.width
            val viewHeight = view.height

            // 创建空 Bitmap 和画布
            val bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            if (rounded2Circle) {
                // Integer halves are taken before min, so an 81x60 view gets a radius of 30,
                // turning the shorter side into a full semicircle.
                roundPixels = (kotlin.math.min(view.width / 2, view.height / 2)).toFloat();
                roundedCorner = true
            }
            //如果需要圆角，将画布裁剪成圆角
            if (roundedCorner) {
                // The clip must be set before view.draw so the drawing is confined to the rounded
                // shape; a radius of 0 skips clipping even when roundedCorner is true.
                if (roundPixels > 0.0) {
                    val path = Path()
                    val rect = RectF(0f, 0f, view.width.toFloat(), view.height.toFloat())
                    path.addRoundRect(rect, roundPixels, roundPixels, Path.Direction.CW)
                    canvas.clipPath(path)
                }
            }
            view.draw(canvas)
            var factor = scale
            if (width != null && height != null) {
                if (width > 0 && height > 0) {
                    // A target box replaces scale with the fit-inside ratio: a 200x100 view with
                    // width 100 and height 100 gives min(0.5, 1.0) = 0.5. Both must be positive or
                    // scale is kept.
                    factor = kotlin.math.min((width / view.measuredWidth), (height / view.measuredHeight))
                }
            }
            var descriptor: BitmapDescriptor
            // Only factors strictly between 0 and 1 shrink the image; 1, larger values and
            // non-positive values keep the full-size bitmap, so the icon is never enlarged.
            if (factor > 0.0 && factor < 1.0) {
                val newW = (view.measuredWidth * factor).toInt()
                val newH = (view.measuredHeight * factor).toInt()
                val scaledBitmap = Bitmap.createScaledBitmap(bitmap, newW, newH, false)
                // The full-size bitmap is released since only the scaled copy is wrapped.
                bitmap.recycle()

                descriptor = BitmapDescriptorFactory.fromBitmap(scaledBitmap);
            } else {
                descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
            }

            return descriptor;
        }

        fun foundLatLngBoundsAmoungList(latLngList: List<LatLng>): LatLngBounds {
            // Extreme sentinels let the first point set all four limits; with an empty list they
            // reach the LatLngBounds constructor unchanged.
            var minLat = Double.MAX_VALUE
            var maxLat = -Double.MAX_VALUE
            var maxLng = -Double.MAX_VALUE
            var minLng = Double.MAX_VALUE
            for (p in latLngList) {
                val lat = p.latitude
                if (minLat > lat) {
                    minLat = lat
                }
                val lng = p.longitude
                if (minLng > lng)
                    minLng = lng;
                if (maxLat < lat)
                    maxLat = lat;
                if (maxLng < lng)
                    maxLng = lng;

            }

            // Example: (30,120) and (31,119) give southwest (30,119) and northeast (31,120).
            return LatLngBounds(LatLng(minLat, minLng), LatLng(maxLat, maxLng));

        }

        fun getLatLngBounds(n: LatLng, s: LatLng): LatLngBounds { // 计算能包含两个点的最小区域  ，返回 LatLngBounds 包含东北角和西南角
            // Works whatever order the points come in: n=(30,121) and s=(31,120) still give
            // southwest (30,120) and northeast (31,121).
            val northeast = LatLng(
                Math.max(n.latitude, s.latitude),
                Math.max(n.longitude, s.longitude)
            )
            val southwest = LatLng(
                Math.min(n.latitude, s.latitude),
                Math.min(n.longitude, s.longitude)
            )
            return LatLngBounds(southwest, northeast)
        }
    }
}
