/*
 * Holds a single process-wide string MutableStateFlow, starting empty, that is reached through
 * getInstance; writers set state.value and collectors get the latest value.
 */
package com.calnovex.heizai.utils

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 共享状态持有类
 * 采用单例模式确保全局只有一个实例
 *
 */
class SharedStateHolder private constructor() {
    /**
     * 使用StateFlow存储共享状态，支持热流特性
     * 初始值为空字符串，可通过state.value获取当前值
     */
    val state = MutableStateFlow("")

    /**
     * 伴生对象，提供单例实例
     */
    companion object {
        /**
         * 单例实例，通过lazy确保只在首次访问时初始化
         */
        private val instanceLazy: Lazy<SharedStateHolder> = lazy { SharedStateHolder() }

        /**
         * 获取SharedStateHolder的单例实例
         *
         * @return SharedStateHolder 单例实例
         */
        fun getInstance(): SharedStateHolder {
            // Kotlin's default lazy is synchronized, so concurrent first calls share one instance.
            return instanceLazy.value
        }
    }
}
