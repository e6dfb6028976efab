package delicacy.client;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class JsonParserTest {

    @Test
    public void parseGivesBackWhatPackWrote() throws Exception {
        Map<String, Object> inner = new LinkedHashMap<>();
        inner.put("text", "say \"hi\" \\ c:\\temp\r\n\t中文/");
        inner.put("none", null);
        Map<String, Object> value = new LinkedHashMap<>();
        value.put("key \"q\"", inner);
        value.put("list", Arrays.asList(1L, -2.5e3, true, false, "", Arrays.asList()));
        value.put("empty", new LinkedHashMap<>());

        String json = JsonParser.pack(value);

        assertEquals(value, JsonParser.parse(json));
        assertEquals(value, JsonParser.parse(" \n" + json.replace(",", " ,\t") + "\r\n"));
    }

    @Test
    public void escapeAndUnescapeAreInverse() {
        String text = "a\"b\\c\nd\re\tf\u0001中";
        String escaped = JsonParser.escapeString(text, false, false);

        assertEquals("a\\\"b\\\\c\\nd\\re\\tf\\u0001中", escaped);
        assertEquals(text, JsonParser.unescapeString(escaped));
        assertEquals("中/\b\f", JsonParser.unescapeString("\\u4e2d\\/\\b\\f"));
    }

    @Test
    public void malformedJsonIsRefused() {
        for (String json : new String[]{"", "{\"a\" 1}", "{\"a\":1", "[1,]", "\"open", "{} {}", "{1:2}", "]"}) {
            assertThrows(json, Exception.class, () -> JsonParser.parse(json));
        }
    }

    @Test
    public void recordsAreReadFromJsonAndMaps() throws Exception {
        BaseFileInfo info = new BaseFileInfo();
        info.setFileId(7);
        info.setFileName("/tmp/a \"b\".txt");
        info.setFileSize(1L << 40);
        info.setIsUpload(false);

        String json = info.toJSON();
        BaseFileInfo read = new BaseFileInfo();
        read.setDataFromJSON(json);

        assertEquals("{\"fileId\":7,\"fileName\":\"/tmp/a \\\"b\\\".txt\",\"fileSize\":1099511627776,"
                + "\"continuePosition\":0,\"isTransferFile\":true,\"isUpload\":false,\"isCompressed\":false,"
                + "\"isContinueTransfer\":false}", json);
        assertEquals(json, read.toJSON());
        assertNull(read.getSrcUserId());

        SQLFormatterResult result = SQLFormatterResult.newInstance().make();
        result.setDataFromJSON("{\"sql\":\"select 1\"}");
        assertEquals("select 1", result.getSql());
    }
}
