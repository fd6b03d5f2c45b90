/*
 * The error event of a play: codes, failing URL and decoder state. Fields are sent by name as strings.
 */
package com.rallerel.media.report.entity;

public class ErrorEntity {
    public String cdtp;
    public String cip;
    public CommonEntity common;
    public String dectp;
    public String et;
    public String exr;
    public String hddc;
    public String ptst;
    public String sc;
    public String surl;
}
