/*
 * Item describing media by type, title, URL and an integer duration, with AUDIO and VIDEO kind
 * constants.
 */
package app.model;

public class MediaItem extends Item {

    public static final String KIND_AUDIO = "AUDIO", KIND_VIDEO = "VIDEO";
    public static final String PLACEHOLDER_A = "", PLACEHOLDER_B = "";

    public String type;
    public String title;
    public String url;
    public int duration;
}
