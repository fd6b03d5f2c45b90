/*
 * Adds nothing to FileProvider; it only gives a distinct provider class.
 */
package com.cyvenor.groot.update

import androidx.core.content.FileProvider

class DarwinFileProvider : FileProvider()
