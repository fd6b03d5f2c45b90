package com.cyvenor.diana.provider;

import androidx.core.content.FileProvider;

/**
 * Diana file provider
 *
 */
public class DianaFileProvider extends FileProvider {
}
