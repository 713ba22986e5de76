package app.support.util;

/**
 * The same checks as app.util3.EmptyUtils (isEmptyMap, isEmptyString, ...), reachable under this
 * package's name.
 */
public class EmptyUtils extends app.util3.EmptyUtils {
}
