/*
 * Chooses the share target; WechatManager.share maps Wechat to scene 0 and WechatCircle to scene
 * 1.
 */
package wechat.plugin

enum class SharePlatform(index: Int) {
  Wechat(0),
  WechatCircle(1),
}
