/*
 * Checks CancelCloseAccountDialog on a bare FragmentActivity. The surplusDay argument fills the
 * tip text, and the positive button posts a confirmCancel command carrying the token argument to
 * the activity-scoped ShareViewModel.
 */
package com.cyvenor.groot.ui

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.cyvenor.groot.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CancelCloseAccountDialogTest {
    @Test
    fun showsTheDaysLeftAndConfirmingHandsTheTokenToTheLoginScreen() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = CancelCloseAccountDialog.newInstance(Bundle().apply {
            putString("token", "t-1")
            putString("surplusDay", "7")
        })
        dialog.show(activity.supportFragmentManager, "cancelClose")
        // Idling the main looper runs the pending show transaction, so requireView has a view to
        // return.
        shadowOf(Looper.getMainLooper()).idle()

        val view = dialog.requireView()
        assertEquals(activity.getString(R.string.cancel_account_tips, "7"),
            view.findViewById<TextView>(R.id.diana_modal_content)!!.text.toString())
        view.findViewById<TextView>(R.id.diana_modal_positive)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The command is read from the activity-scoped ShareViewModel, the instance the dialog
        // must have written to for the value to appear here.
        val command = ViewModelProvider(activity)[ShareViewModel::class.java].liveData.value as Bundle
        assertEquals("confirmCancel", command.getString("cmd"))
        assertEquals("t-1", command.getString("token"))
    }
}
