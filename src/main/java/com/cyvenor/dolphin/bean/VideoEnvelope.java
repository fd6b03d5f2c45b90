/*
 * Nests body, then stream, then a long offset. body and stream may be null, so code that reads
 * offset must check each level. offset is 0 unless it is set.
 */
package com.cyvenor.dolphin.bean;

import java.io.Serializable;

public class VideoEnvelope implements Serializable {

    public VideoBody body;

    public VideoBody getBody() {
        return body;
    }

    public static class VideoBody  implements Serializable{
        public VideoStream stream;

        public VideoStream getStream() {
            return stream;
        }

        public static class VideoStream  implements Serializable{
            public long offset = 0;

            public long getOffset() {
                return offset;
            }
        }
    }
}
