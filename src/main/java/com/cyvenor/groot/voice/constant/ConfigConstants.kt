/*
 * Groups constant holders for voice-room settings; MicConstant fixes the mic-seat count and a
 * seat-name-to-index table.
 */
package com.cyvenor.groot.voice.constant

object ConfigConstants {
    object SoundSelection

    object SoundSelectionText

    object AINSSoundType

    object VolumeType

    object RoomType

    object BotSpeaker

    object AINSMode

    /**
     * 麦位常量
     *
     */
    object MicConstant {
        /**
         * The map is built only on first access through the lazy delegate and reused afterwards.
         */
        private val micMap: Lazy<MutableMap<String, Int>> = lazy { buildMicMap() }

        /**
         * 麦位Key和Value的映射关系
         * @return key 表示麦位名称，比如mic_0,mic_1,mic_2,mic_3,mic_4,mic_5，mic_6,mic_7
         * value 表示麦位索引
         */
        private fun buildMicMap(): MutableMap<String, Int> = mutableMapOf(
            "mic_0" to 0,
            "mic_1" to 1,
            "mic_2" to 2,
            "mic_3" to 3,
            "mic_4" to 4,
            "mic_5" to 5,
            "mic_6" to 6,
            "mic_7" to 7
        )

        // 房间麦位只有0-7
        const val maxMicCount = 8

    }
}
