/*
 * Bridges a set of IM-related mini-app calls to native screens and to the local database. inInvoke
 * finds the mini app's activity and posts dispatchEvent onto its UI thread. dispatchEvent switches
 * on the event name and either opens or closes an activity, or reads resources and emojis from
 * AppDatabase inside an app-scoped coroutine. Modal results come back through
 * GrootBaseActivity.launch lambdas, the dianaView resultCallback, or a local broadcast. Each path
 * reports through the ICallback it was given, and sometimes also through an EventSender event. The
 * companion webViewContainer is shared state that openWebview overwrites.
 */
package com.cyvenor.groot.third.diana

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.SystemClock
import androidx.activity.result.ActivityResult
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cyvenor.diana.sdk.api.AbsLocalApiModule
import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse
import com.cyvenor.diana.sdk.api.error.common.CommonApiError
import com.cyvenor.diana.sdk.api.webview.WebViewContainer
import com.cyvenor.diana.sdk.interfaces.IBridge
import com.cyvenor.diana.sdk.interfaces.ICallback
import com.cyvenor.diana.sdk.main.IActivityOnResult
import com.cyvenor.diana.sdk.page.Page
import com.cyvenor.diana.sdk.service.EventSender
import com.cyvenor.diana.sdk.utils.MiniAppJson
import com.cyvenor.diana.sdk.utils.MiniLog
import com.cyvenor.groot.arch.ActivityStackManager
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.GrootBaseActivity
import com.cyvenor.groot.arch.base.createAppScope
import com.cyvenor.groot.arch.base.isTopActivity
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.base.ui.DialogHostActivity
import com.cyvenor.groot.base.ui.DiamondDisplayActivity
import com.cyvenor.groot.base.ui.EmojiDisplayActivity
import com.cyvenor.groot.base.ui.MultiShareActivity
import com.cyvenor.groot.im.ui.RelationshipBottomDialog
import com.cyvenor.groot.ui.ImModuleCommunicationActivity
import com.cyvenor.groot.ui.web.DianaWebViewActivity
import java.util.Objects
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Local API module that exposes IM related calls (modals, resources, emojis) to Diana mini apps.
 */
class ApiForIMModule : AbsLocalApiModule() {
	/**
	 * Used only as the log tag in the MiniLog.d calls below.
	 */
	val moduleName = "apiForIm"
	/**
	 * startActivityForResult in showPurchaseModal sends this code, and onPurchaseResult checks for
	 * it. If the two differ, every result is reported as payStatus 4.
	 */
	val payRequestCode = 0x22c

	/**
	 * Passes the params through unchanged, or gives an empty object when they are null, so later
	 * steps can read them with opt* calls without null checks.
	 */
	override fun gainParams(event: String?, param: JSONObject?): JSONObject {
		return param ?: JSONObject()
	}

	/**
	 * Returns null for every event, so no call in this module gets a synchronous answer; all of
	 * them go through inInvoke.
	 */
	override fun invokeSync(facade: IBridge?, event: String?, param: String?): JsBridgeInvokeResponse? {
		return null
	}

	/**
	 * Each name here has a matching branch in dispatchEvent. The when there has no else branch, so
	 * a name added here without a branch gets no response.
	 */
	override fun apis(): Array<out String> {
		return arrayOf(
			"showPlayerInfoModal",
			"closePlayerInfoModal",
			"closeMultiFunctionMenu",
			"openWebview",
			"closeWebview",
			"getResourceById",
			"getResourceList",
			"getResourceByIds",
			"showPurchaseModal",
			"closePurchaseModal",
			"showGlobalModal",
			"closeGlobalModal",
			"showRealNameVerificationModal",
			"openBrowser",
			"showEmojiInputModal",
			"closeEmojiInputModal",
			"getEmojiPacksByCodes",
			"getEmojiByCode",
			"showRelationModal",
		)
	}

	/**
	 * Dispatch runs on the UI thread of the activity found for this appId. If getActivity returns
	 * null, the event is dropped and the callback is never reached.
	 */
	override fun inInvoke(facade: IBridge, event: String, params: JSONObject, callback: ICallback) {
		Objects.toString(params)

		val activity = getActivity(facade.dianaFacade.appId)
		activity?.runOnUiThread {
			dispatchEvent(event, facade, params, callback)
		}
	}

