/*
 * Declares a class whose companion object is empty, defining no constants.
 */
package com.cyvenor.groot.scheme

class SchemeConstants{
    companion object {
    }
}
