/*
 * Hosts the contacts screen, with a back button, an add-friend popup and a ViewPager2 holding the
 * friends, follow and fans pages under a ContactsTab bar. The tab bar and the pager keep each
 * other in step: a tab tap sets the pager's current item, and a page change moves the tab
 * selection. An optional "selectedPos" intent extra picks the starting tab after a short delay. It
 * is applied through clickItem, so the slider jumps there instead of animating.
 */
package com.cyvenor.groot.im.ui.contacts

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.cyvenor.groot.arch.base.getStatusBarHeight
import com.cyvenor.groot.arch.base.setLayoutFullscreen
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.arch.viewbinding.activityViewBinding
import com.cyvenor.groot.im.R
import com.cyvenor.groot.im.databinding.ImActivityContactsBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class IMContactsActivity : Hilt_IMContactsActivity() {
    private val binding: ImActivityContactsBinding by activityViewBinding(ImActivityContactsBinding::inflate)

    private var initialIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.backButton.setThrottledClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        binding.addFriend.setThrottledClickListener {
            SearchPlayerPop.show(this)
        }

        setLayoutFullscreen()
        val statusBarHeight = getStatusBarHeight(this)
        val paddingT = findViewById<View>(R.id.spaceHolder)
        val lp = paddingT.layoutParams
        // The spacer takes the status bar's height, so content laid out fullscreen starts below
        // the status bar.
        lp.height = statusBarHeight

        // -1 is used when the extra is missing; clickItem ignores it, so no tab is selected from
        // the intent.
        initialIndex = intent?.getIntExtra("selectedPos", -1) ?: -1

        setupViewPager()

        // Select the requested tab once the layout has settled, without animating the slider.
        lifecycleScope.launch {
            delay(200)
            if (!isFinishing) {
                // Only the upper bound is checked here; clickItem itself ignores negative indexes.
                if (initialIndex < 3) {
                    binding.tabBar.clickItem(initialIndex, true)
                }
            }
        }
    }

    private fun setupViewPager() {
        // With three pages and a limit of 2, every page stays created whichever one is shown.
        binding.fragmentContainer.offscreenPageLimit = 2

        // The first child of the ViewPager2 is its internal scrolling view; turning off overscroll
        // there removes the edge glow.
        binding.fragmentContainer.getChildAt(0).overScrollMode =
            View.OVER_SCROLL_NEVER
        binding.tabBar.setTabChangeListener {
            Log.d("IMContactsActivity", "onTabChange : $it")
            // Setting currentItem fires onPageSelected, which calls setSelectedItem with the same
            // index and returns at once.
            binding.fragmentContainer.currentItem = it
        }
        binding.fragmentContainer.adapter = object : FragmentStateAdapter(this@IMContactsActivity) {
            override fun getItemCount() = 3
            override fun createFragment(pos: Int) = when (pos) {
                0 -> FriendsFragment.newInstance()
                1 -> FollowFragment.newInstance()
                2 -> FansFragment.newInstance()
                else -> Fragment()
            }
        }
        binding.fragmentContainer.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                Log.d("IMContactsActivity", "onPageSelected : $position")
                // This keeps the tab bar in step when the user swipes between pages.
                binding.tabBar.setSelectedItem(position)
            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {

            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }
}
