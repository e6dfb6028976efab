/*
 * Describes one file transfer (identifiers, source machine details, sizes, resume position and
 * flags) and converts it to and from the map and JSON forms used by GenericBase. Each NAME_
 * constant is a JSON key that toJSONString writes and setDataFromMap reads, so the two methods
 * stay symmetric. toJSONString emits only non-null fields, while setDataFromMap assigns every
 * mapped field from the given map. completedSize, whereFileIs and lastOperateTime take part in
 * neither conversion and live only in memory.
 */
package delicacy.client;

import java.util.Date;
import java.util.Map;

/**
 * The __wrap and __get helpers inherited from GenericBase do the key formatting and value
 * conversion for this class.
 */
public class BaseFileInfo extends GenericBase {

    /**
     * Fields keep their declared defaults: isTransferFile and isUpload are true, isCompressed and
     * isContinueTransfer false, continuePosition, completedSize and whereFileIs 0, and every other
     * field null.
     */
    public BaseFileInfo() {
    }

    /**
     * Changing a key value changes both the JSON written and the key read back, so both sides of
     * an exchange must use the same names.
     */
    public static final String NAME_FILE_ID = "fileId";
    public static final String NAME_SRC_USER_ID = "srcUserId";
    public static final String NAME_SRC_COMPANY_ID = "srcCompanyId";
    public static final String NAME_SRC_WORKPLACE_ID = "srcWorkplaceId";
    public static final String NAME_FILE_NAME = "fileName";

    public static final String NAME_TRANSFER_KEY = "transferKey";

    /**
     * Keys for the source machine details, all carried as strings.
     */
    public static final String NAME_SRC_MAC_ADDRESS = "srcMacAddress";
    public static final String NAME_SRC_IP_ADDRESS = "srcIpAddress";
    public static final String NAME_SRC_PUBLIC_ADDRESS = "srcPublicAddress";
    public static final String NAME_SRC_MACHINE_NAME = "srcMachineName";
    public static final String NAME_REQUEST_PROCESSOR_NAME = "requestProcessorName";

    /**
     * fileKey is written as a string, while the other three keys carry numbers that are read back
     * as Long.
     */
    public static final String NAME_FILE_KEY = "fileKey";
    public static final String NAME_FILE_SIZE = "fileSize";
    public static final String NAME_ORIGINAL_SIZE = "originalSize";
    public static final String NAME_CONTINUE_POSITION = "continuePosition";

    public static final String NAME_PROJECT_ID = "projectId";
    public static final String NAME_TEMP_FILE_NAME = "tempFileName";

    /**
     * Keys for the four Boolean flags, written through __wrapBoolean and read through
     * __getBoolean.
     */
    public static final String NAME_IS_TRANSFER_FILE = "isTransferFile";
    public static final String NAME_IS_UPLOAD = "isUpload";
    public static final String NAME_IS_COMPRESSED = "isCompressed";
    public static final String NAME_IS_CONTINUE_TRANSFER = "isContinueTransfer";

    // Fields
    /**
     * 文件id
     */
    private Integer __fileId;

    /**
     * 文件名称
     */
    private String __fileName;

    /**
     * 文件key
     */
    private String __fileKey;

    /**
     * 文件大小
     */
    private Long __fileSize;

    /**
     * 文件原本大小
     */
    private Long __originalSize;

    /**
     * 传输key,用于唯一鉴证
     */
    private String __transferKey;

    /**
     * 源计算机Mac地址
     */
    private String __srcMacAddress;

    /**
     * 源计算机私有IP
     */
    private String __srcIpAddress;

    /**
     * 源计算机公网IP
     */
    private String __srcPublicAddress;

    /**
     * 源计算机主机名
     */
    private String __srcMachineName;

    /**
     * 请求提交的编程语句名称
     */
    private String __requestProcessorName;

    /**
     * 源用户id
     */
    private Integer __srcUserId;

    /**
     * 源公司id
     */
    private Integer __srcCompanyId;

