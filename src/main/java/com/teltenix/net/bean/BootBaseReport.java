/*
 * Common base of the boot ad items (BootDataItem) that the boot reports are built from.
 */
package com.teltenix.net.bean;

import java.io.Serializable;

public class BootBaseReport implements Serializable {
}
