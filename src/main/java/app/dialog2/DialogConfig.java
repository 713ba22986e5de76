/*
 * Dialog settings that add a title, content text, two button labels, and title and content colors
 * to the base fields, all preset.
 */
package app.dialog2;

import ui.res.ColorRes;

public class DialogConfig extends BaseConfig {
    // Title在顶部，可以为空值
    public String title = "Title";

    // Content在中间，可以为空值
    public String content = "Content";

    // 左边按钮的Text
    public String cancelText = "Cancel";

    // 右边按钮的Text
    public String confirmText = "Confirm";

    // 标题的颜色
    public int titleColor = ColorRes.colorRed;

    // 内容的颜色
    public int contentColor = ColorRes.colorLightBlue;
}