    /**
     * 源工作场所id
     */
    private Integer __srcWorkplaceId;


    public Boolean getIsCompressed() {
        return __isCompressed;
    }

    public void setIsCompressed(Boolean __isCompressed) {
        this.__isCompressed = __isCompressed;
    }

    public Long getOriginalSize() {
        return __originalSize;
    }

    public void setOriginalSize(Long __originalSize) {
        this.__originalSize = __originalSize;
    }

    public String getRequestProcessorName() {
        return __requestProcessorName;
    }

    public void setRequestProcessorName(String __requestProcessorName) {
        this.__requestProcessorName = __requestProcessorName;
    }

    /**
     * Defaults to false; toJSONString and setDataFromMap carry it without acting on it.
     */
    public Boolean getIsContinueTransfer() {
        return __isContinueTransfer;
    }

    public void setIsContinueTransfer(Boolean __isContinueTransfer) {
        this.__isContinueTransfer = __isContinueTransfer;
    }

    /**
     * Starts at 0 rather than null, so even a fresh object writes a continuePosition entry.
     */
    public Long getContinuePosition() {
        return __continuePosition;
    }

    public void setContinuePosition(Long __continuePosition) {
        this.__continuePosition = __continuePosition;
    }

    /**
     * Not handled by toJSONString or setDataFromMap, so this value is lost in a JSON round trip.
     */
    public Date getLastOperateTime() {
        return __lastOperateTime;
    }

    public void setLastOperateTime(Date __lastOperateTime) {
        this.__lastOperateTime = __lastOperateTime;
    }

    public Boolean getIsUpload() {
        return __isUpload;
    }

    public void setIsUpload(Boolean __isUpload) {
        this.__isUpload = __isUpload;
    }

    /**
     * A plain int defaulting to 0 that neither JSON method writes or reads.
     */
    public int getWhereFileIs() {
        return __whereFileIs;
    }

    public void setWhereFileIs(int __whereFileIs) {
        this.__whereFileIs = __whereFileIs;
    }

    public Integer getProjectId() {
        return __projectId;
    }

    public void setProjectId(Integer __projectId) {
        this.__projectId = __projectId;
    }

    public String getTempFileName() {
        return __tempFileName;
    }

    public void setTempFileName(String __tempFileName) {
        this.__tempFileName = __tempFileName;
    }

    /**
     * An int, unlike the Long sizes, so it cannot be null; it is not serialized.
     */
    public int getCompletedSize() {
        return __completedSize;
    }

    public void setCompletedSize(int __completedSize) {
        this.__completedSize = __completedSize;
    }

    public Integer getSrcWorkplaceId() {
        return __srcWorkplaceId;
    }

    public void setSrcWorkplaceId(Integer __srcWorkplaceId) {
        this.__srcWorkplaceId = __srcWorkplaceId;
    }

    public String getTransferKey() {
        return __transferKey;
    }

    public void setTransferKey(String __transferKey) {
        this.__transferKey = __transferKey;
    }

    public String getSrcMacAddress() {
        return __srcMacAddress;
    }

    public void setSrcMacAddress(String __srcMacAddress) {
        this.__srcMacAddress = __srcMacAddress;
    }

    public String getSrcIpAddress() {
        return __srcIpAddress;
    }

    public void setSrcIpAddress(String __srcIpAddress) {
        this.__srcIpAddress = __srcIpAddress;
    }

    public String getSrcPublicAddress() {
        return __srcPublicAddress;
    }

    public void setSrcPublicAddress(String __srcPublicAddress) {
        this.__srcPublicAddress = __srcPublicAddress;
    }

    public String getSrcMachineName() {
        return __srcMachineName;
    }

    public void setSrcMachineName(String __srcMachineName) {
        this.__srcMachineName = __srcMachineName;
    }

    public Integer getSrcUserId() {
        return __srcUserId;
    }

    public void setSrcUserId(Integer __srcUserId) {
        this.__srcUserId = __srcUserId;
    }

    public Integer getSrcCompanyId() {
        return __srcCompanyId;
    }

