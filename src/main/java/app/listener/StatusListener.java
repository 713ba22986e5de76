/*
 * Subtype of CodeListener that declares no methods of its own.
 */
package app.listener;

public interface StatusListener extends CodeListener {
}
