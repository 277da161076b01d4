/*
 * Reads manifest.json from the Flutter assets and decrypts it when the text does not start with
 * "{". It flattens nested objects into slash-joined keys and writes each leaf into the MMKV
 * instance "manifest", which the getters read. init must have run on API 26 or later before any
 * getter, since each getter goes through checkKey and throws IllegalStateException for a key that
 * was never stored.
 */
package brimetor.top.cf_base_manifest

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import app.mmkv.MmkvPlugin
import io.flutter.FlutterInjector
import org.json.JSONObject
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class ManifestLoader private constructor() {

    companion object{
        /**
         * lazy, in its default synchronized mode, builds one instance on the first getInstance
         * call, and that also opens the store below.
         */
        private val instanceHolder = lazy { ManifestLoader() }
        fun getInstance(): ManifestLoader {
            return instanceHolder.value
        }
    }

    fun init(context: Context, debug: Boolean = true) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            loadFromAssets(context)
        }
    }

    private val store = MmkvPlugin.openMmkv("manifest")

    @RequiresApi(Build.VERSION_CODES.O)
    private fun loadFromAssets(context: Context) {

        // The asset is parsed only while the store lacks "biz". Once a manifest containing that
        // key has been stored, later launches reuse the stored values, while a manifest without it
        // is parsed again on every init.
        if (!store.containsKey("biz")) {

            val path = FlutterInjector.instance().flutterLoader().getLookupKeyForAsset("manifest.json")
            val manifestJson = context.assets.open(path).bufferedReader().use { it.readText() }

            val json: String
            if (!manifestJson.startsWith("{")) {
                // 是加密文件
                json = decrypt(manifestJson)
            } else {
                json = manifestJson
            }

            val jsonObject = JSONObject(json)
            flattenJson("", jsonObject)
        }

    }

    private fun checkKey(key: String) {
        if (!store.containsKey(key)) {
            throw IllegalStateException("manifest mmkv does not has key:$key,please check is key right or manifest.json")
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun decrypt(manifestJson: String): String {
        // The text is Base64-decoded and then decrypted with no padding, so the decoded length
        // must be a multiple of 16 or doFinal throws. java.util.Base64 is why this needs API 26.
        val cipher = Cipher.getInstance("AES/CBC/NoPadding")
        val key: ByteArray = "YOUR_AES_KEY_16B".toByteArray(Charsets.UTF_8)
        val secretKey = SecretKeySpec(key, "AES")
        val iv = "1234567B1234567b".toByteArray()
        val ivSpec = IvParameterSpec(iv)
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec)
        val decryptBytes = cipher.doFinal(java.util.Base64.getDecoder().decode(manifestJson))
        return String(decryptBytes)
    }

    private fun flattenJson(parentPath: String, json: JSONObject) {

        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = json.get(key)
            // Example: {"a":{"b":1},"c":true} stores "a/b" as Int 1 and "c" as Boolean true, while
            // a JSONArray or JSONObject.NULL value throws.
            val path = if (parentPath.isBlank()) key else "$parentPath/$key"
            when {
                isSupportedValue(value) -> storeValue(path, value)
                value is JSONObject -> flattenJson(path, value)
                else -> throw Exception("android:Manifest value illegal:path:$path ---value:$value")
            }
        }
    }

    private fun isSupportedValue(value: Any?): Boolean {
        return when (value) {
            is String, is Boolean, is Int, is Double -> true
            else -> false
        }
    }

    private fun storeValue(key: String, value: Any?) {
        when (value) {
            is String -> store.encode(key, value)
            is Boolean -> store.encode(key, value)
            is Int -> store.encode(key, value)
            is Double -> store.encode(key, value)
        }
    }

    fun getBoolean(key: String): Boolean {
        checkKey(key)
        return store.decodeBool(key)
    }

    fun getString(key: String, defaultValue: String): String {
        checkKey(key)
        return store.decodeString(key) ?: defaultValue
    }
}
