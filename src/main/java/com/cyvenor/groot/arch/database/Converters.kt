package com.cyvenor.groot.arch.database

/**
 * TypeConverters
 */
internal class Converters
