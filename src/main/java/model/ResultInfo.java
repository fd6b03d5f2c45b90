/*
 * Holds a result code and message; the constructor leaves 0 and null.
 */
package model;

public class ResultInfo {
    public int code;
    public String msg;

    public ResultInfo() {

    }
}
