/*
 * Extension helpers that build navigation route strings from serializable Destination objects and
 * start them. Custom argument types are resolved through a map from Kotlin types to NavType.
 */
package com.cyvenor.groot.arch.navigation

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavType
import androidx.navigation.serialization.generateNavArguments
import androidx.navigation.serialization.generateRouteWithArgs
import com.cyvenor.groot.arch.ActivityStackManager
import com.cyvenor.groot.arch.base.startDestination
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.serializer
import kotlin.reflect.KType

fun <T : Destination> KSerializer<T>.buildRoutePattern(
    typeMap: Map<KType, NavType<*>>,
    path: String?,
): String {
    @Suppress("RestrictedApi")
    return GenerateRoutePatternWrapper.generateRoutePattern(this, typeMap, path)
}

@SuppressLint("RestrictedApi")
@OptIn(InternalSerializationApi::class)
fun Destination.buildRouteWithArgs(typeMap: Map<KType, NavType<Any?>>): String {
    // The serializer of the receiver's runtime class is used, so its declared fields become route
    // arguments, each keyed by name to its NavType.
    val argumentsByName = this::class.serializer()
        .generateNavArguments(typeMap)
        .associate { it.name to it.argument.type }
    return generateRouteWithArgs(this, argumentsByName)
}

/**
 * The default activity is taken from the stack manager on each call, so it is the topmost one at
 * that moment.
 */
fun Destination.startDestination(
    activity: Activity = ActivityStackManager.instance.requireTopActivity(),
    bundle: Bundle = bundleOf(),
    typeMap: Map<KType, NavType<Any?>>  = emptyMap()
) {
    activity.startDestination(this, bundle, typeMap)
}
