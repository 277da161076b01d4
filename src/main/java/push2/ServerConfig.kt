package push2

/** The backend base URL Dart last set through `push:base_url`. */
object ServerConfig {
    var baseUrl: String = ""
}
