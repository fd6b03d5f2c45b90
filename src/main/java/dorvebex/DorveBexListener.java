/*
 * The running game that the multi-process Unity bridge forwards game commands to.
 */
package dorvebex;

public interface DorveBexListener {
}
