/*
 * Checks BaseCollection's JSON round trips. A ResultSet document is read through a record factory,
 * and its header fields, records and userData are checked. The toJSON, outTotal, getSmartGWTJSON
 * and toODataV4 outputs are then parsed back with JsonParser or compared with their source. Each
 * test builds its own collection, so nothing is shared between them, and cloneCopy is shown to
 * copy header fields but not the record list.
 */
package delicacy.client;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class BaseCollectionTest {

    /**
     * A wrapped ResultSet with an escaped quote in errors, two records with different field sets,
     * and a userData map holding a mixed list. Status 2, 3 pages, 25 results and 10 page lines are
     * the values expected back.
     */
    private static final String RESULT_SET = "{\"ResultSet\":{\"status\":2,\"errors\":\"bad \\\"x\\\"\","
            + "\"totalPages\":3,\"totalResultsAvailable\":25,\"currentPage\":1,\"recordNumber\":2,\"pageLines\":10,"
            + "\"Result\":[{\"fileId\":1,\"fileName\":\"a.txt\"},{\"fileId\":2,\"fileSize\":9}],"
            + "\"userData\":{\"k\":[1,\"v\"]}}}";

    @Test
    public void resultSetIsReadThroughAFactoryAndWrittenBack() throws Exception {
        BaseCollection<BaseFileInfo> bc = new BaseCollection<>();
        // The factory makes one BaseFileInfo per element of Result. The second record has no
        // fileName, so only its fileSize is set.
        bc.setDataFromJSON(BaseFileInfo::new, RESULT_SET);

        assertEquals(2, bc.getStatus());
        assertEquals("bad \"x\"", bc.getMessage());
        assertEquals(3, bc.getTotalPages());
        assertEquals(25, bc.getTotalLines());
        assertEquals(10, bc.getPageLines());
        assertEquals("a.txt", bc.getCollections().get(0).getFileName());
        assertEquals(Long.valueOf(9), bc.getCollections().get(1).getFileSize());
        // JSON integers come back as Long, so the list must equal 1L, not the int 1.
        assertEquals(Arrays.asList(1L, "v"), ((Map) bc.getUserData()).get("k"));

        BaseCollection<BaseFileInfo> copy = new BaseCollection<>();
        // The round trip shows that quotes in the message passed to toJSON are dropped rather than
        // escaped, giving fails on this.
        copy.setDataFromJSON(BaseFileInfo::new, bc.toJSON(bc.getStatus(), "fails on \"this\""));
        assertEquals(2, copy.getStatus());
        assertEquals("fails on this", copy.getMessage());
        assertEquals(25, copy.getTotalLines());
        // The two record lists hold separate objects, so they are compared through their
        // serialized form.
        assertEquals(bc.generateDataJSON(), copy.generateDataJSON());
        assertEquals(bc.getUserData(), copy.getUserData());
    }

    @Test
    public void bareObjectAndStringUserData() throws Exception {
        BaseCollection<SQLFormatterResult> bc = new BaseCollection<>();
        // This document has no ResultSet wrapper: status, userData and Result sit at the top
        // level. The factory comes from SQLFormatterResult.newInstance.
        bc.setDataFromJSON(SQLFormatterResult.newInstance(), "{\"status\":0,\"userData\":\"text\",\"Result\":[{\"sql\":\"s\"}]}");

        assertEquals("text", bc.getUserData());
        assertEquals("s", bc.getCollections().get(0).getSql());
        // A string userData is written as the last member of the inner object, followed by two
        // closing braces.
        assertTrue(bc.toJSON().contains(",\"userData\":\"text\"}}"));

        // Quotes, a newline and backslashes must survive both toJSON and getSmartGWTJSON, where
        // userData sits under response.
        bc.setUserData("say \"hi\"\nC:\\dir");
        BaseCollection<SQLFormatterResult> copy = new BaseCollection<>();
        copy.setDataFromJSON(SQLFormatterResult.newInstance(), bc.toJSON());
        assertEquals(bc.getUserData(), copy.getUserData());
        assertEquals(bc.getUserData(), ((Map) ((Map) JsonParser.parse(bc.getSmartGWTJSON())).get("response")).get("userData"));
    }

    @Test
    public void otherOutputsAndCopies() throws Exception {
        BaseCollection<BaseFileInfo> bc = new BaseCollection<>();
        bc.setDataFromJSON(BaseFileInfo::new, RESULT_SET);
        String record = bc.getCollections().get(0).toJSON();

        String total = bc.outTotal();
        assertFalse(total.contains("\"Result\""));
        // outTotal leaves out the records and writes status 0, even though the collection holds
        // status 2.
        assertEquals(0, GenericBase.__getInt(((Map) ((Map) JsonParser.parse(total)).get("ResultSet")).get("status")));
        // toODataV4 joins the base and the entity set name into the @odata.context metadata link,
        // and lists each record's own toJSON in value.
        assertTrue(bc.toODataV4("http://h", "files").startsWith("{\"@odata.context\":\"http://h/$metadata#files\",\"value\":[" + record + ","));
        // Given a message, getSmartGWTJSON reports status -1. Quotes are dropped from errors,
        // while newline, tab and backslash keep their meaning.
        Map smart = (Map) ((Map) JsonParser.parse(bc.getSmartGWTJSON("no \"quotes\"\n\tat C:\\dir"))).get("response");
        assertEquals(-1L, smart.get("status"));
        assertEquals("no quotes\n\tat C:\\dir", smart.get("errors"));
        assertEquals(2, ((java.util.List) smart.get("data")).size());

        BaseCollection<BaseFileInfo> copy = new BaseCollection<>();
        bc.cloneCopy(copy);
        assertEquals(bc.outTotal(), copy.outTotal());
        // cloneCopy copies every header field that outTotal prints, but leaves the target's
        // records null.
        assertNull(copy.getCollections());
    }
}
