package location.strategy

import config.StrategyConfig

/** A device brand's tracking strategy; in no-location mode tracking stops before it restarts. */
open class Strategy : StrategyConfig() {
    open fun isNoLocMode(): Boolean = false
}

class DefaultStrategy : Strategy()

class HuaweiStrategy : Strategy()

class OppoStrategy : Strategy()

class VivoStrategy : Strategy()
