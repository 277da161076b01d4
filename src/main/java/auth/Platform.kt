/*
 * Login platforms whose ordinals Dart sends, so reordering breaks callers.
 */
package auth

enum class Platform {
    wechat,
    qq
}
