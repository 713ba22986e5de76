/*
 * Shows and hides the soft keyboard through the input method service of the application from
 * AppContext, so callers pass only a view or an EditText. Both methods return at once on null and
 * print and swallow any exception.
 */
package app.base.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    public static void hideSoftInput(View view) {
        if(view == null) return;
        try {
            InputMethodManager imm = (InputMethodManager)(AppContext.getApplication()).getSystemService(Context.INPUT_METHOD_SERVICE);
            // The view's window token tells the service which window's input to close. Flag 0
            // means the hide is not limited to implicitly shown input.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void showSoftInput(EditText et) {
        if(et == null) return;
        try {
            // The field is made focusable and given focus first because the input method attaches
            // only to the focused view.
            et.setFocusable(true);
            et.setFocusableInTouchMode(true);
            et.requestFocus();
            InputMethodManager imm = (InputMethodManager)(AppContext.getApplication()).getSystemService(Context.INPUT_METHOD_SERVICE);
            // If the direct request is refused, a forced toggle is tried instead.
            if(!imm.showSoftInput(et, InputMethodManager.SHOW_FORCED)) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