	/**
	 * Runs on the UI thread because the branches start and finish activities directly. The
	 * branches that touch the database move that work into an app-scoped coroutine.
	 */
	fun dispatchEvent(
		event: String,
		facade: IBridge,
		params: JSONObject,
		callback: ICallback
	) {
		when (event) {
			"showPlayerInfoModal" -> {
				// Copies params through a string round-trip, so adding _appId and _appIcon does
				// not change the object the bridge passed in.
				val tmpParams = JSONObject(params.toString())
				tmpParams.put("_appId", facade.dianaFacade.appId)
				tmpParams.put("_appIcon", facade.dianaFacade.miniAppInfo.image)
				// launch with a result lambda exists only on GrootBaseActivity. When the top
				// activity is any other type, no modal opens and the callback is not called.
				val activity = ActivityStackManager.getTopActivity() as? GrootBaseActivity
				if (activity != null) {
					val intent = Intent(
						activity,
						ImModuleCommunicationActivity::class.java
					)
					intent.putExtra(
						"cmd",
						ImModuleCommunicationActivity.getShowPlayerInfoCmd()
					)
					intent.putExtra("json", tmpParams.toString())
					activity.launch(intent) { result ->
						val resultCode = result.resultCode
						val data = result.data
						MiniLog.d(moduleName, "onResultBack: $resultCode")
						// The "cmd" string from the result becomes the type of an
						// onPlayerInfoModalCallback event. When it is null or empty, no event is
						// sent, but onSuccess(null) still runs.
						val json = data?.getStringExtra("cmd")
						if (!json.isNullOrEmpty() && json.isNotEmpty()) {
							val jsonObject1 = JSONObject()
							jsonObject1.put("type", json)
							// The event is sent only when this bridge also implements EventSender.
							if (facade is EventSender) {
								facade.send("onPlayerInfoModalCallback", jsonObject1.toString())
							}

							// Pauses the thread running this result lambda for 100 ms after the
							// event is sent and before onSuccess is called.
							SystemClock.sleep(100)

						}

						callback.onSuccess(null)
					}
				}
			}

			////////////////////////////////////////////////////////////////////////////////////////////////////
			"closePlayerInfoModal" -> {

				// If the modal is the current activity, it is finished directly. Otherwise, if it
				// is top by class name, it is started again with cmd "finish". Any throwable is
				// swallowed, and the callback always succeeds.
				val app = BaseApp.getApp()
				if (app is BaseApp) {
					try {
						if (ActivityStackManager.currentActivity() != null && ActivityStackManager.currentActivity() is ImModuleCommunicationActivity) {
							ActivityStackManager.currentActivity()?.finish()
						} else {
							if (app.isTopActivity(ImModuleCommunicationActivity::class.java.name)) {
								val intent = Intent(
									dianaFacade.activity,
									ImModuleCommunicationActivity::class.java
								)
								intent.putExtra("cmd", "finish")
								dianaFacade.activity.startActivity(intent)
							}
						}
					} catch (ex: Throwable) {
					}
				}

				callback.onSuccess(null)
			}

			////////////////////////////////////////////////////////////////////////////////////////////////////
			"closeMultiFunctionMenu" -> {

				// Follows the same finish-or-send-"finish" steps as closePlayerInfoModal, here for
				// MultiShareActivity.
				val app = BaseApp.getApp()
				if (app is BaseApp) {
					try {
						if (ActivityStackManager.currentActivity() != null && ActivityStackManager.currentActivity() is MultiShareActivity) {
							ActivityStackManager.currentActivity()?.finish()
						} else {
							if (app.isTopActivity(MultiShareActivity::class.java.name)) {
								val intent = Intent(
									dianaFacade.activity,
									MultiShareActivity::class.java
								)
								intent.putExtra("cmd", "finish")
								dianaFacade.activity.startActivity(intent)
							}
						}
					} catch (ex: Throwable) {
					}
				}

				callback.onSuccess(null)
			}

			////////////////////////////////////////////////////////////////////////////////////////////////////
			"openWebview" -> {
				// A facade that is itself a Page is used directly. Any other facade falls back to
				// the page returned by pageMgr.
				val page = if (facade is Page) {
					facade
				} else {
					facade.dianaFacade.dianaView.pageMgr.topPage()
				}
				val webViewContainer = WebViewContainer(page.requireContext())
				webViewContainer.setPage(page)
				// The container is not passed to DianaWebViewActivity.start. It is kept only in
				// the companion field, which replaces any container stored by an earlier call.
				Companion.webViewContainer = webViewContainer

				// A missing src becomes an empty string, and missing flags become false, because
				// of the opt* defaults.
				DianaWebViewActivity.start(
					facade.dianaFacade.activity,
					facade.dianaFacade.appId,
					params.optString("src"),
					params.optBoolean("hideNavigationBar"),
					params.optBoolean("isTransparent")
				)
				callback.onSuccess(null)
			}

			////////////////////////////////////////////////////////////////////////////////////////////////////
			"closeWebview" -> {
				// Prefers the top activity. If that is not a DianaWebViewActivity, it finishes the
				// one found in the stack. At most one instance is closed per call, and the
				// callback succeeds even when none is found.
				try {
					val top = ActivityStackManager.getTopActivity()
					if (top is DianaWebViewActivity) {
						top.finish()
					} else {
						ActivityStackManager.findActivity(DianaWebViewActivity::class.java)
							?.finish()
					}
				} catch (ex: Throwable) {
				}
				callback.onSuccess(null)
			}

			////////////////////////////////////////////////////////////////////////////////////////////////////
			"getResourceById" -> {
				// A missing or empty propId answers null without querying the database.
				val propId = params.optString("propId")
				if (propId.isNotEmpty()) {
					getResourceById(propId, callback)
				} else {
					callback.onSuccess(null)
				}
			}

			////////////////////////////////////////////////////////////////////////////////////////////////////
			"getResourceList" -> {
				val type = params.optString("type")
				if (type.isNotEmpty()) {
					getResource(type, callback)
				} else {
					callback.onSuccess(null)
				}
			}

			////////////////////////////////////////////////////////////////////////////////////////////////////
			"getResourceByIds" -> {
				// The params are read inside the coroutine. An empty or missing propIds array
				// answers null.
				createAppScope(BaseApp.getApp()).launch {
					val jsonArray = params.optJSONArray("propIds")
					if (jsonArray != null && jsonArray.length() > 0) {
						val propIds = ArrayList<String>()
						for (i in 0 until jsonArray.length()) {
							val propId = jsonArray.optString(i)
							propIds.add(propId)
						}

						val resourceList = AppDatabase.getDatabase(BaseApp.getApp()).resourceInfoDao()
							.queryByPropIds(propIds)

						// Keys the rows by propId so the output follows the request order. For
						// example, ids ["a","b"] where only "b" is stored give [null, valueOfB].
						// An id that is repeated in the request gets its value at each position.
						val resourceMap = resourceList?.associateBy { it.propId } ?: emptyMap()

						val resultList = ArrayList<Any?>()
						propIds.forEach { id ->
							resultList.add(resourceMap[id]?.propValue)
						}
						// 现在 resultList 包含了所有 propValue，其中找不到的是 null

						callback.onSuccess(MiniAppJson.toJson(resultList))

					} else {
						callback.onSuccess(null)
					}
				}
			}
			"showPurchaseModal" -> {
				showPurchaseModal(facade, params, callback)
			}

			"closePurchaseModal" -> {
				closePurchaseModal(facade, params, callback)
			}

			"showGlobalModal" -> {
				showGlobalModal(facade, params, callback)
			}

			"closeGlobalModal" -> {
				// Closes by the DialogHostActivity class name through closeHostDialog.
				val dialogHostActivityName = DialogHostActivity::class.java.name
				closeHostDialog(
					facade,
					params,
					callback,
					dialogHostActivityName
				)
			}

			"showRealNameVerificationModal" -> {
				showRealNameVerificationModal(facade, params, callback)
			}

			"openBrowser" -> {
				try {
					// A missing src parses as an empty URI. Any failure to start the view intent
					// is swallowed, and the callback succeeds either way.
					val uri = Uri.parse(params.optString("src", ""))
					val intent = Intent(Intent.ACTION_VIEW, uri)
					facade.dianaFacade.activity.startActivity(intent)
				} catch (ex: Throwable) {

				}

				callback.onSuccess(null)
			}

			"showEmojiInputModal" -> {
				showEmojiInputModal(facade, params, callback)
			}

			"closeEmojiInputModal" -> {
				// Passes the EmojiDisplayActivity name to closeHostDialog. That name is used for
				// the top-activity check and selects the activity to close.
				val emojiDisplayActivityName = EmojiDisplayActivity::class.java.name
				closeHostDialog(
					facade,
					params,
					callback,
					emojiDisplayActivityName
				)
			}

			"getEmojiPacksByCodes" -> {
				getEmojiPacksByCodes(facade, params, callback)
			}

			"getEmojiByCode" -> {
				getEmojiByCode(facade, params, callback)
			}

			"showRelationModal" -> {
				showRelationModal(facade, params, callback)
			}
		}
	}

