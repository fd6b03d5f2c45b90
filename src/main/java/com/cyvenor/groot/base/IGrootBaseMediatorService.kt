package com.cyvenor.groot.base

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cyvenor.groot.arch.mediator.ICommonService
import org.json.JSONObject

/**
 * groot-base 模块中介者模式接口
 */
interface IGrootBaseMediatorService : ICommonService {
    /**
     * 复制消息
     */
    fun sendCopyMessage(bundle: Bundle, copyMsg: String, appId: String)
    /**
     * 打开 JSON 定义类型的页面
     */
    fun openJsonPageForResult(
        appCompatActivity: AppCompatActivity,
        json: JSONObject,
        title: String,
        reqCode: Int
    )
    /**
     * 打开 H5 或 Scheme
     */
    fun openH5OrScheme(activity: Activity, url: String, isTransparent: Boolean = false)
}
