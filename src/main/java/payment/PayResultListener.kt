package payment

/** Hears the payment service's raw result. */
interface PayResultListener {
    fun onResult(result: Map<String, String>?)
}
