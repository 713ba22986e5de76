/*
 * Builds the about screen once its layout has inflated. It wires the title bar's back action,
 * shows the app version, makes two policy links and the website line open pages, and indents the
 * first line of each info paragraph by a measured text width. Taps arrive in onClick, which tells
 * views apart by id. For logo taps it keeps a time and a counter across calls, so a quick run of
 * taps reveals the channel name. Back and link navigation both go through the static
 * RootView.mainView, so that object must be non-null when these handlers fire.
 */
package com.quasavik.setting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talvotia.title.TitleBaseView;
import com.quasavik.core.RootView;
import com.quasavik.finance.R;

import app.base.util.DialogManager;
import app.util.ChannelUtils;
import app.util.CipherUtil;
import app.support.util.Logger2;
import app.support.util.ScreenUtils;

/**
 * Acts as its own title-bar and click listener, so every tap it handles lands in onTitleClick or
 * onClick below.
 */
public class AboutUsView extends LinearLayout implements TitleBaseView.OnTitleClickListener, View.OnClickListener {
    /**
     * Time of the previous logo tap in milliseconds. It starts at 0, so the first tap always
     * counts as slow and resets the counter.
     */
    private long lastClickTime;
    /**
     * Number of quick logo taps after the first in the current run. Reaching 4 means five taps in
     * a row, each under 400 ms after the one before.
     */
    private int clickCount;

    public AboutUsView(Context context) {
        this(context, null);
    }

