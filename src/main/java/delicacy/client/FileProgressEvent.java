package delicacy.client;

/**
 * A plain holder of one file's progress values. Nothing here derives the percentage from the
 * sizes. The current size is an int, while the file size is a long.
 */
public class FileProgressEvent {

    private int __fileID;

    private String __fileKeyName;

    private String __fileName;

    private long __fileSize;

    private int __currentSize;

    private double __progressPercentage;

    /**
     * @return the fileID
     */
    public int getFileID() {
        return __fileID;
    }

    /**
     * @param fileID the fileID to set
     */
    public void setFileID(int fileID) {
        this.__fileID = fileID;
    }

    /**
     * @return the fileKeyName
     */
    public String getFileKeyName() {
        return __fileKeyName;
    }

    /**
     * @param fileKeyName the fileKeyName to set
     */
    public void setFileKeyName(String fileKeyName) {
        this.__fileKeyName = fileKeyName;
    }

    /**
     * @return the fileName
     */
    public String getFileName() {
        return __fileName;
    }

    /**
     * @param fileName the fileName to set
     */
    public void setFileName(String fileName) {
        this.__fileName = fileName;
    }

    /**
     * @return the fileSize
     */
    public long getFileSize() {
        return __fileSize;
    }

    /**
     * @param fileSize the fileSize to set
     */
    public void setFileSize(long fileSize) {
        this.__fileSize = fileSize;
    }

    /**
     * @return the currentSize
     */
    public int getCurrentSize() {
        return __currentSize;
    }

    /**
     * @param currentSize the currentSize to set
     */
    public void setCurrentSize(int currentSize) {
        this.__currentSize = currentSize;
    }

    /**
     * @return the progressPercentage
     */
    public double getProgressPercentage() {
        return __progressPercentage;
    }

    /**
     * @param progressPercentage the progressPercentage to set
     */
    public void setProgressPercentage(double progressPercentage) {
        this.__progressPercentage = progressPercentage;
    }

}
