package app.base;

/**
 * Binding variable and property ids of the base module's bindings, what data binding would
 * generate as BR. 0 (_all) means "every property". RightTextTitleItem notifies 4 when
 * rightTextEnable changes, so that is its id here; bean has the same value as in app.title.BR.
 */
public class BR {
    public static final int _all = 0;

    public static final int bean = 2;

    public static final int rightTextEnable = 4;
}
