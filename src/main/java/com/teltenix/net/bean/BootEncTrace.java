/*
 * The new platform's encoded monitoring URLs of a boot ad, merged into its click URLs on a click.
 */
package com.teltenix.net.bean;

import java.io.Serializable;
import java.util.List;

public class BootEncTrace implements Serializable {
    public List<String> click;
}
