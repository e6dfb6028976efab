/*
 * Holds one page of records of a GenericBase subtype, plus paging counters, a status, a message
 * and free-form user data, and moves them to and from JSON text. Input goes through
 * setDataFromJSON, which parses the text and unwraps an optional ResultSet object. It then hands
 * the map to setBodyFromMap, which builds each record through a BaseFactory and copies the
 * counters. On output, the toJSON overloads and outTotal all end in the four-argument toJSON,
 * which writes a ResultSet envelope. getSmartGWTJSON writes a response envelope, toODataV4 writes
 * an OData v4 context and value array, and generateDataJSON writes the bare record array.
 */
package delicacy.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

//集合类
//在查询出来，或保存后，会返回对象
public class BaseCollection<T extends GenericBase> {//默认是操作成功的
    private static final Logger MYLOGGER = Logger.getLogger(BaseCollection.class);

    public int getCurrentPage() {
        return __currentPage;
    }

    //设置当前页
    public void setCurrentPage(int value) {
        this.__currentPage = value;
    }

    /**
     * Count of returned records; toJSON writes it as recordNumber, while getSmartGWTJSON reports
     * it as totalRows.
     */
    public int getRecordNumber() {
        return __recordNumber;
    }

    public void setRecordNumber(int value) {
        this.__recordNumber = value;
    }

    public int getPageLines() {
        return __pageLines;
    }

    public void setPageLines(int value) {
        this.__pageLines = value;
    }

    public int getTotalPages() {
        return __totalPages;
    }

    public void setTotalPages(int value) {
        this.__totalPages = value;
    }

    /**
     * setBodyFromMap fills this from the totalResultsAvailable key, and toJSON writes it back
     * under that same key, not under a totalLines key.
     */
    public int getTotalLines() {
        return __totalLines;
    }

    public void setTotalLines(int value) {
        this.__totalLines = value;
    }

    /**
     * Returns the list field itself, so edits to it show up in later JSON output; it stays null
     * until it is set or a Result key is parsed.
     */
    public List<T> getCollections() {
        return __data;
    }

    public void setCollections(List<T> value) {
        this.__data = value;
    }

    /**
     * The value may be a Map, a List, a String or any other object that setBodyFromMap stored
     * directly; the JSON writers pack Map and List values and quote everything else.
     */
    public Object getUserData() {
        return __other_data;
    }

    /**
     * The three overloads differ only in the accepted type; each replaces whatever user data was
     * stored before.
     */
    public void setUserData(Map value) {
        this.__other_data = value;
    }

    public void setUserData(List value) {
        this.__other_data = value;
    }

    public void setUserData(String val) {
        this.__other_data = val;
    }

    /**
     * Dispatches on the name of each key in the map; keys missing from the map leave their fields
     * unchanged. Exceptions from casts or conversions reach the caller, and any fields set before
     * the failing key keep their new values.
     */
    public void setBodyFromMap(BaseFactory<T> factory, Map<String, Object> result) throws Exception {
        Map<String, Object> valueSet = result;
        for (String key : valueSet.keySet()) {
            switch (key) {
                case "Result"://对象实体
                    // Without a factory no record can be created, so the Result entry is skipped
                    // while the counters are still read.
                    if (factory == null) {
                        continue;
                    }

                    List<T> cols = new ArrayList<>();

                    // The Result value must be a list of maps; any other type fails with
                    // ClassCastException, and a null value fails with NullPointerException at the
                    // stream call.
                    List<Map<String, Object>> objs = (List<Map<String, Object>>) valueSet.get(key);
                    // forEachOrdered keeps the records in the same order as the JSON array.
                    objs.stream().map(bean -> {
                        // Each map gets a new instance from the factory, which then fills itself
                        // through its own setDataFromMap.
                        T bc = factory.make();
                        bc.setDataFromMap(bean);
                        return bc;
                    }).forEachOrdered(bc -> {
                        cols.add(bc);
                    });//for each record

                    // The new list replaces any earlier collection rather than adding to it.
                    setCollections(cols);
                    break;
                case "currentPage":
                    Object o = valueSet.get(key);
                    setCurrentPage(GenericBase.__getInt(o));
                    break;

                case "recordNumber":
                    o = valueSet.get(key);
                    setRecordNumber(GenericBase.__getInt(o));
                    break;

                case "pageLines":
                    o = valueSet.get(key);
                    setPageLines(GenericBase.__getInt(o));
                    break;

                case "totalPages":
                    o = valueSet.get(key);
                    setTotalPages(GenericBase.__getInt(o));
                    break;

                case "totalResultsAvailable":
                    o = valueSet.get(key);
                    setTotalLines(GenericBase.__getInt(o));
                    break;

                case "status":
                    o = valueSet.get(key);
                    setStatus(GenericBase.__getInt(o));
                    break;

                // The errors key fills the message field, mirroring how toJSON writes a message
                // under errors.
                case "errors":
                    o = valueSet.get(key);
                    setMessage(GenericBase.__getString(o));
                    break;

                case "userData":
                    o = valueSet.get(key);
                    // Maps and Lists go through the typed setters; any other value is stored as
                    // is, and a null value clears the user data.
                    if (o instanceof Map) {
                        setUserData((Map) o);
                    } else if (o instanceof List) {
                        setUserData((List) o);
                    } else {
                        __other_data = o;
                    }
                    break;
                // Keys not matched, such as the success flag and metadata object that toJSON
                // writes, are ignored.
                default:
            }
        }
    }

