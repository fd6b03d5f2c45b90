/*
 * Step run on a downloaded core file before the download is reported: it unpacks and installs,
 * then answers its callback with the result.
 */
package processor;

import java.io.File;

public abstract class UnzipProcessor {
    public interface Callback {
    }

    public abstract void process(File file, long targetHandle, Object processorExtra, Callback callback);
}
