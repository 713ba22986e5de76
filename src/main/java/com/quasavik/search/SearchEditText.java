/*
 * Search box edit text that cleans clipboard text on paste. Before the normal context-menu
 * handling runs, a paste replaces the text of the first clipboard item with the same text minus
 * HTML tags, so the field receives the stripped version. Every other menu id passes straight to
 * the base.
 */
package com.quasavik.search;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.HtmlUtil;

import app.support.util.Logger2;

public class SearchEditText extends AppCompatEditText {
    private final Context context;

    public SearchEditText(@NonNull Context context) {
        this(context, null);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        try {
            // The clipboard service is fetched for every menu action, but only paste uses it.
            ClipboardManager clipMan = (ClipboardManager) context.getApplicationContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (id == android.R.id.paste) {
                ClipData clipData = clipMan.getPrimaryClip();
                if (clipData != null && clipData.getItemCount() > 0) {
                    final ClipData.Item item = clipData.getItemAt(0);
                    if (item != null) {
                        CharSequence text = item.getText();
                        if (text != null) {
                            String newText = HtmlUtil.stripHtmlTags(text.toString());
                            if (newText != null) {
                                // This rewrites the system clipboard itself, so the stripped text
                                // stays there after the paste.
                                clipMan.setText(newText);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any error is logged and the base handling still runs, so the paste goes ahead with
            // whatever the clipboard holds.
            Logger2.log("SearchEditText onTextContextMenuItem() onError: " + e);
        }

        return super.onTextContextMenuItem(id);
    }

    public SearchEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }
}