    //输入json数据
    public void setDataFromJSON(BaseFactory<T> factory, String json) throws Exception {//直接字符串中获得
        //ResultSet为最上级目录，先取到它
        Map<String, Object> result = (Map<String, Object>) JsonParser.parse(json);

        // Accepts both the form produced by toJSON, whose body sits under ResultSet, and a bare
        // body map. Output of getSmartGWTJSON, wrapped under response, is not unwrapped, so none
        // of its fields are read.
        if (result.containsKey("ResultSet")) {
            Map<String, Object> valueSet = (Map<String, Object>) result.get("ResultSet");//将它转成ResultSet的内容
            setBodyFromMap(factory, valueSet);
        } else {
            setBodyFromMap(factory, result);
        }
    }

    //只输出统计信息，不含数据
    public String outTotal() {
        // With outData false the writer stops after pageLines, so no metadata, Result or userData
        // appear; status 0 and a null message give success true.
        return toJSON(0, null, false, false);
    }

    //变成简单的JSON
    public String toJSON() {
        return toJSON(null);
    }

    public String toJSON(boolean outDefault) {
        return toJSON(0, null, outDefault);
    }

    public String toJSON(String errorMessage) {
        // A null message gives status 0 and success. Any message, even an empty one, gives status
        // -1, so toJSON("x") writes status -1, errors x and success false.
        int status = errorMessage == null ? 0 : -1;
        return toJSON(status, errorMessage);
    }

    public String toJSON(int status, String errorMessage) {
        return toJSON(status, errorMessage, false);
    }

    //按照 odata版本4输出Odata数据
    public String toODataV4(String url, String entityName) {
        // url and entityName are inserted without escaping; for url svc and entity Orders the
        // context is svc/$metadata#Orders. Only the records are written, each through its
        // no-argument toJSON, with no counters or user data.
        StringBuilder sb = new StringBuilder();

        sb.append("{");
        sb.append("\"@odata.context\":");
        sb.append("\"");
        sb.append(url);
        sb.append("/$metadata#");
        sb.append(entityName);
        sb.append("\",");
        sb.append("\"value\":[");

        //出记录
        if (__data != null && !__data.isEmpty()) {
            // count only marks the first record, so a comma goes before every later one; a null or
            // empty list gives an empty value array.
            int count = 0;
            for (T dataLine : __data) {
                if (count > 0) {
                    sb.append(",");
                }
                sb.append(dataLine.toJSON());
                count++;
            }//for each
        }
        sb.append("]");
        sb.append("}");
        return sb.toString();
    }

    public String toJSON(int status, String errorMessage, boolean outDefault) {
        return toJSON(status, errorMessage, outDefault, true);
    }

