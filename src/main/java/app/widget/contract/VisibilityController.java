/*
 * Declares a show and hide pair with no arguments or results.
 */
package app.widget.contract;

public interface VisibilityController {
    public void show();

    public void hide();
}
