// Stand-in for the agoo push core bundled with Umeng push (class org.android.agoo.common.AgooConstants),
// which is not served here. Only the constant the app uses.
package org.android.agoo.common;

public class AgooConstants {

    /** Intent extra holding the message JSON of a vendor-channel click. */
    public static final String MESSAGE_BODY = "body";
}
