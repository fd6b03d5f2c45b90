/*
 * Enum pairing each constant with a fixed string value.
 */
package com.cyvenor.groot.arch.database

enum class TypeAndConfig(val value: String) {
    MEMBER_star_peerage("peerage_level"), MEMBER_pai("pai"), KEY_ETC_CONFIG_prop_use_db("props_use_db");

}
