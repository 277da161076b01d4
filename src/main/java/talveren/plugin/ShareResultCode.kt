package talveren.plugin

/**
 * toJson sends the ordinal, so reordering or inserting entries changes the numbers the caller
 * sees.
 */
enum class ShareResultCode {
    ok,          // 0: 成功
    notInstall,  // 1: 没有安装
    paramsErr,   // 2: 参数有问题
    notSupport,  // 3: 分享不支持
    unKnow       // 4: 其他
}
