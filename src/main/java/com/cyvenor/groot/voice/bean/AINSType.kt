/*
 * Lists three AINS types; AINSModeBean hashes them by ordinal.
 */
package com.cyvenor.groot.voice.bean

enum class AINSType {
    AINS_Default,
    AINS_Music,
    AINS_Mic
}
