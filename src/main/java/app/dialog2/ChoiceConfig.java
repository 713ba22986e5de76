package app.dialog2;

public class ChoiceConfig extends DialogConfig {
    // the choice items.
    public String[] items;

    // the initiate selectedIndex.
    public int selectedIndex;

    public ChoiceConfig() {
        super();
        // Drops the inherited "Content" default; a choice dialog carries items instead of body
        // text.
        content = null;
    }
}
