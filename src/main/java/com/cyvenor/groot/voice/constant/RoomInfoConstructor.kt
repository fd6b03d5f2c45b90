/*
 * Copies a room's mic list with playEnable reset to 0 on each copied seat, leaving the input list
 * unchanged.
 */
package com.cyvenor.groot.voice.constant

import com.cyvenor.groot.voice.bean.pai.RoomMic

object RoomInfoConstructor {

  fun copyMicList(vMicInfoList:List<RoomMic>):List<RoomMic>{
      val list = arrayListOf<RoomMic>()
      vMicInfoList.forEachIndexed { index, mic ->
          if(index<ConfigConstants.MicConstant.maxMicCount){
              list.add(mic.copy(
                  playEnable = 0
              ))
          }
      }
      return list
  }

}