	/**
	 * 打开关系弹窗
	 */
	fun showRelationModal(
		facade: IBridge,
		params: JSONObject,
		callback: ICallback
	) {
		// The playerId value is passed as the first argument of RelationshipBottomDialog.show.
		val userType = params.optString("playerId")
		val targetPlayerId = params.optString("targetPlayerId")
		// A FragmentActivity must be on top; otherwise no dialog is shown.
		val activity = ActivityStackManager.getTopActivity() as? FragmentActivity
		if (activity != null) {
			RelationshipBottomDialog.show(activity, userType, targetPlayerId)
		}
		callback.onSuccess(null)
	}

	fun getEmojiByCode(
		facade: IBridge,
		params: JSONObject,
		callback: ICallback
	) {
		// Only emojiCode must be present. packCode may be empty and is passed to queryEmoji as it
		// is.
		val packCode = params.optString("packCode")
		val emojiCode = params.optString("emojiCode")
		if (emojiCode.isNotEmpty()) {
			createAppScope(BaseApp.getApp()).launch {
				val emojiDao = AppDatabase.getDatabase(BaseApp.getApp()).emojiPackDao()
				// The emoji object is handed to onSuccess directly, not converted through
				// MiniAppJson as the resource lookups are.
				val emoji = emojiDao.queryEmoji(packCode, emojiCode)
				if (emoji != null) {
					callback.onSuccess(emoji)
				} else {
					callback.onSuccess(null)
				}
			}
		} else {
			callback.onSuccess(null)
		}
	}

