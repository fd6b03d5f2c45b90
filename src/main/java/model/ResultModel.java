/*
 * Holds a code and message and prints them as text. A null msg prints as msg='null'.
 */
package model;

public class ResultModel {
    public int code;
    public String msg;

    public ResultModel() {

    }

    @Override
    public String toString() {
        return "SudResultModel{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
