package app.image.util;

/**
 * String checks (isEmpty) for the share helpers; the same as app.sdk.util.StringUtils.
 */
public class StringUtils extends app.sdk.util.StringUtils {
}
