/*
 * The periodic heartbeat event: position and duration. Fields are sent by name as strings.
 */
package com.rallerel.media.report.entity;

public class HeartBeatEntity {
    public CommonEntity common;
    public String current_position;
    public String duration;
}
