/*
 * VAST model: CaptionStyle, with the members that VastParser fills while it reads an ad server answer.
 */
package com.teltenix.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaptionStyle {
    public String captionTime;
    public String descBgColor;
    public String descColor;
    public String titleBgColor;
    public String titleColor;

}
