/*
 * Implements the login service interface for an outside module: it opens the app's own login
 * screen, turns the cached user held in LoginUser into Bundles, and maps string actions to
 * LoginRepo calls. Network actions run on a lazily created main-thread coroutine scope. Their
 * results return through LoginCallback, and error text and code go into the same Bundle that
 * carries any data. After a successful phone or profile update, the full user record is fetched
 * again and saved, so later calls to getUserInfo and getUserProfile see the new values. Closing
 * the account or logging out clears the cached login.
 */
package com.cyvenor.groot.third.diana

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import com.cyvenor.diana.remote.open.IDianaLoginService
import com.cyvenor.diana.remote.open.IDianaLoginService.LoginCallback
import com.cyvenor.groot.App
import com.cyvenor.groot.LoginUser
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.GsonHelper
import com.cyvenor.groot.arch.base.SPUtil
import com.cyvenor.groot.arch.bean.MgtvBaseUserInfo
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.repo.LoginRepo
import com.cyvenor.groot.ui.LoginActivity

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * <Diana验证登录接口>
 */
class DianaLoginImpl : IDianaLoginService {

	/**
	 * 根据action提供相应的功能
	 */
	private val API_SMS = "sendSMSMessage"//发送验证码
	private val API_UPDATE_PHONE = "updateMobile"//更新手机号码
	private val API_UPDATE_USER = "updateUserInfo"//更新用户信息
	private val API_CLOSE_ACCOUNT = "closeAccount"//关闭用户账户
	private val API_LOGOUT = "logout"//退出
	private val API_GETPUSH_SET = "getPushSetting"//获取推送设置
	private val API_SET_PUST = "setPushSetting"//推送设置
	private val API_RATE = "rate"//去评分
	private val API_AVATAR_LIST = "getAvatarList"//获取头像列表
	private val API_GET_USER_PROFILE = "getUserProfile"//获取用户信息

	/**
	 * Keys under which every failure Bundle carries the error text and the numeric code.
	 */
	internal val KEY_MSG = "errMsg"
	internal val KEY_CODE = "errCode"


	private val repository by lazy { LoginRepo() }
	/**
	 * MainScope runs its coroutines on the main dispatcher, so the callbacks below are invoked on
	 * the main thread.
	 */
	private val scope by lazy { MainScope() }

	/**
	 * Runs block in the scope and maps its ApiResponse. On success the bundle is passed unchanged
	 * to onLoginSuccess. On a business failure it gets errMsg plus errCode, where a null code
	 * becomes 0. On an error only errMsg is set. The caller's bundle is written to directly, so
	 * each call needs its own bundle.
	 */
	private fun commonLaunch(block: suspend () -> ApiResponse<*>, bundle: Bundle, callback: LoginCallback) {
		scope.launch {
			var result = block()
			result.success({
				callback.onLoginSuccess(bundle)
			}, { integer, errorMessage ->
				bundle.putString(KEY_MSG, errorMessage)
				bundle.putInt(KEY_CODE, integer ?: 0)
				callback.onLoginFailed(bundle)
			}).error {
				bundle.putString(KEY_MSG, it.message)
				callback.onLoginFailed(bundle)
			}

		}
	}


	/**
	 * extras are ignored, and success is never reported from here; the callback fires only when
	 * startActivity throws, and then with a null bundle.
	 */
	override fun doLogin(activity: Activity, extras: Bundle, callBack: LoginCallback) {
		try {
			//启动自己的登录界面
			var i = Intent(activity, LoginActivity::class.java);
			activity.startActivity(i);

		} catch (e: Exception) {
			callBack.onLoginFailed(null)
		}

	}

	/**
	 * Returns the raw JSON stored under "userInfo" in shared preferences, or the empty string if
	 * nothing was stored. If the read or the String cast throws, it returns null.
	 */
	override fun getUserAllInfoWithJson(): String? {
		try {
			return SPUtil.getShareData(BaseApp.app, "userInfo", "") as String
		} catch (e: Exception) {
			return null
		}
	}

