/*
 * Base model with a single public name field, extended by several model types.
 */
package app.model;

public class Item {

    public String name;
}