    public void setSrcCompanyId(Integer __srcCompanyId) {
        this.__srcCompanyId = __srcCompanyId;
    }

    /**
     * Builds the fields of a JSON object from non-null values only, in a fixed order, and adds no
     * braces itself. A fresh object with only fileName set gives six entries: fileName,
     * continuePosition, isTransferFile, isUpload, isCompressed and isContinueTransfer, because
     * those defaults are non-null.
     */
    @Override
    public String toJSONString() {
        //开始定义JSON
        StringBuilder sb = new StringBuilder();

        // count is the index of the next emitted field; it is passed to each __wrap helper and
        // rises only when a field is written, ending at 6 in the example above.
        int count = 0;

        // A null id is left out entirely rather than written as null; ids go through __wrapNumber.
        if (getFileId() != null) {
            sb.append(__wrapNumber(count++, NAME_FILE_ID, getFileId()));
        }

        if (getSrcUserId() != null) {
            sb.append(__wrapNumber(count++, NAME_SRC_USER_ID, getSrcUserId()));
        }

        if (getSrcCompanyId() != null) {
            sb.append(__wrapNumber(count++, NAME_SRC_COMPANY_ID, getSrcCompanyId()));
        }

        if (getSrcWorkplaceId() != null) {
            sb.append(__wrapNumber(count++, NAME_SRC_WORKPLACE_ID, getSrcWorkplaceId()));
        }

        if (getFileName() != null) {
            sb.append(__wrapString(count++, NAME_FILE_NAME, getFileName()));
        }

        if (getTransferKey() != null) {
            sb.append(__wrapString(count++, NAME_TRANSFER_KEY, getTransferKey()));
        }

        if (getSrcMacAddress() != null) {
            sb.append(__wrapString(count++, NAME_SRC_MAC_ADDRESS, getSrcMacAddress()));
        }

        if (getSrcIpAddress() != null) {
            sb.append(__wrapString(count++, NAME_SRC_IP_ADDRESS, getSrcIpAddress()));
        }

        if (getSrcPublicAddress() != null) {
            sb.append(__wrapString(count++, NAME_SRC_PUBLIC_ADDRESS, getSrcPublicAddress()));
        }

        if (getSrcMachineName() != null) {
            sb.append(__wrapString(count++, NAME_SRC_MACHINE_NAME, getSrcMachineName()));
        }

        if (getRequestProcessorName() != null) {
            sb.append(__wrapString(count++, NAME_REQUEST_PROCESSOR_NAME, getRequestProcessorName()));
        }

        if (getFileKey() != null) {
            sb.append(__wrapString(count++, NAME_FILE_KEY, getFileKey()));
        }

        // Sizes and continuePosition are Long values written through __wrapNumber.
        if (getFileSize() != null) {
            sb.append(__wrapNumber(count++, NAME_FILE_SIZE, getFileSize()));
        }

        if (getOriginalSize() != null) {
            sb.append(__wrapNumber(count++, NAME_ORIGINAL_SIZE, getOriginalSize()));
        }

        if (getContinuePosition() != null) {
            sb.append(__wrapNumber(count++, NAME_CONTINUE_POSITION, getContinuePosition()));
        }

        if (getProjectId() != null) {
            sb.append(__wrapNumber(count++, NAME_PROJECT_ID, getProjectId()));
        }

        if (getTempFileName() != null) {
            sb.append(__wrapString(count++, NAME_TEMP_FILE_NAME, getTempFileName()));
        }

        // The four flags start non-null, so they appear in the output unless a caller sets them to
        // null.
        if (getIsTransferFile() != null) {
            sb.append(__wrapBoolean(count++, NAME_IS_TRANSFER_FILE, getIsTransferFile()));
        }

        if (getIsUpload() != null) {
            sb.append(__wrapBoolean(count++, NAME_IS_UPLOAD, getIsUpload()));
        }

        if (getIsCompressed() != null) {
            sb.append(__wrapBoolean(count++, NAME_IS_COMPRESSED, getIsCompressed()));
        }

        if (getIsContinueTransfer() != null) {
            sb.append(__wrapBoolean(count++, NAME_IS_CONTINUE_TRANSFER, getIsContinueTransfer()));
        }

        return sb.toString();
    }