	fun getEmojiPacksByCodes(
		facade: IBridge,
		params: JSONObject,
		callback: ICallback
	) {
		// A missing or empty packCodes array answers null before any coroutine starts.
		val packCodesJsonArray = params.optJSONArray("packCodes")

		if (packCodesJsonArray != null && packCodesJsonArray.length() > 0) {
			createAppScope(BaseApp.getApp()).launch {
				try {
					// 将 JSON 数组转换为 String 列表
					val packCodes = ArrayList<String>(packCodesJsonArray.length())
					for (i in 0 until packCodesJsonArray.length()) {
						packCodes.add(packCodesJsonArray.optString(i))
					}

					val emojiDao = AppDatabase.getDatabase(BaseApp.getApp()).emojiPackDao()
					val emojiPacks = emojiDao.queryPacksByCodes(packCodes)

					if (emojiPacks != null) {
						// Fills each pack with its emojis using one query per pack. So n packs
						// cost n + 1 queries.
						for (emojiPack in emojiPacks) {
							emojiPack.emojiList = emojiDao.queryEmojisByPack(emojiPack.packCode)
						}
						callback.onSuccess(emojiPacks)
					} else {
						callback.onSuccess(null)
					}
				} catch (e: Exception) {
					callback.onSuccess(null)
				}
			}
		} else {
			callback.onSuccess(null)
		}
	}

	fun showEmojiInputModal(
		facade: IBridge,
		params: JSONObject,
		callback: ICallback
	) {
		// Opens EmojiDisplayActivity with the raw params string. The result string goes to
		// onEmojiInputResult.
		val activity = ActivityStackManager.getTopActivity() as? GrootBaseActivity
		if (activity != null) {
			val intent = Intent(
				activity,
				EmojiDisplayActivity::class.java
			)
			intent.putExtra("params", params.toString())
			activity.launch(intent) { result ->
				onEmojiInputResult(callback, result)
			}
		}
	}

