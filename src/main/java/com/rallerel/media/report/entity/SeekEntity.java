/*
 * A seek event of a play. Fields are sent by name as strings.
 */
package com.rallerel.media.report.entity;

public class SeekEntity {
    public CommonEntity common;
    public String seek_type;
}
