/*
 * Checks the Alipay plugin from two sides. Through the cf_ali_pay channel it checks the install
 * probe and the pay call, first with no Alipay package and then after the package is made visible
 * to the shadow package manager. It also calls AliPayManager.onResult directly, with a callback
 * planted by reflection in its pendingCallback field.
 */
package pay

import android.content.pm.PackageInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pub.brimetor.top.cf_ali_pay.AliPayManager
import pub.brimetor.top.cf_ali_pay.PayCallback
import payment.PayState
import testing.AppRun

@RunWith(RobolectricTestRunner::class)
class AliPayTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun payAnswersFromAlipayOrSaysItIsMissing() {
        val run = AppRun()
        assertEquals(false, run.call("cf_ali_pay", "pay:isInstalled").value)
        val missing = run.call("cf_ali_pay", "pay:pay", mapOf("orderId" to "o-1", "data" to "app_id=1&biz_content=x")).value as Map<*, *>
        assertEquals(listOf(false, -4, "未安装支付宝"), listOf(missing["success"], missing["code"], missing["message"]))

        // A PackageInfo that carries only this package name is enough to turn isInstalled from
        // false to true.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.eg.android.AlipayGphone" })
        assertEquals(true, run.call("cf_ali_pay", "pay:isInstalled").value)
    }

    @Test
    fun eachAlipayStatusGivesItsCode() {
        val seen = mutableListOf<PayState>()
        val callback = object : PayCallback {
            override fun onPayResult(payState: PayState) {
                seen.add(payState)
            }
        }
        // The callback is planted again before each onResult call, and each result lands in seen
        // in order. Status 9000 gives success with 0, 6001 gives -2, and both 4000 and a null
        // result map give -3.
        AliPayManager::class.java.getDeclaredField("pendingCallback").apply { isAccessible = true }.let { field ->
            for (status in listOf("9000", "6001", "4000")) {
                field.set(AliPayManager, callback)
                AliPayManager.onResult(mapOf("resultStatus" to status))
            }
            field.set(AliPayManager, callback)
            AliPayManager.onResult(null)
        }
        assertEquals(listOf(true to 0, false to -2, false to -3, false to -3), seen.map { it.success to it.code })
    }
}
