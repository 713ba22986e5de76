/*
 * Document variant carrying a java.io.File alongside the inherited name.
 */
package app.model;

import java.io.File;

public class FileAttachment extends Document {
    public File file;
}
