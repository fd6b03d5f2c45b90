/*
 * Helpers that turn failing parsing, conversion and Android lookups into a default, null or empty
 * value instead of throwing. Resource lookups read from AppDatabase on Dispatchers.IO and convert
 * the result with Gson, using a reified type. Toasts and database access use BaseApp.app as their
 * context.
 */
package com.cyvenor.groot.arch.util

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.database.AppDatabase
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import com.google.gson.JsonElement

/**
 * @Description 获取Uri中的参数值，异常时返回默认值。
 * @param key key
 * @param default defaultValue
 */
fun Uri.getQueryParam(key: String, default: String? =null): String? {
    // Only an exception from getQueryParameter returns the default; a key that is simply missing
    // still returns null.
    return try {
        this.getQueryParameter(key)
    }catch (error: Exception){
        default
    }
}

/**
 * @Description  取默认值
 * @param default defaultValue
 */
fun String?.orDefault(default: String):String{
    // Both null and "" fall back, so null.orDefault("x") and "".orDefault("x") both give "x".
    return if(this.isNullOrEmpty()){
        default
    }else{
        this
    }
}

/**
 * @Description 截取文字转int，设置默认值
 */
fun String?.parseIntOrDefault(default: Int = 0): Int {
    return try {
        // Null gives the default directly; text such as "12a" throws NumberFormatException, which
        // is caught and also gives the default, while "7" gives 7.
        this?.toInt() ?: default
    } catch (e: Exception) {
        default
    }
}

/**
 * @Description 对象转json，异常时返回null
 */
fun Any?.toJsonOrNull(): String? {
    return try {
        GsonUtils.toJson(this)
    } catch (e: Exception) {
        null
    }
}

/**
 * @Description 安全转化资源
 */
suspend inline fun <reified T> getGiftResourceByPid(pid:String):T?{
    // Only the Gson conversion is inside the try, so an exception from the database query itself
    // is not caught here.
    return withContext(Dispatchers.IO){
        val resourceInfoEntity = AppDatabase.getInstance(BaseApp.app).getResourceInfoDao().getByPid(pid)
        try {
            // An anonymous TypeToken subclass with a reified T keeps generic arguments such as
            // List<Foo>, which is why the function must be inline.
            val type = object : TypeToken<T>() {}.type
            Gson().fromJson<T>(resourceInfoEntity, type)
        }catch (e:Exception){
            Log.e("siy",Log.getStackTraceString(e))
            null
        }
    }
}

/**
 * @Description 安全转化资源
 */
suspend inline fun <reified T> getSyncGiftResourceByPid(pid:String?):T?{
    // A null or empty pid returns null without switching threads or touching the database.
    if(pid.isNullOrEmpty())return null
    return withContext(Dispatchers.IO){
        getGiftResourceByPid<T>(pid)
    }
}

/**
 * 安全地恢复协程，异常时只记录日志
 */
fun <T> Continuation<T>.resumeSafe(value:T){
    try {
        // Any exception thrown by resumeWith, such as one from resuming twice, is logged instead
        // of reaching the caller.
        this.resumeWith(Result.success(value))
    }catch (error:Exception){
        Log.e("resumeSafe","resumeSafe:"+error.message)
    }
}

/**
 * @Description: 从上下文context获取Activity
 */
fun Context.getActivity(): Activity? {
    return ActivityUtils.getActivityByContext(this)
}


/**
 * @Description: 从上下文context获取FragmentActivity
 */
fun Context.getFragmentActivity(): FragmentActivity? {
    // Gives null both when no Activity is found and when the Activity is not a FragmentActivity.
    return this.getActivity() as? FragmentActivity
}
/** 处理比例计算中可能的 NaN 或 Infinity，并限制结果范围（确保在有效范围内）
 */
fun Float.divideClamped(
    denominator: Float,
    min: Float,
    max: Float
): Float {
    // 先处理除数为0的情况
    val safeResult = if (denominator == 0f) {
        // 除数为0时，根据被除数决定返回值
        when {
            this > 0f -> max  // 正数除以0 → 极大值
            this < 0f -> min  // 负数除以0 → 极小值
            else -> 0f    // 0除以0 → 0
        }
    } else {
        // 正常计算商
        val quotient = this / denominator
        // Example: 3f.divideClamped(2f, 0f, 1f) gives a quotient of 1.5, which coerceIn lowers to
        // 1; coerceIn throws IllegalArgumentException if min > max.
        when {
            // NaN can still occur here from NaN inputs or infinity divided by infinity, because
            // 0/0 was already handled above.
            quotient.isNaN() -> 0f
            quotient == Float.POSITIVE_INFINITY -> max
            quotient == Float.NEGATIVE_INFINITY -> min
            else -> quotient
        }
    }

    // 限制结果范围
    return safeResult.coerceIn(min, max)
}

/**
 * @Description Toast
 */
fun showToast(msg:String?){
    // Using the application context lets the toast be shown without an Activity.
    if(!msg.isNullOrEmpty())
        Toast.makeText(BaseApp.app,msg,Toast.LENGTH_SHORT).show()
}


/**
 * 将JSONArray转换为紧凑的JSON字符串（紧凑格式，无多余空格和换行）
 * @return 紧凑的JSON字符串，格式为[item1,item2,...]
 */
fun JSONArray.jsonArrayToString(): String {
    return try {
        // 使用Gson转换，会自动处理基本类型和对象
        val list = mutableListOf<Any?>()
        // The elements are copied into a plain List so that Gson writes them as a JSON array; the
        // loop bounds keep get(i) inside the array's range.
        for (i in 0 until this.length()) {
            list.add(when (val item = this.get(i)) {
                JSONObject.NULL -> null
                is JSONObject, is JSONArray -> Gson().fromJson(item.toString(), JsonElement::class.java)
                else -> item
            })
        }
        // Gson默认生成紧凑格式的JSON
        Gson().toJson(list)
    } catch (e: Exception) {
        // 发生错误时返回空字符串
        ""
    }
}

fun JSONArray.toJsonString(): String = jsonArrayToString()

@JvmName("jsonArrayToJsonString")
fun toJsonString(array: JSONArray): String = array.jsonArrayToString()

/**
 * A FIFO queue that holds at most capacity elements: adding to a full queue drops the oldest.
 */
class BoundedQueue<E>(private val capacity: Int) : java.util.ArrayDeque<E>() {
    override fun add(element: E): Boolean {
        while (size >= capacity) removeFirst()
        return super.add(element)
    }

    override fun addAll(elements: Collection<E>): Boolean {
        elements.forEach { add(it) }
        return elements.isNotEmpty()
    }
}
