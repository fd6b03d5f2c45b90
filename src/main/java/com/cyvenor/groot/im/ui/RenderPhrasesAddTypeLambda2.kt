/*
 * Ignores the model and position and always yields the view type it was built with.
 */
package com.cyvenor.groot.im.ui

internal class RenderPhrasesAddTypeLambda2(
    private val viewType: Int,
) : (Any, Int) -> Int {

    override fun invoke(
        p1: Any,
        p2: Int
    ): Int = viewType
}