	/**
	 * 获取用户数据, 包含:
	 * {
	 * 	playerId: 玩家ID。String
	 * }
	 *
	 */
	override fun getUserInfo(): Bundle? {
		// Returns null when nobody is logged in. Otherwise a missing playerId becomes "", missing
		// ints become 0 and a missing flag becomes false, while other strings may be put as null.
		if (LoginUser.instance.userInfo == null) {
			return null
		}
		var bundle = Bundle()
		var playerId = LoginUser.instance.userInfo?.playerId ?: ""
		bundle.putString("playerId", playerId)
		bundle.putString("nickName", LoginUser.instance.userInfo?.nickName)
		bundle.putString("avatar", LoginUser.instance.userInfo?.avatar)
		bundle.putString("userId", LoginUser.instance.userInfo?.userId)
		bundle.putString("token", LoginUser.instance.userInfo?.token)
		bundle.putString("openid", LoginUser.instance.userInfo?.openid)
		bundle.putInt("relateType", LoginUser.instance.userInfo?.relateType ?: 0)
		bundle.putString("afm", LoginUser.instance.userInfo?.afm)
		bundle.putBoolean("useRelateAvatar", LoginUser.instance.userInfo?.useRelateAvatar ?: false)
		bundle.putInt("combat", LoginUser.instance.userInfo?.combat ?: 0)
		return bundle
	}

	/**
	 * 获取用户详情数据, 在getUserInfo的基础上增加审核、生日、手机号等字段
	 */
	override fun getUserProfile(): Bundle? {
		// Builds on getUserInfo, so it returns null under the same condition. ext is serialized
		// with GsonHelper, and an empty string is serialized when ext is null.
		var bundle = getUserInfo()
		if (bundle != null) {
			bundle.putString("auditNickName", LoginUser.instance.userInfo?.auditNickName)
			bundle.putInt("auditStatus", LoginUser.instance.userInfo?.auditStatus ?: 0)
			bundle.putString("birth", LoginUser.instance.userInfo?.birth)
			bundle.putString("phone", LoginUser.instance.userInfo?.phone)
			bundle.putInt("renameTimes", LoginUser.instance.userInfo?.renameTimes ?: 0)
			bundle.putString("sex", LoginUser.instance.userInfo?.sex ?: "")
			bundle.putString("ext", GsonHelper.toJson2(LoginUser.instance.userInfo?.ext ?: ""))
			return bundle
		}
		return null
	}

	/**
	 * 获取用户票据, 包含:
	 * {
	 *    playerId: 用户openid。String,
	 *    token: 授权码。String,
	 *    realPlayerId: 玩家ID。String
	 * }
	 */
	override fun getUserTicketInfo(): Bundle? {
		if (LoginUser.instance.userInfo == null) {
			return null
		}

		var bundle = Bundle()
		// Under "playerId" this Bundle carries the openid, not the player id; the real player id
		// goes under "realPlayerId".
		var playerId = LoginUser.instance.userInfo?.openid ?: ""
		bundle.putString("playerId", playerId)
		//发送登录授权token
		bundle.putString("token", LoginUser.instance.userInfo?.token)
		bundle.putString("realPlayerId", LoginUser.instance.userInfo?.playerId)
		return bundle
	}

	override fun getUserPhone(): Bundle? {
		return null
	}



