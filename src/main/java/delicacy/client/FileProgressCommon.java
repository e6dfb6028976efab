/*
 * Shared static state for transfer progress: socket code stores the latest BaseFileInfo for each
 * transfer key, and a timer task reads the map and calls the registered handlers.
 */
package delicacy.client;

import java.util.ArrayList;

/**
 * The file transfer progress information which set by java.net.Socket thread,
 * read by FileProgressTask
 *
 */
public class FileProgressCommon {

    /**
     * One entry per transfer key; each update replaces the earlier state.
     */
    public static java.util.concurrent.ConcurrentHashMap<String, BaseFileInfo> FILEPROGRESSEVENTS = new java.util.concurrent.ConcurrentHashMap<String, BaseFileInfo>();

    public static ArrayList<FileProgressHandler> FILEPROGRESSHANDLERS = new ArrayList<>();

    public static void addFileProgressListener(FileProgressHandler h) {
        FILEPROGRESSHANDLERS.add(h);
    }

    public static void removeFileProgressListener(FileProgressHandler h) {
        FILEPROGRESSHANDLERS.remove(h);
    }

    public static void addEventToQueue(String transferKey, BaseFileInfo event) {
        FILEPROGRESSEVENTS.put(transferKey, event);
    }
}
