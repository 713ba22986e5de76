/*
 * Breaks text into display lines that fit a pixel width measured with an Android Paint, and keeps
 * per-screen sizing values in a singleton. Article text (type 1) is cut with Paint.breakText, then
 * the cut is moved back so English words, numbers, the cubic-meter unit, doubled punctuation, and
 * opening or closing marks are not split across lines. Other text is cut purely by width through
 * splitByWidth. When a line limit is reached, the last line is shortened by getLastLine and
 * makeLastString and ends with an ellipsis. The instance fields are set in the constructor from
 * the display metrics of the first Activity passed to getInstance.
 */
package app.util;

import android.app.Activity;
import android.graphics.Paint;
import android.media.Image;
import android.util.DisplayMetrics;

import app.ad.model.AdItem;
import app.base.util.ScreenSize;
import app.image.compress.BitmapLoader;
import app.support.util.Logger2;
import app.ui.home.MainPageContainer;
import app.ui.text.TextSizer;
import app.util3.EmptyUtils;
import app.util4.TextMeasureUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ArticleDataUtils {

    public static final int TYPE_PLAIN = 0;
    public static final int TYPE_ARTICLE = 1;

    public MainPageContainer pageConfig;
    public int charsPerLine;

    public String title;
    public List<AdItem> blocks;
    public Activity activity;
    public double density; // 手机屏幕密度比
    public double screenWidth;
    public double widthDp;
    public double heightDp;
    public Paint paint;
    public String textSize;
    public int unusedInt;
    public double pixelRatio;
    public BitmapLoader settings;
    public String lineSpacing;
    public String titleSize;
    public String subtitleSize;
    public String captionSize;
    public String defaultSize;
    public String largeSize;

    public static volatile ArticleDataUtils instance;

    /**
     * Sizes are derived in a fixed order: display metrics first, then width in dp, then height in
     * dp only when a width was found, so a zero density leaves both at 0. Example: 480 dpi and
     * 1080 px wide give density 3.0, widthDp 360 and charsPerLine 120. With textScaleR 25 the base
     * size is 14.4, so textSize is "14.4px", lineSpacing "16.4px", titleSize "18.4px",
     * subtitleSize "11.4px" and captionSize "10.4px".
     */
    private ArticleDataUtils(Activity at, MainPageContainer vrl) {
        this.pageConfig = vrl;
        this.activity = at;
        loadDisplayMetrics();
        settings = BitmapLoader.getInstance();
        if (density > 0) {
            widthDp = screenWidth / density;
        }
        if (widthDp > 0) {
            heightDp = at.getResources().getDisplayMetrics().heightPixels / density;
        }

        charsPerLine = (int) (widthDp / 3);
        paint = TextSizer.getInstance(at).getPaint();

        float textScaleR = ScreenSize.getScreenWidthPx() / TextSizer.textSizeMediumLarge;
        // A ratio below 1, including 0, is replaced by 25 so the division below yields a usable
        // base size.
        if (textScaleR < 1) {
            textScaleR = 25;
        }
        float textscalSize=  (float) (widthDp / textScaleR);

        // These sizes pass through ensurePositive so a small screen never yields 0 or negative px;
        // lineSpacing does not.
        textSize =  ensurePositive(textscalSize) + "px";

        lineSpacing = (textscalSize + 2) + "px";

        titleSize =  ensurePositive(textscalSize + 4)  + "px";
        subtitleSize =  ensurePositive(textscalSize - 3)  + "px";
        captionSize =  ensurePositive(textscalSize - 4)  + "px";

        defaultSize=textSize;
        largeSize=titleSize;

    }


    /**
     * Any size at or below 0 becomes 1; for example, a base of 3 makes captionSize 3 - 4 = -1,
     * which is stored as 1.
     */
    private float ensurePositive(final float font){
        return font<=0?1f:font;
    }

    public interface ArticlePageCallback {
        void onPageCount(int count);

        void onPageText(int index, int type, String text);
    }

    public interface ArticleImageCallback {
        void onSuccess(final String url, final List<Image> images, final Object extra);
    }

    // 控制一行宽度
   public static String[] splitText(final String src, final int maxwidth, int maxCount, @NonNull final Paint paint, final int textType) {
       // Same as splitTextWithIndent with no first-line indent.
       return splitTextWithIndent(src,maxwidth,maxCount,paint,textType,false);
   }

    /**
     * Returns the lines of src that fit maxwidth pixels, or null when src is empty, maxwidth is at
     * most 0, maxCount is 0, or not even one character fits. A negative maxCount means no line
     * limit. A positive one caps the result at maxCount lines, and the last line ends in an
     * ellipsis when text remains.
     */
    public static String[] splitTextWithIndent(final String src, final int maxwidth, final int maxCount, @NonNull final Paint paint, final int textType, boolean indentation) {
        if (EmptyUtils.isEmptyString(src) || maxwidth <= 0 || maxCount == 0 || paint.breakText(src, true, maxwidth, null) == 0) {
            return null;
        }

        String[] result = null;
        try {
            // 相对简单的情况
            if (textType == 1 || paint.measureText(src) > maxwidth) {
                if (textType == 1) {
                    float indentationLength=0;
                    // The first line is narrowed by the measured width of a two-character sample
                    // string to leave room for an indent.
                    if(indentation){
                        String string="啊啊";
                        indentationLength = paint.measureText(string);
                    }

                    // This is only an initial capacity; a negative maxCount (no limit) uses 10.
                    int max = maxCount > 0 ? maxCount : 10;
                    List<String> rets = new ArrayList<String>(max);
                    // The text is trimmed before measuring so leading spaces do not take width on
                    // the first line.
                    String tempString = src.trim();// 原始字符串
                    int width = maxwidth;
                    // Runs maxCount times when maxCount is positive; when it is negative, it runs
                    // until the text is used up or nothing fits.
                    for (int i = 0; (i < maxCount && maxCount > 0) || maxCount < 0; i++) {// 计算宽度大于指定宽度的行
                        int charCount = 0;
                        if (i==0&&indentation) {
                             charCount = paint.breakText(tempString, true, width- indentationLength, null);// 返回的是字符个数
                        } else {
                            charCount = paint.breakText(tempString, true, width, null);// 返回的是字符个数
                        }
                        // On the last allowed line with text left over, the line is rebuilt to
                        // make room for the ellipsis instead of being cut at charCount.
                        if (maxCount > 0 && i == (maxCount - 1) && charCount < tempString.length()) {
                            // 最后一行太长，需要截断
                            String ss = tempString.substring(0, charCount).trim();
                            float addWidth=0;
                            addWidth = paint.measureText("…");
                            // Walks back from charCount looking for a spot that is not inside a
                            // word, number, whitespace or doubled pair, nor after an opening mark.
                            // Either way, the line added is ss cut by getLastLine to maxwidth
                            // minus the ellipsis width.
                            int k = charCount;
                            for (; k > 0; --k) {
                                String lastStr = tempString.substring(k - 1, k + 1);
                                String lastStr2 = tempString.substring(k - 1, k);
                                if (isEnglishWord(lastStr) || isNumeric(lastStr) || isLeftPunctuation(lastStr2) || isWhitespace(lastStr2) || isDoubleDash(lastStr)) {
                                    // 为英文或数字或左标点符号时,跳过
                                } else {
                                    String lastString = getLastLine(maxwidth, paint, ss, (int) addWidth);
                                    if (!EmptyUtils.isEmptyString(lastString)) {
                                        lastString = lastString + "…";
                                        rets.add(lastString);// 最后一行，添加省略号
                                    }
                                    break;
                                }
                            }
                            // Reached when the scan found no such spot; the same shortened line is
                            // added so the limit line is not lost.
                            if (k == 0 && charCount > 0) {
                                // 没有找到合适的断开位置时，仍添加最后一行
                                String lastString = getLastLine(maxwidth, paint, ss, (int) addWidth);
                                if (!EmptyUtils.isEmptyString(lastString)) {
                                    rets.add(lastString + "…");
                                }
                            }
                        } else if (charCount > 0) {// 大于0，直接截取
                            // Everything left fits, so it becomes the final line.
                            if (charCount >= tempString.length()) { // charCount=tempString.length()
                                // 默认charCount<=tempString.length()
                                rets.add(tempString.substring(0));
                                break;
                            } else {// charCount<tempString.length()
                                String newString = tempString.substring(charCount).trim();
                                String trimString = tempString.substring(0, charCount).trim();
                                // If the cut falls between the two characters of a doubled pair,
                                // the cut moves back by one so the pair starts the next line
                                // together.
                                if (isDoubleDash(tempString.substring(charCount - 1, charCount + 1))) {
                                    charCount = charCount - 1;
                                    newString = tempString.substring(charCount).trim();
                                    trimString = tempString.substring(0, charCount).trim();
                                    // A one-character line after that shift is emitted as is,
                                    // skipping the break search below.
                                    if (trimString.length() == 1) {
                                        rets.add(trimString);
                                        tempString = newString;
                                        continue;
                                    }
                                }

                                // The characters on both sides of the cut decide whether it may
                                // stay. For "hello world" with 8 characters fitting, the pair "or"
                                // is an English word, so a break is searched for backwards.
                                String lastStr = tempString.substring(charCount - 1, charCount + 1);// 前一个，后一个
                                if (isCubicMeterSign(lastStr) || isCubicMeterSignAt(tempString, charCount) || isEnglishWord(lastStr) || isNumeric(lastStr) || isLeftPunctuation(trimString.substring(trimString.length() - 1)) ||
                                        isRightPunctuation(newString.substring(0, 1))) { // 单词后一个字符

                                    // 获取截取的字符串
                                    int searchIndexBefore = getNextBreakIndex(tempString, trimString, charCount);
                                    // -1 means no better spot was found, so the hard cut at
                                    // charCount is kept. In the "hello world" case the spot is 5,
                                    // giving the line "hello" and the rest "world".
                                    if (searchIndexBefore == -1) {
                                        rets.add(trimString);// 新增一行
                                        tempString = tempString.substring(charCount).trim();// 剩下的
                                    } else {
                                        trimString = tempString.substring(0, searchIndexBefore);
                                        rets.add(trimString);// 新增一行
                                        tempString = tempString.substring(searchIndexBefore).trim();
                                    }
                                } else {
                                    // The cut is allowed as is; both parts are trimmed so no line
                                    // starts or ends with the spaces at the break.
                                    newString = tempString.substring(charCount).trim();
                                    trimString = tempString.substring(0, charCount).trim();
                                    rets.add(trimString);
                                    tempString = newString;
                                }

                            }
                        } else {
                            // breakText fit no character, so the loop stops instead of repeating
                            // with the same text.
                            break;
                        }
                    }
                    String[] results = new String[rets.size()];
                    for (int i = 0; i < rets.size(); i++) {
                        results[i] = rets.get(i);
                    }
                    return results;
                } else {
                    // Non-article text is cut purely by width.
                    String[] strs = splitByWidth(src, maxwidth, paint);
                    if (EmptyUtils.isEmptyStrings(strs)) {
                        return null;
                    } else if (maxCount < 0 || strs.length < maxCount) {
                        return strs;
                    } else {
                        result = new String[maxCount > 0 ? maxCount : strs.length];

                        for (int i = 0; i < maxCount; i++) {
                            if (i == maxCount - 1) {
                                {
                                    if (maxCount < strs.length) {
                                        strs[i] += strs[i + 1];
                                    }
                                    result[i] = TextMeasureUtils.ellipsize(strs[i], maxwidth, paint);
                                }
                            } else {
                                result[i] = strs[i];
                            }
                        }
                        return result;

                    }


                }
            } else { // 直接返回
                // Non-article text that fits is returned as given, not trimmed.
                return new String[]{src};
            }
        } catch (Exception e) {
            // Any exception from indexing or measuring is logged, and the method returns result,
            // which is null unless the width-cut array had already been created.
            Logger2.log("ArticleDataUtils breakText error == " + e.toString());
        }
        return result;
    }


    public static String[] splitTextToLines(final String src, final int maxwidth, @NonNull final Paint paint) {
        // -1 removes the line limit, and type 1 selects word-aware breaking.
        return splitText(src, maxwidth, -1, paint, TYPE_ARTICLE);
    }

    public static String[] splitTextToLinesWithIndent(final String src, final int maxwidth, @NonNull final Paint paint,boolean indentation) {
        return splitTextWithIndent(src, maxwidth,  -1, paint, TYPE_ARTICLE,indentation);
    }

    /**
     * 判断是否为左标点符号
     */
    public static boolean isLeftPunctuation(String str) {
        // The character class must match the whole string, so only a single character from the set
        // returns true.
        if (EmptyUtils.isEmptyString(str)) {
            return false;
        }
        Pattern pattern = Pattern.compile("[\u2018\u201c\uff08\u3010\u300a\uff1c\ufe5d\u00ab\u2039\u3014\u3008{\uff3b\u300c\uff5b\u3016\u300e\u301d(\\[\u00a5$\u20ac\u0e3f\uffe1\uffe5\u00a3\uffe0\\\u00b7\\-~_/|]");
        return pattern.matcher(str).matches();
    }

    /**
     * 判断是否为右标点符号
     */
    public static boolean isRightPunctuation(String str) {
        // As with isLeftPunctuation, only one character from its own set returns true; the caller
        // uses it to keep such a character from starting a line.
        if (EmptyUtils.isEmptyString(str)) {
            return false;
        }
        Pattern pattern = Pattern.compile("[\u00a0\u3002\uff1f\uff01\uff0c\u3001\uff1b\uff1a.?!,;:\u2026\u2019\u201d\uff09\u3011\u300b\uff1e\ufe5e\u00bb\u203a\u3015\u3009}\uff3d\u300d\uff5d\u3017\u300f\")\\]\uff05%\u2030\u00b0\u2103\u2109\\\u33a1\uff5e\\\u00b7\\-~_/|]");
        return pattern.matcher(str).matches();
    }

    /**
     * 判断是否为——  或者 ……
     */
    public static boolean isDoubleDash(String str) {
        if (EmptyUtils.isEmptyString(str)) {
            return false;
        }

        // Only an exact two-character match counts; the breaker uses it to keep such pairs
        // together across a break.
        if (str.equals("\u2014\u2014")) {
            return true;
        } else if (str.equals("\u2026\u2026")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     *
     * 判断是否为程序认为需要后移的字符
     */
    public static boolean isEllipsisOrDot(String str) {
        // True for exactly one of four single characters, including "." and a space;
        // makeLastString strips these from the end of a line.
        if (EmptyUtils.isEmptyString(str)) {
            return false;
        }

        if (str.equals("\u2014")) {
            return true;
        } else if (str.equals("\u2026")) {
            return true;
        } else if (str.equals(".")) {
            return true;
        } else if (str.equals(" ")) {
            return true;
        } else {
            return false;
        }
    }


    private static boolean isCubicMeterSign(String str) {
        if (EmptyUtils.isEmptyString(str)) {
            return false;
        }
        // Compared with the two characters on both sides of a break; getLastLine checks the same
        // pair as "m" then "³".
        String m3 = "\u006D\u00B3";

        return m3.equals(str);
    }


    private static boolean isCubicMeterSignAt(String str,int startIndex) {
        if (EmptyUtils.isEmptyString(str)) {
            return false;
        }
        try {
        // Needs two characters from startIndex onward; a negative index throws and is reported as
        // false.
        if(str.length()>startIndex+1){
            String m3 = "\u006D\u00B3";
            String strM3=str.substring(startIndex,startIndex+2);
            return m3.equals(strM3);
        }
        return false;}
        catch (Exception e){
            Logger2.log("ArticleDataUtils checkm3IsStart(): " + e.toString());
            return false;
        }
    }

    /**
     * 获取屏幕的信息
     */
    private void loadDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // densityDpi divided by 160 gives the scale against Android's baseline density; for
        // example, 320 dpi gives 2.0.
        density = dm.densityDpi / 160.0;
        // Width in physical pixels; the constructor turns it into dp.
        screenWidth = dm.widthPixels;
    }

    /**
	 * 按每行的宽度分割
	 */
    public static String[] splitByWidth(final String res, final int maxwidth, final Paint paint) {
		try {
            // A null or empty text, a non-positive width or a null paint returns null.
            if (res != null && res.length() > 0 && maxwidth > 0 && paint!=null) {
                List<String> rets = new ArrayList<String>();
                String tempString = res.trim();
                String lineString = "";
                int begin = 0;
                int charCount = 0;
                // Each pass takes as many characters as fit from begin onward, with no regard for
                // words. For example, a 10-character string where 4 fit per line gives lines of 4,
                // 4 and 2.
                while ((lineString = tempString.substring(begin)) != null && lineString.length() > 0) {// 计算宽度大于指定宽度的行
                    charCount = paint.breakText(lineString, true, maxwidth, null);// 返回的是字符个数
                    // Stops when nothing fits, so a width narrower than one character gives an
                    // empty array rather than null.
                    if (charCount <= 0) {
                        break;
                    }
                    rets.add(lineString.substring(0, charCount));// 新增一个
                    begin = begin + charCount;// 下一个字符开始
                }
                String[] results = new String[rets.size()];
                for (int i = 0; i < rets.size(); i++) {
                    results[i] = rets.get(i);
                }
                return results;
            }
        } catch (Exception ex) {
            System.out.println("StrUtil getDesArray error: " + ex.toString());
        }
        return null;
	}


    /**
     * Double-checked creation: only the first call's Activity and container are used, and later
     * arguments are ignored.
     */
    public static ArticleDataUtils getInstance(Activity at, MainPageContainer vrl) {
        if (instance == null) {
            synchronized (ArticleDataUtils.class) {
                if (instance == null) {
                    instance = new ArticleDataUtils(at, vrl);
                }
            }
        }
        return instance;
    }

    /**
     * Prefixes each "$" with a backslash unless one is already in front of it; for example, a$b
     * becomes a\$b, while a\$b stays the same.
     */
    private String escapeDollar(String msg) {
        if (EmptyUtils.isEmptyString(msg)) {
            return msg;
        }

        String src = msg;

        StringBuilder sBuilder = new StringBuilder();
        while (true) {

            int index = src.indexOf("$");
            if (index >= 0) {

                if (index > 0 && "\\".equals(src.substring(index - 1, index))) {
                    sBuilder.append(src.substring(0, index + 1));
                    src = src.substring(index + 1);

                } else {
                    sBuilder.append(src.substring(0, index));
                    sBuilder.append("\\$");
                    src = src.substring(index + 1);
                }
            } else {
                sBuilder.append(src);
            }

            // Ends when no "$" remains or the rest is empty; for example, a trailing "$" leaves
            // src empty after its escape.
            if (index < 0 || EmptyUtils.isEmptyString(src)) {
                break;
            }
        }
        return sBuilder.toString();
    }


    /**
     * 得到下一个开始字符的下标值
     *
     * @return 返回新的截取字符下标
     */
    private static int getNextBreakIndex(String newString, String trimString, int startIndex) {
        // Searches left from the cut for an index where a line may end, using the same tests as
        // the caller. Returns -1 if the search reaches a one-character line or an index error is
        // caught.
        if(EmptyUtils.isEmptyString(newString)||EmptyUtils.isEmptyString(trimString)){
            return -1;
        }
        try {
            String lastStr = "";
            int length = trimString.length();
            // 第一次从截取长度-1的位置开始，之后逐个向前查找

            while (length > 0) {
                // 取当前开始字符
                if (length == trimString.length() && startIndex!=trimString.length() ) {
                    // On the first pass, the search starts at the last character of the trimmed
                    // line; after that it steps back one index per pass. In the "hello world" case
                    // it checks 7, 6 and then 5, and returns 5 because "o " passes every test.
                    startIndex = length - 1;
                } else {
                    startIndex -= 1;
                }

                lastStr = newString.substring(startIndex - 1, startIndex + 1);// 前一个，后一个
                String lastStr2 = newString.substring(startIndex - 1, startIndex);
                if (isCubicMeterSign(lastStr) || isCubicMeterSignAt(newString, startIndex) ||isEnglishWord(lastStr) || isNumeric(lastStr) || isWhitespace(lastStr2) || isLeftPunctuation(lastStr2) ||
                        isRightPunctuation(newString.substring(startIndex, startIndex + 1))) {
                    // 不能在此断开，继续向前查找
                } else {
                    return startIndex;
                }

                length--;
                // The smallest index checked, and so returned, is 1, which keeps at least one
                // character on the line.
                if (length == 1) {
                    break;
                }
            }
        } catch (Exception e) {
            Logger2.log("ArticleDataUtils getNextStartIndex:" + e.toString());
        }

        return -1;
    }


    // 获取最后一行
    private static String getLastLine(final int maxwidth, @NonNull final Paint paint, String tempString,final int endLength) {
        // Returns "" for a null paint, a negative width or empty text; endLength is the room
        // reserved for the ellipsis.
        if (paint == null||maxwidth<0||EmptyUtils.isEmptyString(tempString)) {
            return "";
        }

        String lastString = tempString;
        try {
            // When everything fits in the reduced width, the whole string goes on to
            // makeLastString below.
            int searchIndexLast = paint.breakText(tempString, true, maxwidth - endLength, null);
            if (tempString.length() == searchIndexLast) {// 为最后一个
            } else {// 若为m³
                String lastStr = tempString.substring(0, searchIndexLast);
                // If the cut would leave "m" on this line and "³" on the next, the "m" is dropped
                // as well.
                if (!EmptyUtils.isEmptyString(lastStr) && "m".equals(lastStr.substring(lastStr.length() - 1)) && "³".equals(tempString.substring(lastStr.length(), lastStr.length() + 1))) {
                    lastString = makeLastString(lastStr.substring(0, lastStr.length() - 1).trim());
                    return lastString.trim();
                }
            }

            lastString = makeLastString(tempString.substring(0, searchIndexLast).trim());
        } catch (Exception e) {
            // On failure, the input is returned trimmed.
            Logger2.log("ArticleDataUtils getLastString:" + e.toString());
        }
        return lastString.trim();
    }


    public static boolean isEnglishWord(String str) {
        // Only letters and apostrophes across the whole string count, so a pair like "o " fails
        // because of the space.
        Pattern pattern = Pattern.compile("^[A-Za-z'’]+$");
        return pattern.matcher(str).matches();
    }

    public static boolean isNumeric(String str) {
        // Only digits and dots count, so a pair like "3." is numeric and a break between its
        // characters is avoided.
        Pattern pattern = Pattern.compile("^[0-9.]+$");
        return pattern.matcher(str).matches();
    }


    /**
     * 是否全为空白字符
     */
    public static boolean isWhitespace(String str) {
        // True for one or more whitespace characters and nothing else; an empty string is false.
        Pattern pattern = Pattern.compile("\\s+");
        return pattern.matcher(str).matches();
    }

    /**
     * 如果结尾有”—…“，省略
     */
    public static String makeLastString(String str) {
        if (EmptyUtils.isEmptyString(str)) {
            return str;
        }
        String returnString = str;
        try {
            // Scans from the end past characters that isEllipsisOrDot accepts and keeps everything
            // up to the first other character; for example, "abc.. " becomes "abc". If every
            // character is one of those, the string is returned whole.
            for (int index = str.length() - 1; index >= 0; index--) {
                // 若为——，倒退
                String st1 = str.substring(index, index + 1);
                if (isEllipsisOrDot(st1)) {// 上一个
                    if (index == 0) {
                        returnString = str;
                        break;
                    }
                } else {
                    returnString = str.substring(0, index + 1);
                    break;
                }
            }
        } catch (Exception e) {
            Logger2.log("ArticleDataUtils makeLastString:" + e.toString());
        }

        return returnString;
    }
}
