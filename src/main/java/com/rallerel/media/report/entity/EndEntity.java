/*
 * The end event of a play. Fields are sent by name as strings.
 */
package com.rallerel.media.report.entity;

public class EndEntity {
    public String cdtp;
    public String cip;
    public CommonEntity common;
    public String dectp;
    public String endtp;
    public String hddc;
    public String ptst;
}
