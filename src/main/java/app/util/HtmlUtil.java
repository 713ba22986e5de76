/*
 * Strips HTML tags and character entities from text with two regular expressions.
 */
package app.util;

import app.support.util.Logger2;
import app.util3.EmptyUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtil {
    /**
     * 用正则表达式过滤html中的所有标签
     */
    public static String stripHtmlTags(String str) {
        String result = null;
        try {
            if (!EmptyUtils.isEmptyString(str)) {
                // The lazy match removes each tag separately. Entities with 2 to 6 characters
                // between '&' and ';' are then dropped, not decoded: "<p>A&nbsp;B</p>" becomes
                // "A&nbsp;B" and then "AB". Null or empty input returns null.
                String regEx = "<.*?>";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(str);
                String output = m.replaceAll("");
                //过滤html转义字符
                String PARAMS = "&.{2,6}?;";
                String restr = output.replaceAll(PARAMS, "");
                result = restr;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log("deleteAllHTMLTag " + e.toString());
        }
        return result;
    }
}
