package app.image.util;

public class ShareStatus {
    public static int SCENE_SESSION;
    public static int SCENE_TIMELINE = 1;
    public static int SCENE_FAVORITE = 2;
    public static int SCENE_OTHER = 3;
}
