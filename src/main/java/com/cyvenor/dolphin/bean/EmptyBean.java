/*
 * A serializable type with no fields, for payloads carrying no data.
 */
package com.cyvenor.dolphin.bean;

import java.io.Serializable;

public class EmptyBean implements Serializable {

}