    public AboutUsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AboutUsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AboutUsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Top padding equals the status bar height, which pushes the content below the status bar.
        setPadding(0, ScreenUtils.getStatusBarHeight(getContext()), 0, 0);
        // Runs here rather than in a constructor because the child views exist only after
        // inflation. Every lookup is null-checked, so a layout without a given id just skips that
        // part.
        initViews();
    }

    private void initViews() {
        TitleBaseView titleBaseView = findViewById(R.id.title_root);
        if (titleBaseView != null) {
            titleBaseView.setOnTitleClickListener(this);
        }
        ImageView ivLeft = findViewById(R.id.title_left);
        if (ivLeft != null) {
            ivLeft.setImageResource(R.drawable.btn_back);
        }
        TextView textViewVersion = findViewById(R.id.version_tv);
        if (textViewVersion != null) {
            // Joins the version label with getVersionName(). When the package cannot be read, that
            // returns an empty string and only the label shows.
            textViewVersion.setText(getContext().getResources().getText(R.string.version) + getVersionName());
        }
        TextView tvMiddle = findViewById(R.id.title_middle);
        if (tvMiddle != null) {
            tvMiddle.setText(R.string.about_us);
        }
        TextView privacyPolicyTextView = findViewById(R.id.privacy_policy_tv);
        if (privacyPolicyTextView != null) {
            privacyPolicyTextView.setOnClickListener(this);
        }
        TextView registerPolicyTextView = findViewById(R.id.register_policy_tv);
        if (registerPolicyTextView != null) {
            registerPolicyTextView.setOnClickListener(this);
        }
        ImageView logoPolicyView = findViewById(R.id.logo_policy_iv);
        if (logoPolicyView != null) {
            logoPolicyView.setOnClickListener(this);
        }
        // Indent the first line of each paragraph by the width of two characters
        TextView descriptionTextView = findViewById(R.id.content_description);
        if (descriptionTextView != null) {
            SpannableString spannableString = new SpannableString(descriptionTextView.getText());
            // getDesiredWidth gives the unwrapped pixel width of the sample in this view's own
            // paint, so the indent follows the view's text size. The span indents each paragraph's
            // first line by that width and its later lines by 0.
            int textW = (int) StaticLayout.getDesiredWidth("啊阿", descriptionTextView.getPaint());
            LeadingMarginSpan.Standard leadingMarginSpan = new LeadingMarginSpan.Standard(textW, 0);
            spannableString.setSpan(leadingMarginSpan, 0, spannableString.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            descriptionTextView.setText(spannableString);
        }
        // Same two-character first-line indent as the description.
        TextView officialWebsitePrefixTextView = findViewById(R.id.content_official_website_prefix);
        if (officialWebsitePrefixTextView != null) {
            SpannableString spannableString = new SpannableString(officialWebsitePrefixTextView.getText());
            int textW = (int) StaticLayout.getDesiredWidth("啊阿", officialWebsitePrefixTextView.getPaint());
            officialWebsitePrefixTextView.setOnClickListener(v -> {
            });
            LeadingMarginSpan.Standard leadingMarginSpan = new LeadingMarginSpan.Standard(textW, 0);
            spannableString.setSpan(leadingMarginSpan, 0, spannableString.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            officialWebsitePrefixTextView.setText(spannableString);
        }
        TextView officialWebsiteTextView = findViewById(R.id.content_official_website);
        if (officialWebsiteTextView != null) {
            SpannableString spannableString = new SpannableString(officialWebsiteTextView.getText());
            // The text is captured before the span replaces it and is turned into a string at tap
            // time, so the page opened is whatever text the layout supplied.
            final CharSequence url = officialWebsiteTextView.getText();
            officialWebsiteTextView.setOnClickListener(v -> {
                RootView.mainView.openUrl(3, url.toString());
            });
            // This sample is seven characters long, so this line's first-line indent is wider than
            // the two-character indent the other paragraphs use.
            int textW = (int) StaticLayout.getDesiredWidth("啊阿官方网站：", officialWebsiteTextView.getPaint());
            LeadingMarginSpan.Standard leadingMarginSpan = new LeadingMarginSpan.Standard(textW, 0);
            spannableString.setSpan(leadingMarginSpan, 0, spannableString.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            officialWebsiteTextView.setText(spannableString);
        }
        // The contact, operating entity, phone and email blocks below repeat the same
        // two-character first-line indent.
        TextView contactTextView = findViewById(R.id.content_contact_us);
        if (contactTextView != null) {
            SpannableString spannableString = new SpannableString(contactTextView.getText());
            int textW = (int) StaticLayout.getDesiredWidth("啊阿", contactTextView.getPaint());
            LeadingMarginSpan.Standard leadingMarginSpan = new LeadingMarginSpan.Standard(textW, 0);
            spannableString.setSpan(leadingMarginSpan, 0, spannableString.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            contactTextView.setText(spannableString);
        }
        TextView entityTextView = findViewById(R.id.content_operating_entity);
        if (entityTextView != null) {
            SpannableString spannableString = new SpannableString(entityTextView.getText());
            int textW = (int) StaticLayout.getDesiredWidth("啊阿", entityTextView.getPaint());
            LeadingMarginSpan.Standard leadingMarginSpan = new LeadingMarginSpan.Standard(textW, 0);
            spannableString.setSpan(leadingMarginSpan, 0, spannableString.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            entityTextView.setText(spannableString);
        }
        TextView phoneTextView = findViewById(R.id.content_reporting_phone_number);
        if (phoneTextView != null) {
            SpannableString spannableString = new SpannableString(phoneTextView.getText());
            int textW = (int) StaticLayout.getDesiredWidth("啊阿", phoneTextView.getPaint());
            LeadingMarginSpan.Standard leadingMarginSpan = new LeadingMarginSpan.Standard(textW, 0);
            spannableString.setSpan(leadingMarginSpan, 0, spannableString.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            phoneTextView.setText(spannableString);
        }
        TextView emailTextView = findViewById(R.id.content_reporting_email);
        if (emailTextView != null) {
            SpannableString spannableString = new SpannableString(emailTextView.getText());
            int textW = (int) StaticLayout.getDesiredWidth("啊阿", emailTextView.getPaint());
            LeadingMarginSpan.Standard leadingMarginSpan = new LeadingMarginSpan.Standard(textW, 0);
            spannableString.setSpan(leadingMarginSpan, 0, spannableString.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            emailTextView.setText(spannableString);
        }
    }

    /**
     * The value passed to openUrl is a hex string run through CipherUtil.encrypt. The register
     * policy below follows the same pattern with its own string.
     */
    private void openPrivacyPolicy() {
        RootView.mainView.openUrl(3, CipherUtil.encrypt("52637758656263931E46D6526615AC4FBFC219224CEA11F3DDCB1551610A1961600F23534390260A535BDCAC33C1EB2D3DD7D5B88F87C3A15F477474A5CF0CD6E14AF2A1FBC9B86B5E0B38370883FFA4A"));
    }

    private void openRegisterPolicy() {
        RootView.mainView.openUrl(3, CipherUtil.encrypt("37577234883537961B85522B9F11E7DECA108569ADFB3013951CF73D3048F0DC40FAD8593BCB1C68AE9B63B0B95D24E88E5469DE540C04E85686158769B2C5CD620C098246105401C14A2F847DA53BD89"));
    }

    /**
     * Looks up this app's own package in the PackageManager and returns its versionName. A missing
     * package is logged, and it yields an empty string just as a null PackageInfo does.
     */
    public String getVersionName() {
        try {
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 1);
            if (packageInfo != null) {
                String result = packageInfo.versionName;
                return result;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.log("getVersionName()=" + e.toString());
        }
        return "";
    }

    /**
     * Title ids 1 and 4 both go back one page; any other id is ignored.
     */
    @Override
    public void onTitleClick(int id) {
        switch (id) {
            case 1:
            case 4:
                RootView.mainView.goBack(0);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the two policy links and the logo, so views are told apart by their
        // ids.
        if (v != null) {
            if (v.getId() == R.id.privacy_policy_tv) {
                openPrivacyPolicy();
            } else if (v.getId() == R.id.register_policy_tv) {
                openRegisterPolicy();
            } else if (v.getId() == R.id.logo_policy_iv) {
                // Five quick taps on the logo show the channel dialog
                long curTime = System.currentTimeMillis();
                // Example: taps at 1000, 1300, 1600, 1900 and 2200 ms give counts 0, 1, 2, 3 and
                // 4, and the dialog shows on the fifth tap. A gap of 400 ms or more sets the count
                // back to 0.
                if (Math.abs(curTime - lastClickTime) < 400) {
                    clickCount++;
                } else {
                    clickCount = 0;
                }
                lastClickTime = curTime;
                // The check is for equality, so quick taps past the fifth raise the count to 5 and
                // beyond without showing the dialog again until a slow tap resets it.
                if (clickCount == 4) {
                    DialogManager.showDialogWithStringFlags(getContext(), "Channel", "Channel:[" + ChannelUtils.getChannel() + "]\n", null, "Sure", false, null);
                }
            }
        }
    }
}
