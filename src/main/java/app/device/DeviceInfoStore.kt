/*
 * Gathers app, screen, channel, identifier and system details into an MMKV store opened under a
 * fixed id, and mirrors each value it writes into an in-memory map that getDeviceInfo returns.
 * initialize writes, in order, app info, screen size, aid, channel, a resolved device id and
 * system info. saveIds and restoreDeviceId update identifiers on their own. resolveDeviceId reads
 * the stored oaid, so an oaid saved before initialize can become the device id.
 */
package app.device

import android.content.Context
import android.os.Build
import com.meituan.android.walle.WalleChannelReader
import com.tencent.mmkv.MMKV
import java.util.Locale
import java.util.UUID

/**
 * 设备信息统一存储管理器
 * MMKV 作为持久真相源，内存 Map 作为热缓存，双写保证一致性。
 */
object DeviceInfoStore {

    private const val MMKV_ID = "device_info"
    private const val TAG = "DeviceSync"

    private object Keys {
        const val DEVICE_ID = "deviceid"
        const val OAID      = "oaid"
        const val VAID      = "vaid"
        const val AAID      = "aaid"
        const val SCREEN_WIDTH  = "sw"
        const val SCREEN_HEIGHT = "sh"
        const val AID        = "aid"
        const val CHANNEL    = "from"
        const val APP_VERSION = "appv"
        const val APP_CODE   = "appc"
        const val PACKAGE_NAME = "packageName"
        const val BRAND      = "brand"
        const val MODEL      = "model"
        const val OS         = "os"
        const val OS_VERSION = "osv"
        const val LOCALE     = "locale"
        const val ACCOUNT_COUNTRY_CODE = "account_country_code"
    }

    /**
     * Opened on first access, so nothing touches storage until a method here runs.
     */
    private val mmkv: MMKV by lazy { app.mmkv.MmkvPlugin.openMmkv(MMKV_ID) }
    /**
     * Values have mixed types (String, Int, Long). getDeviceInfo hands out this same map, so
     * callers see later writes.
     */
    private val cache: MutableMap<String, Any> by lazy { mutableMapOf() }

    fun initialize(context: Context, defaultChannel: String = "unknown") {
        val ctx = context.applicationContext
        saveAppInfo(context)

        val screenSize = DeviceUtils.getScreenSize(ctx)
        mmkv.encode(Keys.SCREEN_WIDTH, screenSize.width()).also { cache[Keys.SCREEN_WIDTH] = screenSize.width() }
        mmkv.encode(Keys.SCREEN_HEIGHT, screenSize.height()).also { cache[Keys.SCREEN_HEIGHT] = screenSize.height() }

        persist(mmkv, Keys.AID, DeviceUtils.getAid(ctx, ""))
        val channel = getChannel(ctx, defaultChannel)
        // The channel suffix is chosen from the resolved channel, so the stored value is the
        // channel name followed by that suffix.
        val from = channel + DeviceUtils.getChannelSuffix(ctx, channel)
        mmkv.encode(Keys.CHANNEL, from).also { cache[Keys.CHANNEL] = from }
        // This must run after aid is persisted above. The encode that follows also fills the cache
        // when an existing id is reused, because that branch of resolveDeviceId writes nothing to
        // the cache.
        val deviceId = resolveDeviceId(context)
        mmkv.encode(Keys.DEVICE_ID, deviceId).also { cache[Keys.DEVICE_ID] = deviceId }
        saveSystemInfo()
    }

    /**
     * deviceid 兜底链：旧 deviceid 有效直接复用 → 回落 oaid → 回落 aid → 新 UUID。
     */
    private fun resolveDeviceId(context: Context): String {
        // Missing values become empty strings, which fail the validity check and fall through to
        // the next source.
        val old = mmkv.getString(Keys.DEVICE_ID, null).orEmpty()
        if (isValidDeviceId(old)) return old

        val oaid = mmkv.getString(Keys.OAID, null).orEmpty()
        if (isValidDeviceId(oaid)) return oaid.also { persist(mmkv, Keys.DEVICE_ID, it) }

        val aid = DeviceUtils.getAid(context, "")
        if (isValidDeviceId(aid)) return aid.also { persist(mmkv, Keys.DEVICE_ID, it) }

        // A fresh UUID's 36 characters minus its 4 hyphens leave a 32-character lowercase hex id.
        return UUID.randomUUID().toString().replace("-", "").lowercase()
            .also { persist(mmkv, Keys.DEVICE_ID, it) }
    }

    /**
     * Reads storage rather than the cache and returns an empty string when no id has been stored.
     */
    fun getDeviceId(): String? = mmkv.getString(Keys.DEVICE_ID, "")

    fun restoreDeviceId(oldDeviceId: String) {
        // The value is trimmed first. An invalid value is silently ignored, and the stored id
        // stays as it was.
        oldDeviceId.trim().takeIf { isValidDeviceId(it) }?.let { persist(mmkv, Keys.DEVICE_ID, it) }
    }

