/*
 * Marks a dismissal as a back action, passed as a DismissType.
 */
package com.cyvenor.groot.base

object BACK : DismissType
