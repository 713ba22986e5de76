/*
 * Turns an inflated privacy-policy layout into a consent prompt. After inflation it finds the
 * content, agree and exit views by id. It styles two fixed phrases in the content text as colored,
 * un-underlined links. Every tap is routed to one PrivacyPolicyListener: link taps go through the
 * ClickableSpan built in addLinkSpan, and button taps go through onClick. Both forward only once a
 * listener has been set via setOnPrivacyPolicyClickListener, so taps before that are silently
 * dropped.
 */
package com.quasavik.article;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quasavik.finance.R;

import app.support.util.Logger2;
import app.util3.EmptyUtils;

public class PrivacyPolicyView extends LinearLayout implements View.OnClickListener {
    /**
     * Read at click time rather than bind time, so a listener set after inflation still receives
     * taps from spans and buttons that are already installed.
     */
    private PrivacyPolicyListener listener;

    public interface PrivacyPolicyListener {
        void onClickAgree();

        void onClickExit();

        void onClickPrivacy();

        void onClickUserAgreement();
    }

    public PrivacyPolicyView(Context context) {
        super(context);
    }

    public PrivacyPolicyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivacyPolicyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PrivacyPolicyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initView runs here because the child views looked up by id exist only once inflation has
        // finished.
        initView();
    }

    /**
     * Covers the range from start up to but not including end with a click span and a color span.
     * A negative start means lastIndexOf did not find the phrase, so nothing is styled. The target
     * string decides which listener callback the span fires.
     */
    private void addLinkSpan(final SpannableString spannableString, final String target, final int start, final int end) {
        if (start >= 0) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (listener != null) {
                        // Only an exact match of the first phrase goes to onClickPrivacy; any
                        // other target, including the second phrase, goes to onClickUserAgreement.
                        if ("\u9690\u79c1\u653f\u7b56".equals(target)) {
                            listener.onClickPrivacy();
                        } else {
                            listener.onClickUserAgreement();
                        }
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Clears the underline that ClickableSpan draws by default; the link color
                    // comes from the separate ForegroundColorSpan.
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color336998)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void initView() {
        try {
            TextView mTv_privacy_content = (TextView) findViewById(R.id.privacypolicy_content);
            if ((mTv_privacy_content) != null) {
                // A highlight color of 0 is fully transparent, so a tapped link shows no
                // background flash.
                mTv_privacy_content.setHighlightColor(0);
                String privacyPolicy = getContext().getString(R.string.privacypolicy_content);
                if (!EmptyUtils.isEmptyString(privacyPolicy)) {
                    String title = "\u9690\u79c1\u653f\u7b56";
                    // lastIndexOf links only the final occurrence of the phrase. If it starts at
                    // index 10, the span runs from 10 up to but not including 10 plus the phrase
                    // length.
                    int starIndex = privacyPolicy.lastIndexOf(title);
                    SpannableString styledText = new SpannableString(privacyPolicy);
                    addLinkSpan(styledText, title, starIndex, starIndex + title.length());

                    String title2 = "\u7528\u6237\u534f\u8bae";
                    int starIndex2= privacyPolicy.lastIndexOf(title2);
                    addLinkSpan(styledText, title2, starIndex2, starIndex2 + title2.length());

                    // LinkMovementMethod is what delivers taps to ClickableSpan; without it the
                    // spans would draw but never call onClick.
                    mTv_privacy_content.setMovementMethod(LinkMovementMethod.getInstance());
                    mTv_privacy_content.setText(styledText);
                }
            }
            TextView mTv_privacy_agree = (TextView) findViewById(R.id.privacypolicy_agree);
            if ((mTv_privacy_agree) != null) {
                mTv_privacy_agree.setOnClickListener(this);
            }
            TextView mTv_privacy_exit = (TextView) findViewById(R.id.privacypolicy_exit);
            if ((mTv_privacy_exit) != null) {
                mTv_privacy_exit.setOnClickListener(this);
            }
        } catch (Exception e) {

            // Any failure during setup is logged and swallowed, so the view still shows but may
            // lack links or button handlers.
            Logger2.log("PrivacyPolicyView initView error == " + e.toString());
        }
    }

    public void setOnPrivacyPolicyClickListener(PrivacyPolicyListener onPrivacyPolicyClickListener) {
        listener = onPrivacyPolicyClickListener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // This class only listens to the agree and exit buttons, so anything other than agree
            // reaches onClickExit.
            if (v.getId() == R.id.privacypolicy_agree) {
                listener.onClickAgree();
            } else {
                listener.onClickExit();
            }
        }
    }
}
