/*
 * Common base of the ad server's top-level answers (BootAdBean).
 */
package com.teltenix.net.bean;

import java.io.Serializable;

public class MgmiBaseBean implements Serializable {
}