	fun closePurchaseModal(
		facade: IBridge,
		params: JSONObject,
		callback: ICallback
	) {
		// Sends cmd "finish" only when DiamondDisplayActivity is the top activity. The callback
		// succeeds in both cases.
		if (BaseApp.getApp()
				.isTopActivity(DiamondDisplayActivity::class.java.name)
		) {
			val intent = Intent(
				dianaFacade.activity,
				DiamondDisplayActivity::class.java
			)
			intent.putExtra("cmd", "finish")
			dianaFacade.activity.startActivity(intent)
		}
		callback.onSuccess(null)
	}

	/**
	 * Checks whether the activity named by dialogHostActivity is on top. If it is, the emoji
	 * activity is finished directly, or otherwise DialogHostActivity is started with dialogType
	 * "global" and cmd "finish". onSuccess is always called.
	 */
	fun closeHostDialog(
		facade: IBridge,
		params: JSONObject,
		callback: ICallback,
		dialogHostActivity: String,
	) {

		try {
			if (BaseApp.getApp().isTopActivity(dialogHostActivity)) {
				if (dialogHostActivity == EmojiDisplayActivity::class.java.name) {
					ActivityStackManager.findActivity(EmojiDisplayActivity::class.java)?.finish()
				} else {
					val intent = Intent(
						dianaFacade.activity,
						DialogHostActivity::class.java
					)
					intent.putExtra("dialogType", "global")
					intent.putExtra("cmd", "finish")
					dianaFacade.activity.startActivity(intent)
				}
			}
		} catch (ex: Exception) {
		}
		callback.onSuccess(null)

	}

	/**
	 * A null list from the DAO is answered as the JSON of an empty JSONArray. Any exception is
	 * answered as null.
	 */
	fun getResource(
		type: String,
		callback: ICallback
	) {
		createAppScope(BaseApp.getApp()).launch {
			try {
				val dao = AppDatabase.getDatabase(BaseApp.getApp()).resourceInfoDao()
				val list = dao.queryPropValuesByType(type)
				if (list == null) {
					callback.onSuccess(MiniAppJson.toJson(JSONArray()))
				} else {
					callback.onSuccess(MiniAppJson.toJson(list))
				}
			} catch (ex: Exception) {
				callback.onSuccess(null)
			}
		}
	}

	/**
	 * A missing row or any exception is answered as null. A found propValue is converted through
	 * MiniAppJson.
	 */
	fun getResourceById(
		propId: String,
		callback: ICallback
	) {
		createAppScope(BaseApp.getApp()).launch {
			try {
				val dao = AppDatabase.getDatabase(BaseApp.getApp()).resourceInfoDao()
				val resource = dao.queryPropValue(propId)
				if (resource == null) {
					callback.onSuccess(null)
				} else {
					callback.onSuccess(MiniAppJson.toJson(resource))
				}
			} catch (ex: Exception) {
				callback.onSuccess(null)
			}
		}
	}

	fun showGlobalModal(
		facade: IBridge,
		params: JSONObject,
		callback: ICallback
	) {
		// The top GrootBaseActivity only carries the launch. The intent itself is built on
		// dianaFacade.activity.
		val activity = ActivityStackManager.getTopActivity() as? GrootBaseActivity

		if (activity != null) {
			val intent = Intent(
				dianaFacade.activity,
				DialogHostActivity::class.java
			)
			intent.putExtra("dialogType", "global")
			intent.putExtra("params", params.toString())
			activity.launch(intent) { result ->
				onGlobalModalResult(callback, result)
			}
		}
	}

