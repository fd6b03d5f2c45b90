/*
 * Combines IKeepProguard with java.io.Serializable for every room bean.
 */
package com.cyvenor.groot.voice.bean

import java.io.Serializable

interface BaseRoomBean : IKeepProguard, Serializable
