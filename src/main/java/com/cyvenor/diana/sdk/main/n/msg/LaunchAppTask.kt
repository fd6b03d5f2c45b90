/*
 * A parcelable message sent across processes: on the main thread it either launches an app with
 * its startup parameters through MPManager or, with no parameters and finishAllApp set to 1,
 * finishes all apps.
 */
package com.cyvenor.diana.sdk.main.n.msg

import android.os.Parcel
import android.os.Parcelable
import com.cyvenor.diana.sdk.main.DianaAppStartupParam
import com.cyvenor.diana.sdk.main.n.AcrossProcessWork
import com.cyvenor.diana.sdk.main.n.MPManager
import com.cyvenor.diana.sdk.utils.ProcessUtils

class LaunchAppTask: AcrossProcessWork {
    var startupParam: DianaAppStartupParam? = null
    /**
     * Only the value 1 is acted on, and only when startupParam is null. Any other value, or a
     * present startupParam, finishes nothing.
     */
    var finishAllApp: Int = 0
    constructor()

    constructor(startupParam: DianaAppStartupParam?) {
        this.startupParam = startupParam
    }

    constructor(parcel: Parcel) {
        getFromParcel(parcel)
    }

    override fun getFromParcel(parcel: Parcel) {
        // Fields are read in the same order writeToParcel writes them: startupParam first, then
        // finishAllApp.
        startupParam = parcel.readParcelable(DianaAppStartupParam::class.java.classLoader)
        finishAllApp = parcel.readInt()
    }

    override fun runInMain() {
        startupParam?.let { MPManager.instance.launchApp(ProcessUtils.getContext(),it) }
        if(startupParam == null && finishAllApp == 1){
            MPManager.instance.finishAll()
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel,flags)
        parcel.writeParcelable(startupParam, flags)
        parcel.writeInt(finishAllApp)
    }


    companion object CREATOR : Parcelable.Creator<LaunchAppTask> {
        override fun createFromParcel(parcel: Parcel): LaunchAppTask {
            return LaunchAppTask(parcel)
        }

        override fun newArray(size: Int): Array<LaunchAppTask?> {
            return arrayOfNulls(size)
        }
    }
}
