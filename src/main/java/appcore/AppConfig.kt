/*
 * Keeps startup settings in an MMKV store opened in multi-process mode, so every process reads the
 * same values; each setter writes to the store and also updates a private field.
 */
package appcore

import com.tencent.mmkv.MMKV

/**
 * 项目启动配置MMKV（自己建立了一个id）
 */
object AppConfig {

    // MMKVMode.SINGLE_PROCESS_MODE = 1 (单进程模式), MMKVMode.MULTI_PROCESS_MODE = 2 (多进程模式)
    private val store: MMKV = MMKV.mmkvWithID("app_config", MMKV.MULTI_PROCESS_MODE)

    /**
     * 是否同意《隐私政策》
     */
    fun isPrivacyAgreed(): Boolean {
        return store.decodeBool("privacy_agree", false)
    }

    fun setPrivacyAgreed(enable: Boolean) {
        store.encode("privacy_agree", enable)
        // A privacy version is recorded only when consent is granted.
        if (enable) store.encode("privacy_version", "1")
        privacyAgreed = enable
    }

    fun setOaidCert(cert: String?) {
        store.encode("oaid_cert", cert)
        oaidCert = cert
    }

    private var privacyAgreed = false // 是第一次启动默认隐私没同意
    private var oaidCert: String?=null

}
