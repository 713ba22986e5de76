/*
 * Empty class with no members, fields or behavior of its own.
 */
package f.c.j.placeholder;

public class ItemPlaceholder {
}
