package login

/** How a sign-in ended; Dart gets the ordinal. */
enum class LoginStatus {
    ok,
    notSupport,
    cancel,
    other,
    fail
}