    /**
     * The status written is the argument, not the stored status field, and the stored message is
     * not read here either.
     */
    public String toJSON(int status, String errorMessage, boolean outDefault, boolean outData) {
        boolean isSuccess = true;
        if (errorMessage != null) {
            // Quotes are removed before escapeString runs, so bad "x" is written as bad x; any
            // non-null message also sets success to false.
            errorMessage = errorMessage.replaceAll("\"", "");//去掉双引号
            isSuccess = false;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{\"ResultSet\":{\"status\":");
        sb.append(status);
        sb.append(",\"errors\":\"");
        // On success the errors field holds the word success rather than an empty string.
        sb.append(!isSuccess ? GenericBase.escapeString(errorMessage) : "success");
        sb.append("\",\"success\":");
        sb.append(isSuccess ? "true" : "false");
        sb.append(",\"totalPages\":");
        sb.append(__totalPages);
        sb.append(",\"totalResultsAvailable\":");
        sb.append(__totalLines);
        sb.append(",\"currentPage\":");
        sb.append(__currentPage);
        sb.append(",\"recordNumber\":");
        sb.append(__recordNumber);
        sb.append(",\"pageLines\":");
        sb.append(__pageLines);

        // The fields through pageLines are always written; everything below is skipped when
        // outData is false.
        if (outData) {
            sb.append(",\"metadata\":");
            if (__data != null && !__data.isEmpty()) {
                // Only the first record supplies the metadata object; an empty or null list writes
                // {}.
                sb.append(__data.get(0).getMetaData());
            } else {
                sb.append("{}");
            }

            sb.append(",\"Result\":[");
            //出记录
            if (__data != null && !__data.isEmpty()) {
                int count = 0;
                for (T dataLine : __data) {
                    if (count > 0) {
                        sb.append(",");
                    }
                    // outDefault true calls each record's toJSON(boolean); otherwise the
                    // no-argument toJSON is used.
                    if (outDefault) {
                        sb.append(dataLine.toJSON(outDefault));
                    } else {
                        sb.append(dataLine.toJSON());
                    }
                    count++;
                }//for each
            }
            sb.append("]");

            //用户数据
            if (__other_data != null) {
                sb.append(",");
                sb.append("\"userData\":");

                // Map and List values become JSON through JsonParser.pack; any other object is
                // written as its escaped toString inside quotes.
                if ((__other_data instanceof Map) || (__other_data instanceof List)) {//直接使用JSONPACK
                    sb.append(JsonParser.pack(__other_data));
                } else {
                    sb.append('\"');
                    sb.append(GenericBase.escapeString(__other_data.toString()));
                    sb.append('\"');
                }
            }
        }

        // These braces close the ResultSet object and then the outer object.
        sb.append("}}");
        return sb.toString();
    }

    //向类似smartgwt输出JSON
    //{"response":{"status":0,"startRow":0,"endRow":6,"totalRows":89,"data":[]}}
    //response为最上级目录，每个数据项从data目录中取出来
    public String getSmartGWTJSON() {
        return getSmartGWTJSON(null);
    }

    public String getSmartGWTJSON(String errorMessage) {
        int status = errorMessage == null ? 0 : -1;
        return getSmartGWTJSON(status, errorMessage);
    }

    /**
     * This envelope has no success flag, no metadata and no outDefault option; user data is
     * written as in toJSON.
     */
    public String getSmartGWTJSON(int status, String errorMessage) {
        if (errorMessage != null) {
            errorMessage = errorMessage.replaceAll("\"", "");//去掉双引号
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{\"response\":{\"status\":");
        sb.append(status);
        sb.append(",\"errors\":\"");
        // With no message, the errors field is the quoted string {}, not an empty JSON object.
        sb.append(errorMessage != null ? GenericBase.escapeString(errorMessage) : "{}");
        sb.append("\",\"endRow\":");
        // startRow and endRow are written as 0 whatever the paging counters hold.
        sb.append(0);
        sb.append(",\"startRow\":");
        sb.append(0);
        sb.append(",\"totalRows\":");
        sb.append(__recordNumber);
        sb.append(",\"data\":[");
        //出记录
        if (__data != null && !__data.isEmpty()) {
            int count = 0;
            for (T dataLine : __data) {
                if (count > 0) {
                    sb.append(",");
                }

                sb.append(dataLine.toJSON());

                count++;
            }//for each
        }
        sb.append("]");
        //用户数据
        if (__other_data != null) {
            sb.append(",");
            sb.append("\"userData\":");
            if ((__other_data instanceof Map) || (__other_data instanceof List)) {//直接使用JSONPACK
                sb.append(JsonParser.pack(__other_data));
            } else {
                sb.append('\"');
                sb.append(GenericBase.escapeString(__other_data.toString()));
                sb.append('\"');
            }
        }
        sb.append("}}");
        return sb.toString();
    }

    //clone 复制
    public void cloneCopy(BaseCollection __bc) {
        // Copies the paging counters, status and message into the given collection; records, user
        // data and lastQueryTime are left unchanged there.
        __bc.setCurrentPage(getCurrentPage());
        __bc.setPageLines(getPageLines());
        __bc.setTotalLines(getTotalLines());
        __bc.setTotalPages(getTotalPages());
        __bc.setMessage(getMessage());
        __bc.setRecordNumber(getRecordNumber());
        __bc.setStatus(getStatus());
    }

    /**
     * Writes only the array of records, each through its no-argument toJSON, without an envelope
     * or counters; a null list gives [].
     */
    public String generateDataJSON() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        //出记录
        if (__data != null && !__data.isEmpty()) {
            int count = 0;
            for (T dataLine : __data) {
                if (count > 0) {
                    sb.append(",");
                }
                sb.append(dataLine.toJSON());
                count++;
            }//for each
        }
        sb.append("]");
        return sb.toString();
    }

    //成员变量

    private int __currentPage = 0;//目前在第几页
    private int __pageLines = 0;//每页有多少行
    private int __totalPages = 0;//总共有多少页
    private int __recordNumber = 0;//返回多少笔记录
    private int __totalLines = 0;//可以显示到多少行
    private int __status = 0;//状态
    /**
     * Set to the current time in milliseconds when the collection is constructed; only the setter
     * changes it later.
     */
    private long lastQueryTime = System.currentTimeMillis();

    public long getLastQueryTime() {
        return lastQueryTime;
    }

    public void setLastQueryTime(long lastQueryTime) {
        this.lastQueryTime = lastQueryTime;
    }

    private String __message;//出错信息

    private List<T> __data = null;//对象数组

    private Object __other_data = null;//{"key":values} or [{key:values},{key1:value1},...]

    public int getStatus() {
        return __status;
    }

    public void setStatus(int __status) {
        this.__status = __status;
    }

    public String getMessage() {
        return __message;
    }

    public void setMessage(String __message) {
        this.__message = __message;
    }
}
