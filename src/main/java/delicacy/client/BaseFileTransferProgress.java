/*
 * Holds the progress of one file transfer as plain mutable fields that callers fill through
 * setters. Every field is a boxed type or reference and stays null until set, and the class keeps
 * no link between fields: sizes and percent are stored exactly as given. Only the file size,
 * transferred size and percent can be read back, because the other fields have setters but no
 * getters.
 */
package delicacy.client;

//文件传输进度, 由 DefaultFileTransferProgressHandler 从 BaseFileInfo 填入
public class BaseFileTransferProgress {

    /**
     * Identifies the file and this particular transfer of it; nothing here checks the format of
     * either key.
     */
    private String __fileKey;
    private Long __fileSize;
    private String __fileTransferKey;
    private String __fullFileName;
    /**
     * The request fields describe the company, user, workplace and machine behind the transfer;
     * none of them is validated when set.
     */
    private Integer __requestCompanyId;
    private Integer __requestUserId;
    private Integer __requestWorkplaceId;
    private String __requestMacAddress;
    private String __requestIpAddress;
    private String __requestMachineName;
    private String __tempFileName;
    private String __requestPublicAddress;
    private String __requestProcessorName;
    private Boolean __isUpload;
    private Integer __projectId;
    private java.util.Date __endTransferTime;
    /**
     * Bytes moved so far; nothing here bounds it by the file size or keeps it from going
     * backwards.
     */
    private Long __transferedSize;
    /**
     * Set independently of the two sizes: 512 of 2048 bytes shows 25.0 only if the caller computes
     * and stores that value.
     */
    private Double __transferPercent;
    private Integer __status;

    public void setFileKey(String __fileKey) {
        this.__fileKey = __fileKey;
    }

    public Long getFileSize() {
        return __fileSize;
    }

    public void setFileSize(Long __fileSize) {
        this.__fileSize = __fileSize;
    }

    public void setFileTransferKey(String __fileTransferKey) {
        this.__fileTransferKey = __fileTransferKey;
    }

    public void setFullFileName(String __fullFileName) {
        this.__fullFileName = __fullFileName;
    }

    public void setRequestCompanyId(Integer __requestCompanyId) {
        this.__requestCompanyId = __requestCompanyId;
    }

    public void setRequestUserId(Integer __requestUserId) {
        this.__requestUserId = __requestUserId;
    }

    public void setRequestWorkplaceId(Integer __requestWorkplaceId) {
        this.__requestWorkplaceId = __requestWorkplaceId;
    }

    public void setRequestMacAddress(String __requestMacAddress) {
        this.__requestMacAddress = __requestMacAddress;
    }

    public void setRequestIpAddress(String __requestIpAddress) {
        this.__requestIpAddress = __requestIpAddress;
    }

    public void setRequestMachineName(String __requestMachineName) {
        this.__requestMachineName = __requestMachineName;
    }

    public void setTempFileName(String __tempFileName) {
        this.__tempFileName = __tempFileName;
    }

    public void setRequestPublicAddress(String __requestPublicAddress) {
        this.__requestPublicAddress = __requestPublicAddress;
    }

    public void setRequestProcessorName(String __requestProcessorName) {
        this.__requestProcessorName = __requestProcessorName;
    }

    public void setIsUpload(Boolean __isUpload) {
        this.__isUpload = __isUpload;
    }

    public void setProjectId(Integer __projectId) {
        this.__projectId = __projectId;
    }

    public void setEndTransferTime(java.util.Date __endTransferTime) {
        this.__endTransferTime = __endTransferTime;
    }

    public Long getTransferedSize() {
        return __transferedSize;
    }

    public void setTransferedSize(Long __transferedSize) {
        this.__transferedSize = __transferedSize;
    }

    public Double getTransferPercent() {
        return __transferPercent;
    }

    /**
     * The percent is stored as given, so a caller that updates the transferred size must also
     * update the percent.
     */
    public void setTransferPercent(Double __transferPercent) {
        this.__transferPercent = __transferPercent;
    }

    public void setStatus(Integer __status) {
        this.__status = __status;
    }
}
