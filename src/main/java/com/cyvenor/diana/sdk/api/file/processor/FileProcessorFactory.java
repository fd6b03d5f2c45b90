/*
 * Maps a bridge action name to a new file processor; each synchronous and asynchronous pair shares
 * one processor class, and the caller picks processSync or processAsync.
 */
package com.cyvenor.diana.sdk.api.file.processor;

public final class FileProcessorFactory {

    public static IFileProcessor create(String action) {
        switch (action) {
            case "writeFile":
            case "writeFileSync":
                return new WriteFileProcessor();
            case "saveFile":
            case "saveFileSync":
                return new SaveFileProcessor();
            case "readFile":
            case "readFileSync":
                return new ReadFileProcessor();
            case "access":
            case "accessSync":
                return new AccessFileProcessor();
            case "stat":
            case "statSync":
                return new FileStatProcessor();
            case "removeSavedFile":
                return new RemoveFileProcessor();
            case "getFileInfo":
                return new GetFileInfoProcessor();
            // Unknown actions return null, so callers must check; a null action throws
            // NullPointerException from the string switch.
            default:
                return null;
        }
    }

    /**
     * Returns a fresh array naming exactly the case labels above; keep both lists in step when
     * adding an action.
     */
    public static String[] getSupportedActions() {
        return new String[]{
                "writeFile",
                "writeFileSync",
                "saveFile",
                "saveFileSync",
                "readFile",
                "readFileSync",
                "access",
                "accessSync",
                "stat",
                "statSync",
                "removeSavedFile",
                "getFileInfo"
        };
    }
}
