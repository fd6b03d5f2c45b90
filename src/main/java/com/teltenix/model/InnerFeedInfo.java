/*
 * VAST model: InnerFeedInfo, with the members that VastParser fills while it reads an ad server answer.
 */
package com.teltenix.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InnerFeedInfo {
    public String bgColor;
    public String bgImg;
    public int expandCount;
    public int expandDay;
    public int unfoldTime;

}
