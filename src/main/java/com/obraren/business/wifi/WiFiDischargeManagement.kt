/*
 * Keeps one shared DischargeConfig in memory and persists it as JSON in the default MMKV store
 * under CONFIG_KEY. The instance fills its cache when it is constructed. loadConfig reads storage
 * only while the cache is null, and saveConfig updates the cache before writing the JSON back.
 */
package com.obraren.business.wifi

import com.alibaba.fastjson.JSON
import com.tencent.mmkv.MMKV

import discharge.DischargeConfig

class WiFiDischargeManagement {

    private var dischargeConfig: DischargeConfig? = null

    companion object {
        /**
         * mmkv中存储WiFi-放电配置信息数据
         */
        private const val CONFIG_KEY = "MMKV_DISCHARGE_CONFIG"

        /**
         * A synchronized lazy init builds exactly one instance, even if the first calls to
         * getInstance race.
         */
        private val wiFiDischargeManagement by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            WiFiDischargeManagement()
        }
        fun getInstance(): WiFiDischargeManagement {
            return wiFiDischargeManagement
        }
    }

    init {
        dischargeConfig = loadConfig()
    }

    /**
     * 读取本地存储中保存的WiFi-放电配置信息
     */
    fun loadConfig(): DischargeConfig? {
        if (dischargeConfig == null) {
            dischargeConfig = JSON.parseObject(MMKV.defaultMMKV()?.decodeString(CONFIG_KEY, ""), DischargeConfig::class.java)
        }
        return dischargeConfig
    }

    /**
     * 存储WiFi-放电配置信息
     */
    fun saveConfig(dischargeConfig: DischargeConfig) {
        this.dischargeConfig = dischargeConfig
        MMKV.defaultMMKV()?.encode(CONFIG_KEY, JSON.toJSONString(dischargeConfig))
    }
}
