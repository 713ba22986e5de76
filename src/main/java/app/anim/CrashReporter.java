/*
 * Shows crash text in a modal alert dialog. showCrash wraps the text in a message with what 0 and
 * hands it to the MainHandler built with this reporter as its callback. handleMessage then
 * receives that message, builds the dialog, and wires its Copy button to setClipboard so the same
 * text lands on the system clipboard.
 */
package app.anim;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import app.util2.MainHandler;

import androidx.annotation.NonNull;

public class CrashReporter implements Handler.Callback {
    private Context context;
    private MainHandler handler;

    public CrashReporter(Context context) {
        this.context = context;
        // Passing this object as the callback is what routes posted messages back into
        // handleMessage.
        this.handler = new MainHandler(this);
    }

    private void setClipboard(String str) {
        ClipboardManager clipboardManager = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            // The text is stored as plain text with no label; the null check covers a context that
            // yields no clipboard service.
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, "" + str));
        }
    }

    public void showCrash(String str) {
        if (this.handler != null) {
            Message message = new Message();
            // What 0 is the only code handleMessage acts on; any other value is consumed without
            // effect.
            message.what = 0;
            message.obj = str;
            this.handler.postMessage(message);
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message message) {
        final String str;
        if (message.what == 0) {
            try {
                if (message.obj != null) {
                    str = message.obj.toString();
                } else {
                    str = null;
                }
                // A message with a null object produces no dialog.
                if (str != null) {
                    AlertDialog.Builder positiveButton;
                    // From API 21 the Material alert theme is applied explicitly; older devices
                    // get the context's default dialog theme.
                    if (Build.VERSION.SDK_INT >= 21) {
                        positiveButton = new AlertDialog.Builder(this.context, android.R.style.Theme_Material_Dialog_Alert);
                    } else {
                        positiveButton = new AlertDialog.Builder(this.context);
                    }
                    // Confirm only closes the dialog and Copy copies before closing; because it is
                    // not cancelable, back presses and outside taps leave it open.
                    positiveButton
                            .setTitle("Crash")
                            .setMessage(str)
                            .setPositiveButton("Confirm", null)
                            .setNegativeButton("Copy", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    CrashReporter.this.setClipboard(str);
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setCancelable(false)
                            .show();
                }
            } catch (Exception e) {
                // Any failure while building or showing the dialog is printed and swallowed, so
                // reporting a crash never throws out of the handler.
                e.printStackTrace();
            }
        }
        return true;
    }
}
