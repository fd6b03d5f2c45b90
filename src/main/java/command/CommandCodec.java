/*
 * Codec of the relay's command payloads; the relay holds one per manager.
 */
package command;

public class CommandCodec {
}
