package base.app.page.callback;

/**
 * What the page stack needs from its host activity: when back is pressed on the bottom page the
 * stack asks the host to exit.
 */
public interface ActivityCallback {

    void exit();

}
