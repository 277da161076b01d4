package app.startup

import com.hyphenate.chat.EMClient

/** The signed-in user, as the IM client knows them; null when nobody is signed in. */
class UserStore private constructor() {
    class UserInfo(val imId: String)

    @get:JvmName("currentUserInfo")
    val userInfo: UserInfo?
        get() = EMClient.getInstance().currentUser?.let { UserInfo(it) }

    fun getUserInfo(): UserInfo? = userInfo

    companion object {
        @get:JvmName("store")
        val instance: UserStore by lazy { UserStore() }

        fun getInstance(): UserStore = instance
    }
}
