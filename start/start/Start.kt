package start

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.Service
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.startup.InitializationProvider
import android.graphics.BitmapFactory
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.amap.api.maps.AMap
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.LatLng
import com.calnovex.heizai.MainActivity
import com.google.gson.GsonBuilder
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.chat.EMGroup
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.tencent.connect.UnionInfo
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mmkv.MMKV
import com.xingin.xhssharesdk.core.XhsShareSdk
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File
import java.time.Duration

/**
 * The start: the app under Robolectric as a phone runs it (HeiZaiApp from the manifest, then
 * MainActivity), playing Dart and the host from the file named by -Dstart.input. See README.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    private val gson = GsonBuilder().serializeNulls().create()
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /** The platform views created, by id. */
    private val views = mutableMapOf<Int, View>()

    private lateinit var controller: ActivityController<MainActivity>

    /** Dart's answers to the native calls it gets, by method. */
    private val answers = mutableMapOf<String, Any?>()

    /** The services that run (Android runs what the app starts; Robolectric only records it), by class. */
    private val services = mutableMapOf<String, ServiceController<Service>>()
    private var startId = 0

    /** The notifications printed so far. */
    private val notified = mutableSetOf<Notification>()

    /** The activities the app started, in order. */
    private val started = mutableListOf<Intent>()

    @Test
    fun run() {
        val lines = File(System.getProperty("start.input") ?: error("-Dstart.input=<file> is missing")).readLines()
            .map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }
        grantAndEquipDevice()
        DartExecutor.setDartSide { channel, call, callback ->
            println("dart $channel ${call.method} ${json(call.arguments)}")
            if (answers.containsKey(call.method)) callback?.success(answers[call.method])
        }
        // As Android does at the app's start: the manifest's content providers (AndroidX start-up).
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.calnovex.heizai.androidx-startup")
        val launch = Intent(app, MainActivity::class.java)
        lines.firstOrNull()?.takeIf { it.startsWith("launch") }?.let { putStrings(launch, it.removePrefix("launch")) }
        controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        val engine = controller.get().flutterEngine!!
        runLooper(500)
        for (line in lines.dropWhile { it.startsWith("launch") }) {
            val parts = line.split(Regex("\\s+"), limit = 3)
            when (parts[0]) {
                "call" -> call(engine.dartExecutor, line.split(Regex("\\s+"), limit = 4))
                "view" -> {
                    val rest = line.split(Regex("\\s+"), limit = 4)
                    val view = engine.platformViewRegistry.createView(controller.get(), rest[1], rest[2].toInt(), rest.getOrNull(3)?.let(::parse))
                    views[rest[2].toInt()] = view.view!!
                    runLooper(500)
                    println("view ${rest[1]} ${rest[2]} created")
                }
                "intent" -> {
                    controller.newIntent(Intent(app, MainActivity::class.java).also { putStrings(it, line.removePrefix("intent")) })
                    runLooper(500)
                }
                "broadcast" -> broadcast(line.split(Regex("\\s+"), limit = 3))
                "location" -> location(parts[1].toDouble(), line.split(Regex("\\s+")))
                "im" -> im(JSONObject(line.removePrefix("im").trim()))
                "markers" -> markers(map(parts[1]))
                "tap" -> tap(map(parts[1]), line.split(Regex("\\s+")).drop(2))
                "drag" -> line.split(Regex("\\s+")).let {
                    map(it[1]).drag(it[2].toFloat(), it[3].toFloat())
                    runLooper(500)
                }
                "answer" -> line.split(Regex("\\s+"), limit = 3).let { answers[it[1]] = parse(it[2]) }
                "install" -> Apps.install(app, parts[1])
                "wxresp" -> {
                    // WeChat answers the last request that the SDK handed to it.
                    val request = started.last { (it.component?.packageName ?: it.`package`) == Apps.WECHAT }
                    val response = weChatResponse(request, parse(line.removePrefix("wxresp").trim()) as Map<*, *>)
                    if (response is PayResp && response.errCode == BaseResp.ErrCode.ERR_OK) {
                        // WeChat Pay is a billing service: played here, it answers no pay as paid.
                        println("unpaid: a WeChat pay is answered unpaid here, nothing is delivered (a cancel or a failure is)")
                    } else {
                        Apps.weChatAnswers(app, request, response)
                        runLooper(500)
                    }
                }
                "qqresult" -> {
                    // QQ's answer to the last activity started in it, as its activity result.
                    val answer = JSONObject(line.removePrefix("qqresult").trim())
                    val resultCode = answer.optInt("resultCode", Activity.RESULT_OK).also { answer.remove("resultCode") }
                    val data = Intent().also { putStrings(it, answer.toString()) }
                    shadowOf(controller.get()).receiveResult(started.last { it.`package` == QQ }, resultCode, data)
                    runLooper(500)
                }
                "qqunion" -> {
                    // QQ's server answers the union id lookup: a JSON object, or `error <code> <message>`.
                    val answer = line.removePrefix("qqunion").trim()
                    if (answer.startsWith("{")) UnionInfo.answer(answer)
                    else answer.split(Regex("\\s+"), limit = 3).let { UnionInfo.fail(it[1].toInt(), it.getOrElse(2) { "" }) }
                    runLooper(500)
                }
                "network" -> network(parts[1])
                "ssoresult" -> {
                    PhoneNumberAuthHelper.answer(line.removePrefix("ssoresult").trim())
                    runLooper(500)
                }
                "redresult" -> JSONObject(line.removePrefix("redresult").trim()).let {
                    XhsShareSdk.answer(it.optInt("code"), it.optString("message"))
                    runLooper(500)
                }
                "mmkv" -> {
                    // Dart's own MMKV writes into the same root (cf_base_mmkv's filesDir).
                    val rest = line.split(Regex("\\s+"), limit = 4)
                    MMKV.mmkvWithID(rest[1], MMKV.MULTI_PROCESS_MODE).encode(rest[2], rest[3])
                }
                else -> println("unknown line: $line")
            }
            runServices()
            printNotifications()
            printActivities()
        }
        controller.pause().stop().destroy()
        services.values.forEach { it.destroy() }
        runLooper(200)
    }

    /** As Android does: runs each service the app started (once created, a service gets each later start), and destroys each that is stopped. */
    private fun runServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            val name = intent.component?.className ?: continue
            @Suppress("UNCHECKED_CAST")
            val service = services.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create() }
            service.withIntent(intent).startCommand(0, ++startId)
            runLooper(200)
        }
        while (true) {
            services.remove(shadowOf(app).nextStoppedService?.component?.className ?: break)?.destroy()
        }
        services.entries.removeAll { (_, service) -> shadowOf(service.get()).isStoppedBySelf.also { if (it) service.destroy() } }
    }

    /** WeChat's response to [request], of the request's type; [fields] set its fields (errCode, a sign-in's code...). */
    private fun weChatResponse(request: Intent, fields: Map<*, *>): BaseResp {
        val response = when (request.getIntExtra("_wxapi_command_type", 0)) {
            ConstantsAPI.COMMAND_SENDAUTH -> SendAuth.Resp()
            ConstantsAPI.COMMAND_PAY_BY_WX -> PayResp()
            else -> SendMessageToWX.Resp()
        }
        fields.forEach { (name, value) -> response.javaClass.getField(name as String).set(response, value) }
        return response
    }

    /** Each activity the app started since the last line, as its intent's URI. */
    private fun printActivities() {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            started.add(intent)
            println("activity ${intent.toUri(0)}")
        }
    }

    /** Each notification the app posted since the last line: title, text and the extras of its tap. */
    private fun printNotifications() {
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.filter { notified.add(it) }.forEach {
            val extras = it.contentIntent?.let { tap -> shadowOf(tap).savedIntent.extras }
            val tap = extras?.keySet()?.associateWith { key -> extras.getString(key) }
            println("notification ${it.extras.getString(Notification.EXTRA_TITLE)} | ${it.extras.getString(Notification.EXTRA_TEXT)} | ${json(tap)}")
        }
    }

    /** Sends the call as Dart would, then runs the app until it replies and its background work had time. */
    private fun call(dart: DartExecutor, parts: List<String>) {
        var reply: String? = null
        var waited = false
        // A reply that comes after "no reply" (e.g. once another app answers) prints when it comes.
        val answer = { text: String -> if (waited) println(text) else reply = text }
        dart.dispatch(parts[1], MethodCall(parts[2], parts.getOrNull(3)?.let(::parse)), object : MethodChannel.Result {
            override fun success(result: Any?) = answer("reply ${if (result is ByteArray) image(result) else json(result)}")
            override fun error(code: String, message: String?, details: Any?) = answer("error $code $message ${json(details)}")
            override fun notImplemented() = answer("notImplemented")
        })
        val begun = System.currentTimeMillis()
        while (System.currentTimeMillis() - begun < if (reply == null) 3000 else 1500) {
            runLooper(50)
            if (reply != null && System.currentTimeMillis() - begun >= 1000) break
        }
        waited = true
        println(reply ?: "no reply")
    }

    private fun broadcast(parts: List<String>) {
        val target = parts[1]
        val intent = if (runCatching { Class.forName(target) }.isSuccess) {
            Intent().setComponent(ComponentName(app, target))
        } else {
            Intent(target).setPackage(app.packageName)
        }
        putStrings(intent, parts.getOrNull(2) ?: "")
        app.sendBroadcast(intent)
        runLooper(500)
    }

    /** The stand-in map inside the map view of that id. */
    private fun map(viewId: String): AMap = generateSequence(listOf(views.getValue(viewId.toInt()))) { level ->
        level.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null }
    }.flatten().filterIsInstance<TextureMapView>().first().map

    /** What the map holds: each marker (position, tag), line and circle. */
    private fun markers(map: AMap) {
        map.mapScreenMarkers.forEachIndexed { n, marker ->
            println("marker $n ${marker.position.latitude},${marker.position.longitude} ${(marker.`object` as? Bundle)?.getString("tag")}")
        }
        map.polylines.forEach { line -> println("line ${line.options.points.joinToString(" ") { "${it.latitude},${it.longitude}" }}") }
        map.circles.forEach { println("circle ${it.options.center.latitude},${it.options.center.longitude} ${it.options.radius}") }
        map.groundOverlays.forEach { println("overlay ${it.options.bounds.southwest.latitude},${it.options.bounds.southwest.longitude} ${it.options.bounds.northeast.latitude},${it.options.bounds.northeast.longitude}") }
    }

    /** The user taps the n-th marker (as `markers` lists them), or the map at a point. */
    private fun tap(map: AMap, args: List<String>) {
        if (args.size == 1) {
            map.click(map.mapScreenMarkers[args[0].toInt()])
        } else {
            map.touch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
            map.clickMap(LatLng(args[0].toDouble(), args[1].toDouble()))
        }
        runLooper(500)
    }

    /** A fix from the device's location hardware, a few seconds after the previous one. */
    private fun location(latitude: Double, parts: List<String>) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val fix = Location(parts.getOrNull(4) ?: LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            longitude = parts[2].toDouble()
            accuracy = parts.getOrNull(3)?.toFloat() ?: 10f
            // The device's clock, which the launcher moves with the looper.
            time = 1_700_000_000_000 + SystemClock.elapsedRealtime()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        runLooper(500)
    }

    /** The phone's network becomes the carrier's mobile data or Wi-Fi, and the default-network callbacks hear of it. */
    private fun network(type: String) {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val info = ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED,
            if (type == "mobile") ConnectivityManager.TYPE_MOBILE else ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED
        )
        shadowOf(connectivity).setActiveNetworkInfo(info)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        runLooper(200)
    }

    /** A message the IM service delivers. */
    private fun im(json: JSONObject) {
        val message = EMMessage.createReceiveMessage(EMMessage.Type.valueOf(json.optString("type", "TXT")))
        message.chatType = EMMessage.ChatType.valueOf(json.optString("chatType", "Chat"))
        message.from = json.getString("from")
        message.addBody(
            if (message.type == EMMessage.Type.TXT) EMTextMessageBody(json.optString("text"))
            else EMCustomMessageBody(json.getString("event")).apply {
                params = (parse(json.optJSONObject("params")?.toString() ?: "{}") as Map<*, *>).entries
                    .associate { (k, v) -> k.toString() to (v as? String ?: json(v)) }
            }
        )
        json.optJSONObject("ext")?.let { ext -> ext.keys().forEach { message.setAttribute(it, ext.getString(it)) } }
        EMClient.getInstance().chatManager().receive(listOf(message))
        runLooper(200)
    }

    /** What the user and the phone give: the permissions granted, a back and a front camera, location on. */
    private fun grantAndEquipDevice() {
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.CAMERA,
            Manifest.permission.POST_NOTIFICATIONS
        )
        val cameras = shadowOf(app.getSystemService(Context.CAMERA_SERVICE) as CameraManager)
        listOf("0" to CameraCharacteristics.LENS_FACING_BACK, "1" to CameraCharacteristics.LENS_FACING_FRONT).forEach { (id, facing) ->
            val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
            shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing)
            cameras.addCamera(id, characteristics)
        }
        // The IM account and its family group (the group's extension names the app's group and
        // its members).
        EMClient.getInstance().login("me")
        EMClient.getInstance().groupManager().joined(EMGroup("im-group-1", "家人", FAMILY))
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER)
            .forEach { locations.setProviderEnabled(it, true) }
    }

    companion object {
        private const val QQ = "com.tencent.mobileqq"
        private const val FAMILY = """{"id":"group-1","members":[
            {"im_name":"mom","remark_name":"妈妈","nickname":"Mom","id":"u-mom"},
            {"im_name":"dad","remark_name":"","nickname":"Dad","id":"u-dad"},
            {"im_name":"me","remark_name":"","nickname":"Me","id":"u-me"}]}"""
    }

    private fun runLooper(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    private fun putStrings(intent: Intent, text: String) {
        if (text.isBlank()) return
        val extras = JSONObject(text.trim())
        extras.keys().forEach { intent.putExtra(it, extras.get(it).toString()) }
    }

    private fun json(value: Any?): String = gson.toJson(value)

    /** Bytes as their size, and an image's format and size when they hold one. */
    private fun image(bytes: ByteArray): String {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        return "<${bytes.size} bytes${bounds.outMimeType?.let { ", $it ${bounds.outWidth}x${bounds.outHeight}" } ?: ""}>"
    }

    /** JSON as Dart's standard codec delivers it: whole numbers as Int (or Long), others as Double. */
    private fun parse(text: String): Any? = convert(JSONTokener(text).nextValue())

    private fun convert(value: Any?): Any? = when (value) {
        JSONObject.NULL, null -> null
        is JSONObject -> value.keys().asSequence().associateWith { convert(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { convert(value.get(it)) }
        is Int -> value
        is Long -> if (value in Int.MIN_VALUE..Int.MAX_VALUE) value.toInt() else value
        is Number -> value.toDouble()
        else -> value
    }
}
