package delicacy.client;

/**
 * Content(JSON) + Binary data
 *
 */
public class PackageWithBinaryData {

    /**
     * The defaults of "" and an empty array make an unset package send a header with zero lengths.
     * Content must not be null, because the sender encodes it directly.
     */
    private String __content = "";

    private byte[] __data = new byte[0];

    /**
     * When this is null, the package carries no file info section.
     */
    private BaseFileInfo __fileInfo = null;

    /**
     * @return the content
     */
    public String getContent() {
        return __content;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.__content = content;
    }

    /**
     * @return the data
     */
    public byte[] getData() {
        return __data;
    }

    /**
     * @param data the data to set
     */
    public void setData(byte[] data) {
        this.__data = data;
    }

    /**
     * @return the fileInfo
     */
    public BaseFileInfo getFileInfo() {
        return __fileInfo;
    }

    /**
     * @param fileInfo the fileInfo to set
     */
    public void setFileInfo(BaseFileInfo fileInfo) {
        this.__fileInfo = fileInfo;
    }
}
