/*
 * Conversion events of an ad's download the SDK reports.
 */
package com.teltenix.report;

public enum ConversionType {
    CONVERTION_TYPE_USER_CANCEL_DOWNLOAD
}
