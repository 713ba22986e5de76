/*
 * Document variant carrying a URL string alongside the inherited name.
 */
package app.model;

public class UrlAttachment extends Document {
    public String url;
}
