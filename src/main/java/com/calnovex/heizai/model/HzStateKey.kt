package com.calnovex.heizai.model

/**
 * Indexes are grouped: 1000s for user state, 2000s for friend state, 3000s for abnormal
 * conditions.
 */
enum class HzStateKey(val index: Int){
    // 用户位置
    UserLocation(1000),
    // 用户头像
    UserAvatar(1001),
    // 用户性别
    UserSex(1002),
    // 用户精度
    UserGpsState(1003),
    // 用户精度
    UserGpsRadius(1004),
    // 朋友位置
    FriendLocation(2000),
    // 朋友头像
    FriendAvatar(2001),
    // 朋友电量
    FriendBattery(2002),
    // 朋友状态
    FriendState(2003),
    // 朋友精度
    FriendGpsState(2004),
    // 朋友上一次更新的时间
    FriendLastUpdate(2005),
    // 朋友性别
    FriendSex(2006),
    // 好友是否配对上了
    Paired(2007),
    // 好友定位精度
    FriendGpsRadius(2008),
    // 朋友省点模式
    FriendSavePower(2009),
    // user GPS 异常
    UserGpsWeak(3001),
    // 朋友 GPS 异常
    FriendGpsWeak(3002),
    // 朋友移动状态
    FriendMoveState(3003),
    // 朋友是否在使用手机
    FriendUsingPhone(3004),
    // 朋友是否手机故障,一般来说是硬件故障
    FriendGpsError(3005),
    // 朋友是否离线了
    FriendLogout(3006);

    // 反向查找 index 对应的 enum
    companion object {
        fun fromIndex(index: Int): HzStateKey {
            // first throws NoSuchElementException when no key has this index.
            return values().first { it.index == index }
        }
    }
}
