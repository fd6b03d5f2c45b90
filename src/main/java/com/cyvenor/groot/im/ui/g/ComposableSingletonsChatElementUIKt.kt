/*
 * Holds eleven composable lambdas for the chat element UI. Each is built once when the object
 * initialises and is then reused, so callers hand Compose the same instance on every composition
 * instead of allocating a new one. Each call wraps a separate block object in a Compose lambda,
 * with a fixed key and the tracked flag off. The result is cast to the function shape its call
 * site expects.
 */
package com.cyvenor.groot.im.ui.g

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambda instances used by the chat element UI.
internal object ComposableSingletonsChatElementUIKt {
    @JvmField
    var lambda1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            407520945,
            false,
            ComposableSingletonsChatElementUIKt1
        ) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda2: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            813846360,
            false,
            ComposableSingletonsChatElementUIKt2
        ) as Function2<Composer, Int, Unit>

    /**
     * Has a RowScope receiver, so it fits only where Row-scoped content is expected, unlike the
     * receiverless lambdas around it.
     */
    @JvmField
    var lambda3: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(
            1684565434,
            false,
            ComposableSingletonsChatElementUIKt3
        ) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda4: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -1446990526,
            false,
            ComposableSingletonsChatElementUIKt4
        ) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda5: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -1683608351,
            false,
            ComposableSingletonsChatElementUIKt5
        ) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda6: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -828200642,
            false,
            ComposableSingletonsChatElementUIKt6
        ) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda7: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -940735039,
            false,
            ComposableSingletonsChatElementUIKt7
        ) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda8: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            1666268336,
            false,
            ComposableSingletonsChatElementUIKt8
        ) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda9: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            673914900,
            false,
            ComposableSingletonsChatElementUIKt9
        ) as Function2<Composer, Int, Unit>

    /**
     * Takes a BoxScope receiver, making it the one lambda here shaped for Box content.
     */
    @JvmField
    var lambda10: Function3<BoxScope, Composer, Int, Unit> =
        composableLambdaInstance(
            -1142129933,
            false,
            ComposableSingletonsChatElementUIKt10
        ) as Function3<BoxScope, Composer, Int, Unit>

    /**
     * Like lambda3, it expects a RowScope receiver before the Composer and changed flags, so it
     * fits Row content slots.
     */
    @JvmField
    var lambda11: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(
            -1572987946,
            false,
            ComposableSingletonsChatElementUIKt11
        ) as Function3<RowScope, Composer, Int, Unit>
}
