/*
 * Receives what a download's processor produced.
 */
package downloader;

import processor.UnzipProcessor;

public interface ProcessorCallback extends UnzipProcessor.Callback {
    void onResult(Object result);
}
