package app.share;

/**
 * Content for the system "share to" chooser (ShareUtil.shareMore): only plain text is sent.
 */
public class ShareData {
    // The text put into Intent.EXTRA_TEXT
    public String text;

    public ShareData() {
    }
}
