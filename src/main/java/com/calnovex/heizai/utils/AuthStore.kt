/*
 * Reads the locationSet integer from a multi-process MMKV store, giving 0 when it is unset.
 */
package com.calnovex.heizai.utils

import com.tencent.mmkv.MMKV

object AuthStore {

    val store: MMKV = MMKV.mmkvWithID("auth.store", MMKV.MULTI_PROCESS_MODE)

    fun getLocationSet(): Int {
        return store.decodeInt("locationSet", 0)
    }


}
