/*
 * Fragment whose view is a ComposeView hosting the private Render composable. onCreateView builds
 * a fresh ComposeView from the inflater's context and sets Render as its content. That gives each
 * view instance of the fragment its own composition.
 */
package com.cyvenor.groot.voice.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment

class GuardianRankingFragment : Fragment() {


    @Composable
    private fun Render() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return ComposeView(inflater.context).apply {
            // This ties the composition's disposal to the destruction of the view tree's
            // lifecycle, not to the view's detach from its window. The composition therefore
            // survives temporary detaches while the fragment's view still exists.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                Render()
            }
        }
    }
}
