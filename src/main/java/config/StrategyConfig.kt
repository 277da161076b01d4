package config

/**
 * How continuous tracking requests updates: every [intervalSeconds] (5 gives 5000 ms), after
 * [minDistance] metres, from at most [maxProviderCount] providers.
 */
open class StrategyConfig(
    val intervalSeconds: Int = 5,
    val minDistance: Float = 10f,
    val maxProviderCount: Int = 2
)
