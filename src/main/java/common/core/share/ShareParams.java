package common.core.share;

import app.share.ShareData;

/**
 * The share sheet's name for ShareData: the same plain text for the system chooser, so it can be
 * passed straight to ShareUtil.shareMore(ShareData).
 */
public class ShareParams extends ShareData {
}
