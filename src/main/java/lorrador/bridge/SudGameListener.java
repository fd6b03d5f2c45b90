/*
 * The running game that the in-process command relay forwards game commands to.
 */
package lorrador.bridge;

public interface SudGameListener {
}
