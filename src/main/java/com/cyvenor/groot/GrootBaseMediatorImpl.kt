/*
 * Implements the base mediator service by sending its requests to app screens: starting a Diana
 * app, opening the share screen for a result, and routing a url either to the in-app web view or
 * to the scheme parser.
 */
package com.cyvenor.groot

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.base.IGrootBaseMediatorService
import com.cyvenor.groot.base.ui.MultiShareActivity
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.scheme.SchemeParserActivity
import com.cyvenor.groot.third.diana.DianaEntrance
import org.json.JSONObject

class GrootBaseMediatorImpl : IGrootBaseMediatorService {

    /**
     * copyMsg is not read; only appId and the bundle reach DianaEntrance.openMiniApp.
     */
    override fun sendCopyMessage(bundle: Bundle, copyMsg: String, appId: String) {
        DianaEntrance.openMiniApp(appId, bundle)
    }

    override fun openJsonPageForResult(
        appCompatActivity: AppCompatActivity, json: JSONObject, title: String, reqCode: Int
    ) {
        val intent = Intent(appCompatActivity, MultiShareActivity::class.java)
        intent.putExtra("title", title)
        // Only the shareOption key is taken from the JSON; org.json's optString gives an empty
        // string when the key is absent.
        intent.putExtra("shareOption", json.optString("shareOption"))
        // The result comes back to this activity's onActivityResult tagged with reqCode.
        appCompatActivity.startActivityForResult(intent, reqCode)
    }

    override fun openH5OrScheme(activity: Activity, url: String, isTransparent: Boolean) {
        val parse = Uri.parse(url)
        // Web links (scheme http or https) and urls starting with the module's index url or widget
        // path open in the web view; any other url, such as a custom scheme, goes to
        // SchemeParserActivity with the parsed Uri as intent data.
        if (parse.scheme == "http" || parse.scheme == "https" || url.startsWith(GrootBaseModule.indexUrl) || url.startsWith(
                GrootBaseModule.widgetPath
            )
        ) {
            GrootIMHelper.sendOpenWebViewEventToChannel(url, isTransparent)
        } else {
            val intent = Intent(activity, SchemeParserActivity::class.java)
            intent.data = parse
            activity.startActivity(intent)
        }
    }
}
