/*
 * Parses JSON text in two passes. tokenize first splits the text into JsonToken entries that carry
 * start and stop offsets and already-unescaped string contents. A parser instance then walks that
 * list by recursive descent from readValue, with next, expect and skip sharing one cursor. Objects
 * become LinkedHashMaps that keep key order, arrays become ArrayLists, and numbers become Long or
 * Double. Each parse call builds its own instance, so the cursor is never shared between calls;
 * pack and the escape helpers turn maps, collections and scalars back into JSON text.
 */
package delicacy.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

//JSON 解析(以 JsonToken 为词法单元)与打包
public class JsonParser {

    /**
     * The token list does not change after construction; only __index moves, and it points at the
     * next unread token.
     */
    private final List<JsonToken> __tokens;

    private int __index = 0;

    private JsonParser(List<JsonToken> tokens) {
        this.__tokens = tokens;
    }

    //返回 Map, List, String, Number, Boolean 或 null
    public static Object parse(String json) throws Exception {
        JsonParser parser = new JsonParser(tokenize(json));
        Object value = parser.readValue();
        // Leftover tokens mean trailing content: for {} 1 readValue stops after the braces and the
        // error reports offset 3.
        if (parser.__index < parser.__tokens.size()) {
            throw new Exception("JSON format error at " + parser.__tokens.get(parser.__index).getStartIndex());
        }
        return value;
    }

    private static List<JsonToken> tokenize(String json) throws Exception {
        List<JsonToken> tokens = new ArrayList<>();
        int len = json.length();
        for (int i = 0; i < len; i++) {
            char ch = json.charAt(i);
            // Whitespace between tokens is dropped, but i still counts positions in the original
            // text, so the recorded offsets index the input as given.
            if (Character.isWhitespace(ch)) {
                continue;
            }
            JsonToken token = new JsonToken();
            token.setStartIndex(i);
            token.setToken(String.valueOf(ch));
            switch (ch) {
                case '{':
                    token.setTokenType(JsonToken.LEFT_BRACE);
                    break;
                case '}':
                    token.setTokenType(JsonToken.RIGHT_BRACE);
                    break;
                case '[':
                    token.setTokenType(JsonToken.LEFT_BRACKET);
                    break;
                case ']':
                    token.setTokenType(JsonToken.RIGHT_BRACKET);
                    break;
                case ':':
                    token.setTokenType(JsonToken.COLON);
                    break;
                case ',':
                    token.setTokenType(JsonToken.COMMA);
                    break;
                case '"':
                    int end = i + 1;
                    while (end < len && json.charAt(end) != '"') {
                        // A backslash steps over the next character, so an escaped quote does not
                        // end the string.
                        end += json.charAt(end) == '\\' ? 2 : 1;
                    }
                    // Running off the end, including after a trailing lone backslash, reports the
                    // offset of the opening quote.
                    if (end >= len) {
                        throw new Exception("JSON string not closed at " + i);
                    }
                    token.setTokenType(JsonToken.STRING);
                    token.setToken(unescapeString(json.substring(i + 1, end)));
                    // i moves to the closing quote, so the loop increment resumes just after it
                    // and that quote becomes the stop offset.
                    i = end;
                    break;
                default:
                    end = i;
                    // A bare word runs until a structural character, a quote or whitespace, so
                    // 12abc stays one token.
                    while (end < len && "{}[]:,\"".indexOf(json.charAt(end)) < 0 && !Character.isWhitespace(json.charAt(end))) {
                        end++;
                    }
                    String word = json.substring(i, end);
                    // Words starting with a minus sign or a digit are typed as numbers without
                    // further checks; any other word is classified by JsonToken.getTokenType.
                    token.setTokenType(ch == '-' || Character.isDigit(ch) ? JsonToken.NUMBER : JsonToken.getTokenType(word));
                    token.setToken(word);
                    // end - 1 because the for loop then adds one, which lands i on the first
                    // character after the word.
                    i = end - 1;
            }
            token.setStopIndex(i);
            tokens.add(token);
        }
        return tokens;
    }

