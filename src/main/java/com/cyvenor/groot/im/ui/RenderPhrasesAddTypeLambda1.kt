/*
 * Returns the fixed view type given at construction, whatever model and position arrive.
 */
package com.cyvenor.groot.im.ui

internal class RenderPhrasesAddTypeLambda1(
    private val viewType: Int,
) : (Any, Int) -> Int {

    override fun invoke(
        p1: Any,
        p2: Int
    ): Int = viewType
}
