/*
 * Stand-in for the QQ open SDK's com.tencent.tauth.IUiListener (com.tencent.tauth:qqopensdk, not
 * served): the outcome callbacks of a QQ request, as app.share2.ShareSender implements them.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
