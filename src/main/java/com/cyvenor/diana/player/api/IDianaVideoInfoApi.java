package com.cyvenor.diana.player.api;

/**
 * 视频宿主信息接口
 */

public interface IDianaVideoInfoApi {
}
