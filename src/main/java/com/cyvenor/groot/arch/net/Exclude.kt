/*
 * Marker annotation for fields, kept at runtime so that reflection can read it.
 */
package com.cyvenor.groot.arch.net

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Exclude
