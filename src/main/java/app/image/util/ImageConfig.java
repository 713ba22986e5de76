/*
 * Declares no fields or methods; the class body is empty.
 */
package app.image.util;

public class ImageConfig {
}
