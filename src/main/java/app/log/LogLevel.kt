/*
 * Log levels from least to most severe; Logger maps each to a logcat priority.
 */
package app.log

enum class LogLevel {
    DEBUG,
    INFO,
    WARNING,
    ERROR,
}