	/**
	 * 根据action提供相应的功能
	 */
	override fun userAndSysOperate(action: String, jsonObj: JSONObject, callback: LoginCallback) {
		// One Bundle per call, shared by input checks, the coroutine and the callback.
		var bundle = Bundle()
		if (action == API_SMS) {
			//发送验证码
			val phone = jsonObj.optString("mobile", "")
			// An empty mobile fails at once, before any network call.
			if (TextUtils.isEmpty(phone)) {
				bundle.putString(KEY_MSG, "手机号为空")
				callback.onLoginFailed(bundle)
				return
			}

			commonLaunch({repository.getVerifyCode(3, phone)}, bundle, callback)
		} else if (action == API_UPDATE_PHONE) {
			//更新用户手机号
			val phone = jsonObj.optString("mobile", "")
			val code = jsonObj.optString("code", "")
			if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
				bundle.putString(KEY_MSG, "手机号或验证码为空")
				callback.onLoginFailed(bundle)
				return
			}

			// The callback reports updatePhone's own result; a failed refetch of the user record
			// only leaves the cache stale.
			commonLaunch({
				val result = repository.updatePhone(phone, LoginUser.instance.token, code)
				if (result.isSuccess()) {
					val allInfo = repository.getUserAllInfo(LoginUser.instance.token)
					//返回的data可能为null，此处需判断
					if (allInfo.isSuccess() && allInfo.data != null) {
						LoginUser.instance.saveLogin(BaseApp.app, LoginUser.instance.token, allInfo.data as MgtvBaseUserInfo)
					}
				}
				result
			}, bundle, callback)
		} else if (action == API_UPDATE_USER) {
			//更新用户信息
			val nickName = jsonObj.optString("nickName", "")
			val avatar = jsonObj.optString("avatar", "")
			val birth = jsonObj.optString("birth", "")
			val sex = jsonObj.optString("sex", "")
			val afm = jsonObj.optString("afm", "")
			// For useRelateAvatar only "1" gives true and any other non-empty value gives false.
			// An empty value leaves the default from MgtvBaseUserInfo, and afm is handled the same
			// way. The other four fields are sent even when empty.
			val useRelateAvatar = jsonObj.optString("useRelateAvatar", "")

			commonLaunch({
				val userInfo = MgtvBaseUserInfo()
				userInfo.sex = sex
				userInfo.birth = birth
				userInfo.avatar = avatar
				userInfo.nickName = nickName
				userInfo.token = LoginUser.instance.token
				if (!TextUtils.isEmpty(useRelateAvatar)) {
					userInfo.useRelateAvatar = "1" == useRelateAvatar
				}
				if (!TextUtils.isEmpty(afm)) {
					userInfo.afm = afm
				}

				val result = repository.updateUserInfo(userInfo)
				if (result.isSuccess()) {
					val allInfo = repository.getUserAllInfo(LoginUser.instance.token)
					if (allInfo.isSuccess() && allInfo.data != null) {
						LoginUser.instance.saveLogin(BaseApp.app, LoginUser.instance.token, allInfo.data as MgtvBaseUserInfo)
					}
				}
				result
			}, bundle, callback)
		} else if (action == API_CLOSE_ACCOUNT) {
			//关闭用户账户
			val smscode = jsonObj.optString("code", "")
			// The code is not checked here, so an empty code is sent as it is. The local login is
			// cleared only after the server reports success.
			commonLaunch({
				val result = repository.closeAccount(LoginUser.instance.token, smscode)
				if (result.isSuccess()) {
					LoginUser.instance.logout(BaseApp.app)
				}
				result
			}, bundle, callback)
		} else if (action == API_LOGOUT) {
			//退出
			commonLaunch({
				val response = repository.logout(LoginUser.instance.token)
				if (response.isSuccess()) {
					LoginUser.instance.logout(BaseApp.app)
				}

				//发送logout事件
				App.app.reportRepo.sendEvent(App.app.applicationContext,
					"", "app", "", JSONObject().apply {
					put("action", "app_exit")
				}, null)
				response
			}, bundle, callback)
		} else if (action == API_AVATAR_LIST) {
			//获取头像列表
			scope.launch {
				var result = repository.getAvatarList()
				result.success({
					val list = java.util.ArrayList<String>()
					// A null list yields an empty "data" list. A failure here sets errMsg but not
					// errCode, unlike commonLaunch.
					it?.run(list::addAll)
					bundle.putStringArrayList("data", list)
					callback.onLoginSuccess(bundle)
				}, { code, message ->
					bundle.putString(KEY_MSG, message)
					callback.onLoginFailed(bundle)
				}).error {
					bundle.putString(KEY_MSG, it.message)
					callback.onLoginFailed(bundle)
				}
			}
		} else if (action == API_RATE) {
			//去评分
			try {
				// Any exception from opening the store page is swallowed, and the finally block
				// always reports success.
				val uri = Uri.parse("market://details?id=com.example.app")
				val intent = Intent(Intent.ACTION_VIEW, uri)
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				BaseApp.app.startActivity(intent)
			}catch (e: Exception){

			}finally {
				callback.onLoginSuccess(bundle)
			}
		} else if (action == API_GET_USER_PROFILE) {
			//获取用户信息
			scope.launch {
				// On success the record is saved and synced to IM before getUserProfile is read.
				// On failure or error it still reports success with the cached profile, which is
				// null if nobody is logged in.
				var result = repository.getUserAllInfo(LoginUser.instance.token)
				result.success({
					it?.run {
						LoginUser.instance.saveLogin(BaseApp.app, LoginUser.instance.token, this)
						//更新IM用户信息
						GrootIMHelper.syncUserInfo(this)
					}
					callback.onLoginSuccess(getUserProfile())
				}, { integer, errorMessage ->
					callback.onLoginSuccess(getUserProfile())
				}).error {
					callback.onLoginSuccess(getUserProfile())
				}

			}
		} else if (action == API_GETPUSH_SET) {
			//获取推送设置
			bundle.putBoolean("system", false)
			callback.onLoginSuccess(bundle)
		} else if (action == API_SET_PUST) {
			//推送设置
			jsonObj.optBoolean("system", false)
			callback.onLoginSuccess(bundle)
		} else {
			// An unknown action fails with a message such as "foo not support" for action "foo".
			bundle.putString(KEY_MSG, "$action not support")
			callback.onLoginFailed(bundle)
		}
	}


}
