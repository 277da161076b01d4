/*
 * Picks one location strategy from the device brand and caches it for later calls. Matching uses
 * the lowercased brand, so "HONOR" becomes "honor" and maps to HuaweiStrategy; unlisted brands get
 * DefaultStrategy. The single instance is created lazily on the first getInstance call.
 */
package location2

import android.os.Build
import location.strategy.DefaultStrategy
import location.strategy.HuaweiStrategy
import location.strategy.OppoStrategy
import location.strategy.Strategy
import location.strategy.VivoStrategy

class StrategyManager private constructor() {
    private var cachedStrategy: Strategy? = null

    fun getStrategy(): Strategy {
        if (cachedStrategy == null) {
            cachedStrategy = when (Build.BRAND.lowercase()) {
                "huawei", "honor" -> HuaweiStrategy()
                "oppo", "realme", "meizu" -> OppoStrategy()
                "vivo", "iqoo" -> VivoStrategy()
                else -> DefaultStrategy()
            }
        }
        return cachedStrategy!!
    }

    companion object {
        private val instanceLazy = lazy {
            StrategyManager()
        }

        fun getInstance() = instanceLazy.value

    }
}