	fun showPurchaseModal(
		facade: IBridge,
		params: JSONObject,
		callback: ICallback
	) {

		// Each call replaces the resultCallback on dianaView, so only the most recent purchase
		// callback receives results through it.
		dianaFacade.dianaView.resultCallback = IActivityOnResult { requestCode: Int, resultCode: Int, data: Intent? ->
			onPurchaseResult(callback, requestCode, resultCode, data)
		}

		// When the activity is resumed, the result comes back through startActivityForResult and
		// resultCallback with payRequestCode. When the activity is not a LifecycleOwner, nothing
		// is started.
		if (dianaFacade.activity is LifecycleOwner) {
			if ((dianaFacade.activity as LifecycleOwner).lifecycle.currentState.isAtLeast(
					Lifecycle.State.RESUMED
				)
			) {
				val intent = Intent(
					dianaFacade.activity,
					DiamondDisplayActivity::class.java
				)
				dianaFacade.activity.startActivityForResult(
					intent,
					payRequestCode
				)
			} else {
				val intent = Intent(
					dianaFacade.activity,
					DiamondDisplayActivity::class.java
				)
				dianaFacade.activity.startActivity(intent)
				// Not resumed: the purchase result comes back as a local broadcast instead
				val myReceiver = object : BroadcastReceiver() {
					override fun onReceive(context: Context, intent: Intent?) {
						if (intent != null) {
							if (intent.action == "${context.packageName}.action_buy_diamond") {
								val jsonObject = JSONObject()
								// payStatus defaults to 2 when the broadcast has no "code" extra.
								jsonObject.put("payStatus", intent.getIntExtra("code", 2))
								callback.onSuccess(jsonObject.toString())
								// Unregisters after the first matching broadcast, so this callback
								// is answered only once per registration.
								LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
							}
						}
					}
				}
				// The receiver is registered with the application context. The filter's action
				// must match the string checked in onReceive.
				val appContext = dianaFacade.activity.applicationContext
				val broadcastFilter = IntentFilter("${appContext.packageName}.action_buy_diamond")
				LocalBroadcastManager.getInstance(appContext).registerReceiver(myReceiver, broadcastFilter)
			}
		}
	}

	fun showRealNameVerificationModal(
		facade: IBridge,
		params: JSONObject,
		callback: ICallback
	) {
		val activity = ActivityStackManager.getTopActivity() as? GrootBaseActivity
		if (activity != null) {
			val intent = Intent(
				dianaFacade.activity,
				DialogHostActivity::class.java
			)
			intent.putExtra("dialogType", "realNameDialog")
			intent.putExtra("params", params.toString())
			activity.launch(intent) { result ->
				onRealNameResult(callback, result)
			}
		}
	}

	fun onRealNameResult(
		callback: ICallback,
		result: ActivityResult
	) {
		val data = result.data
		// A missing result intent or missing "data" extra gives an empty string.
		val resultData = data?.getStringExtra("data") ?: ""
		MiniLog.d(moduleName, "realNameDialog: $resultData")
		try {
			// For example, {"isCancel":true} reports an API error with code -1, while {"ok":1}
			// succeeds with that string. An empty string is not valid JSON, so it throws and
			// succeeds with "".
			if (!JSONObject(resultData).optBoolean("isCancel", false)) {
				callback.onSuccess(resultData)
			} else {
				callback.onApiError(CommonApiError(-1, "cancel"))
			}
		} catch (ex: Exception) {
			callback.onSuccess(resultData)
		}
	}

	fun onEmojiInputResult(callback: ICallback, result: ActivityResult) {
		val data = result.data
		val resultData = data?.getStringExtra("data") ?: ""
		callback.onSuccess(resultData)
	}

	/**
	 * Passes the result's "data" string through unchanged, or "" when it is missing.
	 */
	fun onGlobalModalResult(callback: ICallback, result: ActivityResult) {
		val data = result.data
		val resultData = data?.getStringExtra("data") ?: ""
		MiniLog.d(moduleName, "globalDialog: $resultData")
		callback.onSuccess(resultData)
	}

	/**
	 * For example, requestCode 0x22c with RESULT_OK and code 1 gives {"payStatus":1}, and the same
	 * with no code extra gives 0. Any other request code, a non-OK result, or null data gives 4.
	 */
	fun onPurchaseResult(
		callback: ICallback,
		requestCode: Int,
		resultCode: Int,
		data: Intent?
	) {
		MiniLog.d(moduleName, "onResultBack: $resultCode")
		val jsonObject = JSONObject()
		if (requestCode == payRequestCode && resultCode == Activity.RESULT_OK && data != null) {
			val code = data.getIntExtra("code", 0)
			jsonObject.put("payStatus", code)
		} else {
			jsonObject.put("payStatus", 4)
		}
		callback.onSuccess(jsonObject.toString())
	}

	companion object {
		/**
		 * Holds the container made by the latest openWebview call. It is null until the first one.
		 */
		var webViewContainer: WebViewContainer? = null
	}
}
