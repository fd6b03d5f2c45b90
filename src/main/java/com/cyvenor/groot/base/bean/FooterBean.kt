/*
 * Empty class with no fields or members, so instances carry only their type.
 */
package com.cyvenor.groot.base.bean

class FooterBean