    fun saveIds(oaid: String?, vaid: String?, aaid: String?) {
        // An oaid that starts with "00000" is stored as empty, the same as a null or blank one.
        val validOaid = if (!oaid.isNullOrBlank() && !oaid.startsWith("00000")) oaid else ""
        mmkv.encode(Keys.OAID, validOaid).also { cache[Keys.OAID] = validOaid }
        val vaidValue = vaid ?: ""
        mmkv.encode(Keys.VAID, vaidValue).also { cache[Keys.VAID] = vaidValue }
        val aaidValue = aaid ?: ""
        mmkv.encode(Keys.AAID, aaidValue).also { cache[Keys.AAID] = aaidValue }
    }

    /**
     * initialize runs only when the cache is completely empty. One earlier write, such as saveIds,
     * leaves the other fields unfilled.
     */
    fun getDeviceInfo(): Map<String, Any> {
        if (cache.isEmpty()) {
            val ctx = runCatching {
                val activityThread = Class.forName("android.app.ActivityThread")
                activityThread.getMethod("currentApplication").invoke(null) as? Context
            }.getOrNull()
            // If the reflection lookup fails, the empty map is returned unchanged.
            ctx?.let { initialize(it) }
        }
        return cache
    }

    fun saveAppInfo(context: Context) {
        val ctx = context.applicationContext
        val info = DeviceUtils.getPackageInfo(ctx)
        mmkv.encode(Keys.APP_VERSION, info.versionName ?: "unknown").also { cache[Keys.APP_VERSION] = info.versionName ?: "unknown" }
        // On API 28 and above longVersionCode is used. Older versions widen versionCode, so
        // APP_CODE is always stored as a Long.
        if (Build.VERSION.SDK_INT >= 28) {
            mmkv.encode(Keys.APP_CODE, info.longVersionCode).also { cache[Keys.APP_CODE] = info.longVersionCode }
        } else {
            @Suppress("DEPRECATION")
            mmkv.encode(Keys.APP_CODE, info.versionCode.toLong()).also { cache[Keys.APP_CODE] = info.versionCode.toLong() }
        }
        mmkv.encode(Keys.PACKAGE_NAME, info.packageName).also { cache[Keys.PACKAGE_NAME] = info.packageName }
    }

    fun saveSystemInfo() {
        mmkv.encode(Keys.BRAND,      Build.BRAND ?: "unknown").also { cache[Keys.BRAND] = Build.BRAND ?: "unknown" }
        mmkv.encode(Keys.MODEL,      Build.MODEL ?: "unknown").also { cache[Keys.MODEL] = Build.MODEL ?: "unknown" }
        mmkv.encode(Keys.OS,         "android").also { cache[Keys.OS] = "android" }
        mmkv.encode(Keys.OS_VERSION, Build.VERSION.SDK_INT).also { cache[Keys.OS_VERSION] = Build.VERSION.SDK_INT }
        mmkv.encode(Keys.LOCALE,     getLocale()).also { cache[Keys.LOCALE] = getLocale() }
        mmkv.encode(Keys.ACCOUNT_COUNTRY_CODE, getCountryCode()).also { cache[Keys.ACCOUNT_COUNTRY_CODE] = getCountryCode() }
    }

    /** 写库非空覆盖（并更新缓存），空值则从 mmkv 读回保持不变。 */
    private fun persist(mmkv: MMKV, key: String, value: String?) {
        // A non-blank value overwrites. Otherwise the stored string is written back, or an empty
        // string if nothing was stored, so the key exists afterwards.
        if (!value.isNullOrBlank()) {
            cache[key] = value
            mmkv.encode(key, value)
        } else {
            val stored = mmkv.decodeString(key).orEmpty()
            cache[key] = stored
            mmkv.encode(key, stored)
        }
    }

    private fun getChannel(context: Context, defaultChannel: String): String {
        return runCatching {
            // A null channel logs a warning and returns the default. A thrown exception is logged
            // and also yields the default.
            WalleChannelReader.getChannel(context) ?: run {
                Logs.getLogger().warn(TAG, "WalleChannelReader.getChannel() return null")
                defaultChannel
            }
        }.onFailure { e ->
            Logs.getLogger().warn(TAG, e.stackTraceToString())
        }.getOrDefault(defaultChannel)
    }

    /**
     * 设备 ID 有效性检查：非空、不全零（排除全零 UUID）、非纯 "0"。
     */
    private fun isValidDeviceId(deviceID: String?): Boolean {
        // For "00000000-0000-0000-0000-000000000000", removing hyphens and then zeros leaves "",
        // so it returns false. The same holds for "0", while "a0" passes.
        if (deviceID.isNullOrBlank()) return false
        val hex = deviceID.replace("-", "")
        return hex.replace("0", "").isNotBlank()
    }

    private fun getLocale(): String {
        val locale = Locale.getDefault()
        val languageCode = locale.language.ifEmpty { "unknown" }
        val country = locale.country
        return when {
            // zh with country TW or HK gives zh_Hant, any other zh gives zh_Hans_CN, and en_US
            // gives just "en". An empty language yields "unknown".
            languageCode.startsWith("zh") -> when {
                country.uppercase(Locale.ROOT) == "TW" || country.uppercase(Locale.ROOT) == "HK" -> "zh_Hant"
                else -> "zh_Hans_CN"
            }
            else -> languageCode
        }
    }

    /**
     * Returns an empty string when the default locale has no country.
     */
    private fun getCountryCode(): String = Locale.getDefault().country.uppercase(Locale.ROOT)
}
