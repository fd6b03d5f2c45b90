/*
 * Maps an error code to the string resource id that Resource keeps as messageId (0 when the code
 * has no text of its own).
 */
package com.cyvenor.groot.base.net;

import com.cyvenor.groot.base.R;

public class ErrorCode {

    public enum Error {
        SUCCESS(0, 0),
        NETWORK_ERROR(-1, R.string.base_error_network_error),
        UNKNOWN(Integer.MIN_VALUE, 0);

        private final int code;
        private final int messageId;

        Error(int code, int messageId) {
            this.code = code;
            this.messageId = messageId;
        }

        public int getMessageId() {
            return messageId;
        }

        /** The entry of this code; codes without one give UNKNOWN. */
        public static Error parseMessage(int code) {
            for (Error error : values()) {
                if (error.code == code) {
                    return error;
                }
            }
            return UNKNOWN;
        }
    }
}
