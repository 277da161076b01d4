/*
 * Turns a TrajectoryModel into a map bitmap for the BitmapListener set through setListener, which
 * must happen before renderTrajectory because the field is lateinit. renderTrajectory reduces the
 * points and asks TileMath for a zoom, grid aspect and center tile. With neither an API key nor an
 * API server it downloads raw map tiles through fetchTiles; otherwise it downloads one static map
 * image from buildStaticMapUrl. A failed static download falls back to fetchTiles. Tile grids come
 * back through TrajectoryTileCallback, which draws the path over them with TileRenderer, and all
 * results arrive on the download task's worker thread.
 */
package app.map.tiles

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.Log
import model.GeoPoint
import model.TrajectoryModel
import app.tiles.PathSimplifier
import app.tiles.TileMath
import app.tiles.TileRenderer
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class TrajectoryMapRenderer(private val context: Context) {

    private val logTag = "CFMTManager"
    private val arcgisTileUrl = "https://server.arcgisonline.com/arcgis/rest/services/World_Street_Map/MapServer/tile/"
    private val amapTileUrl = "https://webrd04.is.autonavi.com/appmaptile?lang=zh_cn&size=1&scale=1&style=7"

    private lateinit var listener: BitmapListener

    /**
     * col and row are the grid aspect; tileX and tileY are the center tile at zoom. A square
     * aspect yields one URL. Otherwise the grid is scaled by powers of two until its sides differ
     * by 2 or more, and tiles are taken at a deeper zoom. Trace for 2×1 at zoom 14 around (100,
     * 50): the loop ends with a 4×2 grid and scaleZoom 2, so z is 16, x runs from 399 to 402 and y
     * from 200 to 201.
     */
    private fun buildTileUrls(
        baseUrl: String, col: Int, row: Int, tileX: Int, tileY: Int, zoom: Int
    ): Array<String> {
        if (col == row) {
            return arrayOf("$baseUrl&x=$tileX&y=$tileY&z=$zoom")
        }
        // For 3×1 the sides already differ by 2, so the loop is skipped and three tiles at the
        // same zoom span tileX-1 to tileX+1.
        val gcd = TileMath.gcd(col, row)
        var colTiles = col / gcd
        var rowTiles = row / gcd
        var scaleZoom = 0
        // Grow the tile grid until the column and row counts differ by at least 2
        while (abs(colTiles - rowTiles) < 2) {
            colTiles = col * 2.0.pow(scaleZoom).toInt()
            rowTiles = 2.0.pow(scaleZoom).toInt() * row
            scaleZoom++
        }
        // The longer side starts one tile before the scaled center, so the grid sits around it.
        val offsetX = if (col > row) -1 else 0
        val offsetY = if (row > col) -1 else 0
        val newZoom = zoom + scaleZoom
        // Past zoom 18 the grid is dropped, and only the center tile at the original zoom is
        // requested.
        if (newZoom > 18) {
            return arrayOf("$baseUrl&x=$tileX&y=$tileY&z=$zoom")
        }
        // URLs are added row by row, which is the order TileDownloadTask fills its cells.
        val urls = mutableListOf<String>()
        for (y in 0 until rowTiles) {
            for (x in 0 until colTiles) {
                urls.add("$baseUrl&x=${(tileX * 2.0.pow(scaleZoom) + x + offsetX).toInt()}&y=${
                    (tileY * 2.0.pow(
                        scaleZoom
                    ) + y + offsetY).toInt()
                }&z=${newZoom}")
            }
        }
        return urls.toTypedArray()
    }

    /**
     * Delivers a downloaded static image. When inChina is set or there is one point, the image
     * goes out as is. Otherwise the path and overlay points are drawn onto it as a single tile at
     * the center tile and zoom. The color has its 0x turned into #, so 0xFF3366 becomes #FF3366
     * for Color.parseColor, which throws on any format it does not accept.
     */
    private fun dispatchBitmap(
        inChina: Boolean,
        points: List<GeoPoint>,
        bitmap: Bitmap,
        tileX: Int,
        tileY: Int,
        zoom: Int,
        model: TrajectoryModel
    ) {
        if (inChina || points.size == 1) {
            listener.onBitmapReady(bitmap)
        } else {
            listener.onBitmapReady(
                TileRenderer.drawTile(
                    context,
                    bitmap,
                    tileX,
                    tileY,
                    zoom,
                    1,
                    1,
                    points,
                    Color.parseColor(model.color.replace("0x", "#")),
                    model.lineWidth,
                    pointModels = model.overlayPoints
                )
            )
        }
    }

    /**
     * Builds the URL for one static map image. Without an API key it defers to buildPathUrl on
     * apiServer, using 500*500 as the size when none is given. With a key, one point gives a
     * labeled location centered on it, at zoom 18 for a square aspect, and more points give a path
     * joined by semicolons. An empty list returns null. A null URL reaches TileDownloadTask as a
     * skipped cell, which ends in onFailure and so in the tile fallback.
     */
    private fun buildStaticMapUrl(
        apiKey: String,
        apiServer: String,
        sizeParam: String,
        points: List<GeoPoint>,
        zoom: Int,
        tilesX: Int,
        tilesY: Int
    ): String? {
        if (apiKey.isEmpty()) {
            return buildPathUrl(
                apiServer, sizeParam.ifEmpty { "500*500" }, points, zoom
            )
        }
        return when {
            points.size == 1 -> {
                val point = points.first()
                // padStart only widens short numbers: 1.5 becomes 0001.5, while 116.39 is left
                // alone.
                val formatted = point.longitude.toString().padStart(6, '0') + "," +
                        point.latitude.toString().padStart(6, '0')
                "https://restapi.amap.com/v3/staticmap?location=$formatted&zoom=${if (tilesX == tilesY) 18 else zoom}&size=$sizeParam&labels=,2,0,72,0xFFFFFF,0xAC75FF:$formatted&key=$apiKey"
            }

            points.size > 1 -> {
                val pathData = points.joinToString(";", transform = StaticMapPointFormatter)
                if (pathData.isEmpty()) null
                else "https://restapi.amap.com/v3/staticmap?zoom=$zoom&size=$sizeParam&paths=15,0x22A4F0,1,,:$pathData&key=$apiKey"
            }

            else -> null
        }
    }

    /**
     * Downloads the tile grid around the center tile and hands it to TrajectoryTileCallback. Any
     * exception here is only logged, and the listener then gets no bitmap.
     */
    private fun fetchTiles(
        points: List<GeoPoint>,
        tilesX: Int,
        tilesY: Int,
        centerX: Int,
        centerY: Int,
        zoom: Int,
        model: TrajectoryModel
    ) {
        try {
            val tileUrls = buildTileUrls(amapTileUrl, tilesX, tilesY, centerX, centerY, zoom)
            // The first URL is the grid's top-left tile, with offsets and the deeper zoom
            // included, so its x, y and z are read back as the overlay's origin. The center values
            // are only defaults for a missing parameter.
            val mainUri = Uri.parse(tileUrls.first())
            val resolvedX = mainUri.getQueryParameter("x")?.toInt() ?: centerX
            val resolvedY = mainUri.getQueryParameter("y")?.toInt() ?: centerY
            val resolvedZoom = mainUri.getQueryParameter("z")?.toInt() ?: zoom
            // A grown grid keeps the aspect, so its sides are tilesX and tilesY times the same factor
            // (2×1 gives 4×2 tiles).
            val factor = if (tileUrls.size > tilesX * tilesY) sqrt((tileUrls.size / (tilesX * tilesY)).toDouble()).toInt() else 1

            val task = TileDownloadTask()
            task.setListener(
                TrajectoryTileCallback(
                    points,
                    this,
                    resolvedX,
                    resolvedY,
                    resolvedZoom,
                    tilesX * factor,
                    tilesY * factor,
                    model,
                    zoom
                )
            )
            // The download canvas is the grown grid, for example 4×2 cells for a 2×1 aspect.
            task.execute((tilesX * factor).toString(), (tilesY * factor).toString(), *tileUrls)
        } catch (e: Exception) {
            Log.e(logTag, e.toString())
        }
    }

    /**
     * Builds the keyless static map URL on apiServer. One point gives a labeled location and
     * several give a path. An empty list gives the empty string, which ifEmpty turns into null.
     */
    private fun buildPathUrl(
        apiServer: String, sizeParam: String, points: List<GeoPoint>, zoom: Int
    ): String? {
        val url = when {
            points.size == 1 -> {
                val point = points.first()
                val formatted = point.longitude.toString().padStart(6, '0') + "," +
                        point.latitude.toString().padStart(6, '0')
                "$apiServer/location/staticmap?scale=1&location=$formatted&zoom=$zoom&size=$sizeParam&labels=,2,0,72,0xFFFFFF,0xAC75FF:$formatted"
            }

            else -> ""
        }
        return when {
            points.size > 1 -> {
                "$apiServer/location/staticmap?zoom=$zoom&size=$sizeParam&paths=15,0x7BD23D,1,,:" +
                        points.joinToString(";", transform = PathPointFormatter)
            }

            else -> url
        }.ifEmpty { null }
    }

    fun renderTrajectory(model: TrajectoryModel) {
        // An empty model is answered at once with a blank 256×256 bitmap and starts no download.
        if (model.points.isEmpty()) {
            listener.onBitmapReady(Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888))
            return
        }
        try {
            // Over 100 points are simplified with a tolerance of 120 m in degrees (PathSimplifier
            // measures in degrees; a degree is about 111 km), so every later step, including the
            // URLs, sees the reduced list.
            val points =
                if (model.points.size > 100) PathSimplifier.simplify(
                    model.points,
                    120.0 / 111_320.0
                ) else model.points
            // computeZoom and centerTile receive no points, so setPoints is called before them.
            TileMath.setPoints(points)
            val zoom = TileMath.computeZoom()
            val (tilesX, tilesY) = TileMath.parseAspect(model.size)

            // With one point and a non-square aspect, the zoom drops by the shorter side: zoom 15
            // with a 2×1 aspect becomes 14.
            val adjustedZoom =
                if (tilesX != tilesY && points.size <= 1) zoom - minOf(tilesX, tilesY) else zoom
            val (centerX, centerY) = TileMath.centerTile(adjustedZoom)
            // Only the first point decides inChina.
            val inChina =
                ChinaBoundary.contains(points[0].longitude, points[0].latitude)

            // With neither key nor server there is no static map to ask for, so tiles are fetched
            // directly.
            if (model.apiKey.isBlank() && model.apiServer.isBlank()) {
                fetchTiles(points, tilesX, tilesY, centerX, centerY, adjustedZoom, model)
            } else {
                val task = TileDownloadTask()
                task.setListener(object : TileResultListener {
                    override fun onBitmapReady(bitmap: Bitmap) {
                        dispatchBitmap(
                            inChina,
                            points,
                            bitmap,
                            centerX,
                            centerY,
                            adjustedZoom,
                            model
                        )
                    }

                    // A failed static map falls back to the tile grid with the same aspect, center
                    // and zoom.
                    override fun onFailure() {
                        fetchTiles(points, tilesX, tilesY, centerX, centerY, adjustedZoom, model)
                    }
                })
                // The static image is the only URL and is drawn at the top-left of a tilesX ×
                // tilesY canvas. A null URL or a failed download leads to onFailure above.
                task.execute(
                    tilesX.toString(),
                    tilesY.toString(),
                    buildStaticMapUrl(
                        model.apiKey,
                        model.apiServer,
                        model.size,
                        points,
                        adjustedZoom,
                        tilesX,
                        tilesY
                    )
                )
            }
        } catch (e: Exception) {
            Log.e(logTag, e.toString())
        }
    }

    /**
     * The callbacks read this field when results arrive, so a later call redirects pending
     * results.
     */
    fun setListener(listener: BitmapListener) {
        this.listener = listener
    }

    /**
     * Carries the grid's origin tile (tileX, tileY) at tileZoom and the grid size for the overlay,
     * plus the requested zoom to compare against.
     */
    private class TrajectoryTileCallback(
        private val points: List<GeoPoint>,
        private val renderer: TrajectoryMapRenderer,
        private val tileX: Int,
        private val tileY: Int,
        private val tileZoom: Int,
        private val tilesX: Int,
        private val tilesY: Int,
        private val model: TrajectoryModel,
        private val zoom: Int
    ) : TileResultListener {
        override fun onBitmapReady(bitmap: Bitmap) {
            when {
                // A single point passes the grid through without an overlay.
                points.size == 1 -> {
                    renderer.listener.onBitmapReady(bitmap)
                }

                else -> {
                    // The line width grows with the zoom the grid added: 2 extra levels double it,
                    // and 0 or 1 leave it unchanged.
                    renderer.listener.onBitmapReady(
                        TileRenderer.drawTile(
                            renderer.context,
                            bitmap,
                            tileX,
                            tileY,
                            tileZoom,
                            tilesX,
                            tilesY,
                            points,
                            Color.parseColor(model.color.replace("0x", "#")),
                            model.lineWidth * maxOf(1, tileZoom - zoom),
                            pointModels = model.overlayPoints
                        )
                    )
                }
            }
        }

        /**
         * If no tile decoded, the listener still gets a blank 256×256 bitmap, whatever the grid
         * size.
         */
        override fun onFailure() {
            renderer.listener.onBitmapReady(
                Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888)
            )
        }
    }

    /**
     * Formats a point as longitude,latitude, each padded with leading zeros to at least six
     * characters, for the keyed static map path.
     */
    private object StaticMapPointFormatter : (GeoPoint) -> CharSequence {
        override fun invoke(point: GeoPoint): CharSequence =
            point.run { "$longitude".padStart(6, '0') + "," + "$latitude".padStart(6, '0') }
    }

    /**
     * Same format, used for the keyless path URL.
     */
    private object PathPointFormatter : (GeoPoint) -> CharSequence {
        override fun invoke(point: GeoPoint): CharSequence =
            point.run { "$longitude".padStart(6, '0') + "," + "$latitude".padStart(6, '0') }
    }

}
