/*
 * Stand-in for GDT's native bridge (yaq.gdtadv): getVresult runs a numbered native routine with
 * its arguments. The native plugin isn't shipped, so nothing runs and the answer is null.
 */
package yaq;

public class gdtadv {

    public static Object getVresult(int id, int flags, Object... args) {
        return null;
    }
}
