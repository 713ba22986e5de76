/*
 * Image model with link, image URL, titles and pixel size; the ratio constants hold 3:2 and 16:9
 * as strings.
 */
package app.model;

public class Thumbnail extends Item {

    public static final String RATIO_3_2 = "3:2";
    public static final String RATIO_16_9 = "16:9";

    public String link;
    public String imageUrl;
    public String title;
    public String subtitle;
    public int width;
    public int height;
}
