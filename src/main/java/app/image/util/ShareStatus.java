package app.image.util;

public class ShareStatus {
    public static int SCENE_SESSION;
    public static int SCENE_TIMELINE = 1;
    public static int SCENE_FAVORITE = 2;
    public static int SCENE_OTHER = 3;
    // Codes WeiboHelper.authorize reports through CodeCallback.onCode, numbered like its share
    // results (1 complete, 2 failure)
    public static int AUTH_SUCCESS = 1;
    public static int AUTH_FAILURE = 2;
}
