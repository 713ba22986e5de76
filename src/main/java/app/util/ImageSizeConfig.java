/*
 * Maps an image slot (0 to 6) to a pixel width chosen for the device's screen, and rewrites image
 * URLs to carry a "_w<width>" suffix. The singleton reads the screen width once, in its
 * constructor, picks one of five width tables, and rounds odd widths up to even. resizeUrl then
 * only substitutes the stored widths into the URL.
 */
package app.util;

import app.base.util.ScreenSize;
import app.support.util.Logger2;
import app.util2.MimeUtils;
import app.util3.EmptyUtils;

public class ImageSizeConfig {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ImageSizeConfig instance;
    private final int imageWidth0;
    private final int imageWidth1;
    private final int imageWidth2;
    private final int imageWidth3;
    private final int imageWidth4;
    private final int imageWidth5;
    private final int imageWidth6;

    private ImageSizeConfig() {
        // Widths are fixed for the life of the process, so a later change in screen width does not
        // affect them. The bands are: above 2560, above 1920, above 1080, above 720, and 720 or
        // below. Example: a width of 1440 falls in the third band, so slot 3 is 1265 rounded up to
        // 1266.
        int phoneWdith = ScreenSize.getScreenWidthPx();
        if (phoneWdith > 2560) { //4k
            imageWidth0 = roundUpToEven(1184);
            imageWidth1 = roundUpToEven(2960);
            imageWidth2 = roundUpToEven(2960);
            imageWidth3 = roundUpToEven(1951);
            imageWidth4 = roundUpToEven(1655);
            imageWidth5 = roundUpToEven(740);
            imageWidth6 = roundUpToEven(1480);
        } else if (phoneWdith > 1920) {
            imageWidth0 = roundUpToEven(1023);
            imageWidth1 = roundUpToEven(2559);
            imageWidth2 = roundUpToEven(2559);
            imageWidth3 = roundUpToEven(1687);
            imageWidth4 = roundUpToEven(1431);
            imageWidth5 = roundUpToEven(639);
            imageWidth6 = roundUpToEven(1279);
        } else if (phoneWdith > 1080) {
            imageWidth0 = roundUpToEven(768);
            imageWidth1 = roundUpToEven(1920);
            imageWidth2 = roundUpToEven(1920);
            imageWidth3 = roundUpToEven(1265);
            imageWidth4 = roundUpToEven(1073);
            imageWidth5 = roundUpToEven(480);
            imageWidth6 = roundUpToEven(960);
        } else if (phoneWdith > 720) {
            // Every value in this band is already even, so no rounding is applied.
            imageWidth0 = 432;
            imageWidth1 = 1080;
            imageWidth2 = 1080;
            imageWidth3 = 712;
            imageWidth4 = 604;
            imageWidth5 = 270;
            imageWidth6 = 540;
        } else {
            imageWidth0 = roundUpToEven(288);
            imageWidth1 = roundUpToEven(720);
            imageWidth2 = roundUpToEven(720);
            imageWidth3 = roundUpToEven(474);
            imageWidth4 = roundUpToEven(402);
            imageWidth5 = roundUpToEven(180);
            imageWidth6 = roundUpToEven(360);
        }
    }

    public static ImageSizeConfig getInstance() {
        if (instance == null) {
            synchronized (ImageSizeConfig.class) {
                if (instance == null) {
                    instance = new ImageSizeConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Example: "img/a_m.jpg" with type 3 on a 1080-pixel screen gives key "img/a_m", then "img/a"
     * after dropping "_m", and finally "img/a_w712.jpg". GIFs, URLs with no extension, and types
     * outside 0–6 return the URL unchanged, as does any exception.
     */
    public String resizeUrl(String url, int type) {
        try {
            if (!EmptyUtils.isEmptyString(url)) {
                String ext = MimeUtils.getExtensionFromUrl(url);
                if (!EmptyUtils.isEmptyString(ext)) {
                    if (!"gif".equalsIgnoreCase(ext)) {
                        // Removes the extension and its dot, which assumes the URL ends with "." +
                        // ext.
                        String key = url.substring(0, url.length() - ext.length() - 1);
                        if (key.endsWith("_m")) {
                            key = key.substring(0, key.length() - 2);
                        }

                        ext = "." + ext;

                        switch (type) {
                            case 0:
                                url = key + "_w" + imageWidth0 + ext;
                                break;
                            case 1:
                                url = key + "_w" + imageWidth1 + ext;
                                break;
                            case 2:
                                url = key + "_w" + imageWidth2 + ext;
                                break;
                            case 3:
                                url = key + "_w" + imageWidth3 + ext;
                                break;
                            case 4:
                                url = key + "_w" + imageWidth4 + ext;
                                break;
                            case 5:
                                url = key + "_w" + imageWidth5 + ext;
                                break;
                            case 6:
                                url = key + "_w" + imageWidth6 + ext;
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.log("ImgUtil handleUrl error == " + e.toString());
        }

        return url;
    }

    /**
     * Odd values go up by one: 1951 becomes 1952, while 1184 stays 1184.
     */
    private int roundUpToEven(int value) {
        if((value & 1) != 0) {
            return value + 1;
        } else {
            return value;
        }
    }

}
