/*
 * Selects the share target; index is only a constructor parameter and is never stored.
 */
package tencent.share

enum class SharePlatform(index: Int) {
    QChat(0),
    QZone(1);
}
