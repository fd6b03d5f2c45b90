/*
 * Exposes RouteSerializerKt.generateRoutePattern as a static Java method, passing the serializer,
 * NavType map and route straight through and returning its pattern string.
 */
package com.cyvenor.groot.arch.navigation;

import androidx.navigation.NavType;
import androidx.navigation.serialization.RouteSerializerKt;

import java.util.Map;

import kotlin.reflect.KType;

import kotlinx.serialization.KSerializer;

/**
 * 入参作为 javamethod 的 java 包装类
 */
public class GenerateRoutePatternWrapper {
    public static <T> String generateRoutePattern(KSerializer<T> kSerializer, Map<KType, ? extends NavType<?>> typeMap, String route) {
        return RouteSerializerKt.generateRoutePattern(kSerializer, typeMap, route);
    }
}