    //map中获取数据
    @Override
    public void setDataFromMap(Map<String, Object> values) {

        // Every mapped field is assigned, so a key that is absent replaces the current value with
        // whatever the __get helper returns for it, including for flags and continuePosition,
        // whose defaults are not kept.
        setFileId(__getInt(values, NAME_FILE_ID));

        setSrcUserId(__getInt(values, NAME_SRC_USER_ID));

        setSrcCompanyId(__getInt(values, NAME_SRC_COMPANY_ID));

        setSrcWorkplaceId(__getInt(values, NAME_SRC_WORKPLACE_ID));

        setFileName(__getString(values, NAME_FILE_NAME));

        setFileKey(__getString(values, NAME_FILE_KEY));

        setTransferKey(__getString(values, NAME_TRANSFER_KEY));

        setSrcMacAddress(__getString(values, NAME_SRC_MAC_ADDRESS));

        setSrcIpAddress(__getString(values, NAME_SRC_IP_ADDRESS));

        setSrcPublicAddress(__getString(values, NAME_SRC_PUBLIC_ADDRESS));

        setSrcMachineName(__getString(values, NAME_SRC_MACHINE_NAME));

        setRequestProcessorName(__getString(values, NAME_REQUEST_PROCESSOR_NAME));

        // Read as Long, matching the numeric form toJSONString writes.
        setFileSize(__getLong(values, NAME_FILE_SIZE));

        setOriginalSize(__getLong(values, NAME_ORIGINAL_SIZE));

        setContinuePosition(__getLong(values, NAME_CONTINUE_POSITION));

        setProjectId(__getInt(values, NAME_PROJECT_ID));

        setTempFileName(__getString(values, NAME_TEMP_FILE_NAME));

        // Flags are read last, in the same order toJSONString writes them.
        setIsTransferFile(__getBoolean(values, NAME_IS_TRANSFER_FILE));

        setIsUpload(__getBoolean(values, NAME_IS_UPLOAD));

        setIsCompressed(__getBoolean(values, NAME_IS_COMPRESSED));

        setIsContinueTransfer(__getBoolean(values, NAME_IS_CONTINUE_TRANSFER));
    }

    /**
     * 是否是传输文件
     */
    private Boolean __isTransferFile = true;


    /**
     * 完成了的大小
     */
    private int __completedSize = 0;

    /**
     * 项目id
     */
    private Integer __projectId;

    /**
     * 是否继续传输
     */
    private Boolean __isContinueTransfer = false;

    /**
     * 继续传输的位置
     */
    private Long __continuePosition = 0L;

    /**
     * 临时文件名
     */
    private String __tempFileName;

    /**
     * 是否上传
     */
    private Boolean __isUpload = true;

    /**
     * 是否压缩文件作了传输
     */
    private Boolean __isCompressed = false;

    /**
     * 文件处在哪里
     */
    private int __whereFileIs = 0;

    /**
     * 最后操作的时间
     */
    private Date __lastOperateTime;

    public Integer getFileId() {
        return this.__fileId;
    }

    public void setFileId(Integer fileId) {
        this.__fileId = fileId;
    }

    public String getFileName() {
        return this.__fileName;
    }

    public void setFileName(String fileName) {
        this.__fileName = fileName;
    }

    public String getFileKey() {
        return this.__fileKey;
    }

    public void setFileKey(String fileKey) {
        this.__fileKey = fileKey;
    }

    public Long getFileSize() {
        return this.__fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.__fileSize = fileSize;
    }

    public Boolean getIsTransferFile() {
        return __isTransferFile;
    }

    public void setIsTransferFile(Boolean __isTransferFile) {
        this.__isTransferFile = __isTransferFile;
    }
}
