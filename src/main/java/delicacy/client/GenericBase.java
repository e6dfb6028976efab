/*
 * Base for record types that load their fields from a map of named values and write them back as
 * JSON. The map comes either straight from the caller or from JSON text parsed by JsonParser.
 * Subclasses implement setDataFromMap and override toJSONString; toJSON then adds the braces. The
 * static helpers turn loosely typed map values into boxed numbers, strings and booleans, and build
 * comma-separated JSON fields one at a time.
 */
package delicacy.client;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

//所有记录的基类, 负责与Map和JSON之间的转换
public abstract class GenericBase {

    //map中获取数据
    public abstract void setDataFromMap(Map<String, Object> values);

    public void setDataFromJSON(String json) throws Exception {
        // Works only when the text is a JSON object: parse returns a Map for that case, while an
        // array or a scalar fails this cast with ClassCastException.
        setDataFromMap((Map<String, Object>) JsonParser.parse(json));
    }

    //输出不含大括号的JSON字段
    public String toJSONString() {
        return "";
    }

    public String toJSON() {
        return "{" + toJSONString() + "}";
    }

    public String toJSON(boolean outDefault) {
        return toJSON();
    }

    public String getMetaData() {
        return "{}";
    }

    //无法转换时返回-1
    public static int __getInt(Object val) {
        // Numbers are truncated, so 3.9 gives 3; a null argument becomes the text null and yields
        // -1.
        if (val instanceof Number) {
            return ((Number) val).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(val).trim());
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    public static String __getString(Object val) {
        return val == null ? null : val.toString();
    }

    public static Integer __getInt(Map<String, Object> values, String name) {
        Object val = values.get(name);
        // A missing or null entry gives null, while a present but unparseable one gives -1.
        return val == null ? null : __getInt(val);
    }

    public static String __getString(Map<String, Object> values, String name) {
        return __getString(values.get(name));
    }

    public static Long __getLong(Map<String, Object> values, String name) {
        Object val = values.get(name);
        if (val == null) {
            return null;
        }
        return val instanceof Number ? ((Number) val).longValue() : Long.parseLong(val.toString().trim());
    }

    public static Boolean __getBoolean(Map<String, Object> values, String name) {
        Object val = values.get(name);
        // Only the text true in any letter case gives TRUE, so a stored 1 reads as FALSE.
        return val == null ? null : Boolean.valueOf(val.toString());
    }

    public static Double __getDecimalScience(double val, int scale) {
        // BigDecimal.valueOf uses the shortest decimal text of the double, so 2.345 at scale 2
        // rounds half up to 2.35.
        return BigDecimal.valueOf(val).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static String escapeString(String val) {
        return JsonParser.escapeString(val, false, false);
    }

    public static String __wrapNumber(int count, String name, Number val) {
        return __wrap(count, name, String.valueOf(val));
    }

    public static String __wrapString(int count, String name, String val) {
        return __wrap(count, name, "\"" + escapeString(val) + "\"");
    }

    public static String __wrapBoolean(int count, String name, Boolean val) {
        return __wrap(count, name, String.valueOf(val));
    }

    private static String __wrap(int count, String name, String json) {
        // count is the number of fields already written, so count 1, name id and value 5 gives a
        // leading comma followed by "id":5.
        return (count > 0 ? "," : "") + "\"" + name + "\":" + json;
    }
}
