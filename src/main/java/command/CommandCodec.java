/*
 * Codec of the relay's command payloads; nextId hands out the context ids that pair a command
 * with its answer.
 */
package command;

import java.util.concurrent.atomic.AtomicLong;

public class CommandCodec {
    private final AtomicLong lastId = new AtomicLong();

    public long nextId() {
        return lastId.incrementAndGet();
    }
}
