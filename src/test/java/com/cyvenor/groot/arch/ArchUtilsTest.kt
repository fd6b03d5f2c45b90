/*
 * Checks three arch utilities under Robolectric with BaseApp as the Application.
 * setThrottledClickListener drops a tap inside its window. DrawableHelper's state drawable picks
 * the pressed fill over the selected one. The Compose items helper for paging counts placeholder
 * slots together with loaded rows. Each test builds its own view or activity and reads the result
 * directly.
 */
package com.cyvenor.groot.arch

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.compose.collectAsLazyPagingItems
import com.cyvenor.groot.arch.base.DrawableHelper
import com.cyvenor.groot.arch.compose.items
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Rules of the arch utilities the shell's screens rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class ArchUtilsTest {

    @Test
    fun throttledClickDropsATapInsideItsWindow() {
        // the pay-now, share and send buttons use it against double taps
        var taps = 0
        val view = View(RuntimeEnvironment.getApplication())
        // With a 200 ms window, the first performClick runs the listener and the second, right
        // after it, is dropped, so taps is 1.
        view.setThrottledClickListener(200) { taps++ }
        view.performClick()
        view.performClick()
        assertEquals(1, taps)
        Thread.sleep(250) // the window is wall-clock time
        // 250 ms is past the 200 ms window, so this click counts again and taps becomes 2.
        view.performClick()
        assertEquals(2, taps)
    }

    @Test
    fun stateDrawableShowsThePressedColourBeforeTheSelectedOne() {
        // the emoji picker's tabs and cells: normal, pressed and selected fills
        val d = DrawableHelper.createStateDrawable(
            RuntimeEnvironment.getApplication(), cornerRadius = 10, normalSolidColor = Color.BLACK,
            pressSolidColor = Color.RED, selectedColor = Color.BLUE
        )
        // Sets the drawable's state set and reads the fill of the GradientDrawable it then shows;
        // the cast holds only if every state's drawable is a GradientDrawable.
        fun colorIn(vararg state: Int): Int? {
            d.state = state
            return (d.current as GradientDrawable).color?.defaultColor
        }
        // An empty state set matches only the normal entry, which gives the black fill.
        assertEquals(Color.BLACK, colorIn())
        assertEquals(Color.BLUE, colorIn(android.R.attr.state_selected))
        // With pressed and selected both set, red wins because StateListDrawable takes its first
        // matching entry, so the pressed entry must come before the selected one.
        assertEquals(Color.RED, colorIn(android.R.attr.state_pressed, android.R.attr.state_selected))
    }

    @Test
    fun pagedListKeyedBySmallIdsShowsPlaceholdersAndLoadedItemsTogether() {
        // the song search and ranking lists key rows by id; a page may start after placeholder slots
        val source = object : PagingSource<Int, Int>() {
            override fun getRefreshKey(state: PagingState<Int, Int>): Int? = null
            // One page holds 0, 1 and 2 with itemsBefore = 2, so with placeholders enabled the
            // list has 2 + 3 + 0 = 5 slots.
            override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Int> =
                LoadResult.Page(listOf(0, 1, 2), prevKey = null, nextKey = null, itemsBefore = 2, itemsAfter = 0)
        }
        val pages = Pager(PagingConfig(pageSize = 3, enablePlaceholders = true)) { source }.flow
        var shown = 0
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            val items = pages.collectAsLazyPagingItems()
            shown = items.itemCount
            // Loaded rows are keyed by their own small ids while two placeholder slots sit before
            // them; LazyColumn fails on duplicate keys, so this composes only if the helper's keys
            // stay distinct.
            LazyColumn(Modifier.fillMaxSize()) { items(items, key = { it }) { Text("row $it") } }
        }
        // Twenty 50 ms idles give the pager's load and the recomposition time to run; shown keeps
        // the last itemCount composed.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        assertEquals(5, shown)
    }
}
