package app.title;

/**
 * Binding variable and property ids of the title bindings, what data binding would generate as
 * BR. 0 (_all) means "every property". The property ids are the ones the title items pass to
 * notifyPropertyChanged: LeftImageTitleItem and MiddleTextTitleItem notify 1 for leftImageId, so
 * that is its id here. app.base.BR gives the same names the same values.
 */
public class BR {
    public static final int _all = 0;

    public static final int leftImageId = 1;

    public static final int bean = 2;

    public static final int rightImgBean = 3;
}
