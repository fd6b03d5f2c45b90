/*
 * Declares a sealed marker type whose implementations are the dismissal reasons.
 */
package com.cyvenor.groot.base

sealed interface DismissType
