/*
 * Declares no members, so all it offers comes from app.json.JsonHelper.
 */
package app.support.util;

public class AppComponent extends app.json.JsonHelper {
}
