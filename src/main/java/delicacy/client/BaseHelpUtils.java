package delicacy.client;

public class BaseHelpUtils {

    //把连续的空白(空格, 制表符, 回车, 换行)变成一个空格, 并去掉两端的空白
    public static String trimAllSpaces(String source) {
        return source.replaceAll("[ \\t\\r\\n]+", " ").trim();
    }
}
