/*
 * Carries one user's profile, account-binding and membership data; three checks scan vipInfo and
 * return 1 or 0 per membership code.
 */
package com.cyvenor.groot.arch.bean

import androidx.annotation.Keep
import com.cyvenor.groot.arch.database.VipInfoEntity

@Keep
data class MgtvBaseUserInfo(
    var playerId: String? = null,
    var token: String? = null,
    var nickName: String? = null,
    var avatar: String? = null,
    var userId: String? = null,
    var openid: String? = null,
    var useRelateAvatar: Boolean? = null,
    var relateType: Int = 0,
    var afm: String = "",//内容识别数据
    var combat: Int = 0,//基础战力值
    var auditNickName: String? = null,
    var auditStatus: Int? = null,
    var birth: String? = null,
    var phone: String? = null,
    var renameTimes: Int? = null,
    var sex: String? = null,
    var bubble: String = "",//头像框
    var afurl: String = "",//头像框ID
    var peerage: Int = 0,//我的等级
    var star: Int = 0,//我的vip等级
    var isBindIDCard: Int = 0,//是否绑定了身份证 0 否 1 是
    var isBindWechat: Int = 0,//是否绑定了微信 0 否 1是
    var vipInfo: List<VipInfoEntity>? = null,
    var ext: Any? = null
) {
    /**
     * Gives 1 only if some entry has code forest_member and vipStatus true; a null or empty
     * vipInfo gives 0, because null == true is false.
     */
    fun isForestMember() = if (vipInfo?.any {
            it.vipCode.equals("forest_member") && it.vipStatus
        } == true) {
        1
    } else {
        0
    }

    /**
     * Same rule for game_member: an entry with that code but vipStatus false still yields 0.
     */
    fun isGameMember() = if (vipInfo?.any {
            it.vipCode.equals("game_member") && it.vipStatus
        } == true) {
        1
    } else {
        0
    }

    fun isPaiMember() = if (vipInfo?.any {
            it.vipCode.equals("pai_member") && it.vipStatus
        } == true) {
        1
    } else {
        0
    }
}