    private Object readValue() throws Exception {
        JsonToken token = next();
        switch (token.getTokenType()) {
            case JsonToken.LEFT_BRACE:
                Map<String, Object> map = new LinkedHashMap<>();
                // An immediate closing brace is consumed here, so {} returns an empty map without
                // asking for a key.
                if (!skip(JsonToken.RIGHT_BRACE)) {
                    do {
                        // A trailing comma brings the parse back here, where the closing brace
                        // fails the STRING check.
                        String key = expect(JsonToken.STRING).getToken();
                        expect(JsonToken.COLON);
                        // A duplicate key overwrites the earlier value but keeps the earlier key's
                        // position in the map.
                        map.put(key, readValue());
                    } while (skip(JsonToken.COMMA));
                    expect(JsonToken.RIGHT_BRACE);
                }
                return map;
            case JsonToken.LEFT_BRACKET:
                List<Object> list = new ArrayList<>();
                if (!skip(JsonToken.RIGHT_BRACKET)) {
                    do {
                        list.add(readValue());
                    } while (skip(JsonToken.COMMA));
                    expect(JsonToken.RIGHT_BRACKET);
                }
                return list;
            case JsonToken.STRING:
                return token.getToken();
            case JsonToken.NUMBER:
                String number = token.getToken();
                // A dot or an exponent marker selects Double, otherwise Long: 42 gives Long 42 and
                // 1e3 gives Double 1000.0.
                if (number.contains(".") || number.contains("e") || number.contains("E")) {
                    return Double.valueOf(number);
                }
                return Long.valueOf(number);
            case JsonToken.TRUE:
                return Boolean.TRUE;
            case JsonToken.FALSE:
                return Boolean.FALSE;
            case JsonToken.NULL:
                return null;
            // Token types with no case here, such as a colon or a comma where a value belongs,
            // fail at their start offset.
            default:
                throw new Exception("JSON format error at " + token.getStartIndex());
        }
    }

    private JsonToken next() throws Exception {
        if (__index >= __tokens.size()) {
            throw new Exception("JSON ends too early");
        }
        // Returns the current token and advances the shared cursor; running out of tokens, as on
        // empty input, ends the parse with the too-early error.
        return __tokens.get(__index++);
    }

    private JsonToken expect(int tokenType) throws Exception {
        JsonToken token = next();
        if (token.getTokenType() != tokenType) {
            throw new Exception("JSON format error at " + token.getStartIndex());
        }
        return token;
    }

    private boolean skip(int tokenType) {
        // Unlike expect, skip only peeks and leaves the cursor in place on a mismatch, which lets
        // readValue test for optional commas and closers.
        if (__index < __tokens.size() && __tokens.get(__index).getTokenType() == tokenType) {
            __index++;
            return true;
        }
        return false;
    }

    //Map, Collection, String, Number, Boolean, null 转成 JSON 文本
    public static String pack(Object value) {
        if (value instanceof Map) {
            return ((Map<?, ?>) value).entrySet().stream()
                    .map(e -> pack(String.valueOf(e.getKey())) + ":" + pack(e.getValue()))
                    .collect(Collectors.joining(",", "{", "}"));
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).stream().map(JsonParser::pack).collect(Collectors.joining(",", "[", "]"));
        }
        if (value == null || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        // Any other object is written as its toString text, escaped and quoted.
        return "\"" + escapeString(value.toString(), false, false) + "\"";
    }

    public static String escapeString(String source, boolean escapeSlash, boolean escapeUnicode) {
        StringBuilder sb = new StringBuilder();
        for (char ch : source.toCharArray()) {
            switch (ch) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '/':
                    // The slash is escaped only on request; pack and GenericBase pass false for
                    // both flags.
                    sb.append(escapeSlash ? "\\/" : "/");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    // Remaining control characters below 0x20 become a four-digit hex escape, so
                    // backspace, code 0x08, gets the digits 0008. With escapeUnicode, every
                    // character above 0x7e is escaped the same way.
                    if (ch < 0x20 || (escapeUnicode && ch > 0x7e)) {
                        sb.append(String.format("\\u%04x", (int) ch));
                    } else {
                        sb.append(ch);
                    }
            }
        }
        return sb.toString();
    }

    public static String unescapeString(String source) {
        StringBuilder sb = new StringBuilder();
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char ch = source.charAt(i);
            // A backslash at the very end has nothing to escape and is kept literally.
            if (ch != '\\' || i + 1 >= len) {
                sb.append(ch);
                continue;
            }
            ch = source.charAt(++i);
            switch (ch) {
                case 'n':
                    sb.append('\n');
                    break;
                case 'r':
                    sb.append('\r');
                    break;
                case 't':
                    sb.append('\t');
                    break;
                case 'b':
                    sb.append('\b');
                    break;
                case 'f':
                    sb.append('\f');
                    break;
                case 'u':
                    // Reads exactly the next four characters as hex and then skips them, so the
                    // digits 0041 give A.
                    sb.append((char) Integer.parseInt(source.substring(i + 1, i + 5), 16));
                    i += 4;
                    break;
                default:
                    // Any other escaped character, including a quote, a backslash or a slash, is
                    // kept as itself.
                    sb.append(ch);
            }
        }
        return sb.toString();
    }
}
