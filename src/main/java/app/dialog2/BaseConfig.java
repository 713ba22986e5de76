package app.dialog2;

import java.util.UUID;

public class BaseConfig {
    // 要显示的图标
    public int iconRes = 0; // no icon

    // Dialog之外的可点击区域，点击后是否关闭窗口
    public boolean cancelable = true;

    // the text message
    public String message = "";

    /**
     * Each instance gets its own random tag unless one is assigned.
     */
    public String tag = UUID.randomUUID().toString();
}
