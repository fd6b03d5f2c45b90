/*
 * Wraps one fixed Int as a two-argument function that can serve as an item-type lambda.
 * BRV's addType(layout) builds it for a model class (its type pool).
 */
package com.cyvenor.groot.voice.ui.view.gift

// Item type resolver that yields the same value for every model and position.
class AddTypeClassConstantLambda(private val value: Int) : Function2<Any, Int, Int> {
    fun constantValue(receiver: Any, position: Int): Int {
        return value
    }

    /**
     * Both arguments are ignored, so every call returns the stored value.
     */
    override fun invoke(receiver: Any, position: Int): Int {
        return constantValue(receiver, position)
    }
}
