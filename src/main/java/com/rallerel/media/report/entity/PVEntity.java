/*
 * The page-view event of a play. Fields are sent by name as strings.
 */
package com.rallerel.media.report.entity;

public class PVEntity {
    public CommonEntity common;
}
