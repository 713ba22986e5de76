/*
 * Base type with a public name, extended by file and URL attachments.
 */
package app.model;

public class Document {
    public String name;
}
