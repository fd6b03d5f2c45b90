/*
 * Declares an empty singleton object with no members.
 */
package com.cyvenor.groot.base.share

object SocialConstants
