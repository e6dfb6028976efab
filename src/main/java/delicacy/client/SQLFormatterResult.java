/*
 * Holds one formatted SQL string taken from a parsed JSON map; newInstance and make each return a
 * new empty instance for collection parsing.
 */
package delicacy.client;

public class SQLFormatterResult extends GenericBase implements BaseFactory {

    public static SQLFormatterResult newInstance()
    {
        return new SQLFormatterResult();
    }

    private String __sql;

    public String getSql() {
        return __sql;
    }

    public void setSql(String __sql) {
        this.__sql = __sql;
    }
    
    @Override
    public void setDataFromMap(java.util.Map<String, Object> values) {
        Object val;
        // A missing or null "sql" entry leaves the current value unchanged.
        if (values.containsKey("sql") && ((val = values.get("sql")) != null)) {
            this.setSql(__getString(val));
        } 
    }
    
    public SQLFormatterResult make()
    {
        return new SQLFormatterResult();
    }
}
