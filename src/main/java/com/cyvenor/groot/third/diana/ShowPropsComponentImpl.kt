/*
 * An empty class with no members.
 */
package com.cyvenor.groot.third.diana

class ShowPropsComponentImpl
