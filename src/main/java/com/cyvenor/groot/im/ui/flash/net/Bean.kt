/*
 * Maps relation details to the top panel model and gift SKUs to gift models, reading the gift icon
 * from the local resource database on the IO dispatcher.
 */
package com.cyvenor.groot.im.ui.flash.net

import android.util.Log
import com.google.gson.Gson
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.ResInfo
import com.cyvenor.groot.base.bean.GiftGoodsSku
import com.cyvenor.groot.base.bean.RelationDetail
import com.cyvenor.groot.im.ui.flash.toGenerationLabel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun RelationDetail.toTopPanelUiModel(): TopPanelUiModel {
    val selfPlayer = selfUser()
    val otherPlayer = otherUser()

    val age = toGenerationLabel(otherPlayer?.birth.orEmpty())
    // The other user's age label and intentions are joined with ・ after empty parts are dropped,
    // so an empty age with intentions a, b gives a・b. Common tags keep the self user's tag order.
    // An intimacy level below 1 shows the raw value (level 0, value 35 gives 35), otherwise Lv.2
    // and so on. A null timeout becomes 0.
    return TopPanelUiModel(
        selfAvatar    = selfPlayer?.avatar.orEmpty(),
        otherAvatar   = otherPlayer?.avatar.orEmpty(),
        otherSex      = otherPlayer?.sex,
        intention     = listOf(
            age,
            otherPlayer?.intentions?.joinToString("・") ?: ""
        ).filter { it.isNotEmpty() }.joinToString("・"),
        sameTags      = (selfPlayer?.tags.orEmpty().intersect(
            (otherPlayer?.tags ?: emptyList()).toSet()
        )).toList(),
        otherTags     = otherPlayer?.tags ?: emptyList(),
        intimacyStr   = if (intimacyLevel < 1) "${intimacyValue}" else "Lv.${intimacyLevel}",
        periodTimeout = periodTimeout ?: 0L,
    )
}

suspend fun GiftGoodsSku.toUiModel(): GiftUiModel {
    // Only the first SKU is used. A positive discount price wins over the sale price, so discount
    // 0 with sale 100 gives 100.
    val price = (skus?.firstOrNull()?.discountPrice ?: 0).takeIf { it > 0 }
        ?: skus?.firstOrNull()?.salePrice ?: 0
    // Currency type 1 is labelled as coins, 2 as diamonds, and anything else, including a missing
    // SKU, as a dash.
    val type = when(skus?.firstOrNull()?.currencyType){
        1 ->"${price}金币"
        2 -> "${price}钻石"
        else -> "-"
    }
    // A null or empty prop id skips the database lookup and leaves the icon null.
    val resInfo = propId?.takeIf {
        !it.isEmpty()
    }?.let {
        withContext(Dispatchers.IO){
            val element = AppDatabase.getInstance(BaseApp.getApp())
                .getResourceInfoDao()
                .getByPid(it)
            // 资源信息以 JSON 存储，解析失败时返回 null
            try {
                Gson().fromJson<ResInfo>(element, ResInfoTypeToken().type)
            } catch (e: Exception) {
                Log.e("siy", Log.getStackTraceString(e))
                null
            }
        }
    }
    return GiftUiModel(
        id = id,
        giftIcon = resInfo?.icon,
        giftName = skus?.firstOrNull()?.skuName ?:"",
        giftPrice = type,
        original = this,
    )
}
