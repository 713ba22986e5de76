/*
 * Plain holder of string attributes and an enabled flag, stored by DataFactory.initialize.
 */
package app.model;

public class Settings2 {

    public String link;
    public String key;
    public String value;
    public String label;
    public String icon;
    public String color;

    public boolean enabled;
}
