/*
 * A buffering event of a play. Fields are sent by name as strings.
 */
package com.rallerel.media.report.entity;

public class BufferEntity {
    public String buffer_kind;
    public String buffer_type;
    public CommonEntity common;
}
