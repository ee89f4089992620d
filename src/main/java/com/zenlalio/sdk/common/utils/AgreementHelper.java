/*
 * Turns the agreement and privacy-policy strings into styled, clickable text for a TextView. Each
 * public method builds a SpannableStringBuilder from string resources and attaches an
 * AgreementClickableSpan to each link part. It then sets a transparent highlight and
 * LinkMovementMethod, without which the spans would not receive taps. Tapping a link checks the
 * network first, then opens WebAgreementActivity from the held activity with the span's click
 * type. In the checkbox variant, tapping the leading text toggles the checkbox instead of opening
 * a page.
 */
package com.zenlalio.sdk.common.utils;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenlalio.account.utils.Logger;
import com.zenlalio.account.utils.NetworkHelper;
import com.zenlalio.account.utils.ToastUtils;
import com.zenlalio.account.utils.UIUtils;
import com.zenlalio.account.view.agreement.WebAgreementActivity;

import java.util.ArrayList;
import java.util.List;

public class AgreementHelper {

    /**
     * Needed by every AgreementClickableSpan, because the span starts WebAgreementActivity from
     * it.
     */
    private final Activity activity;

    public AgreementHelper(Activity activity) {
        this.activity = activity;
    }

    // 构建协议文本
    private SpannableStringBuilder buildAgreementText(final List<AgreementItem> agree,
                                                      final CheckBox checkBox) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // One toggle span is shared, and it is attached only to the first item's leading text, so
        // only that text flips the checkbox.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                checkBox.setChecked(!checkBox.isChecked());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(UIUtils.getColor(ColorIds.colorTextColorBlack200));
                ds.setUnderlineText(false);
            }
        };
        for (AgreementItem item : agree) {
            String startText = item.getText();
            String policyText = item.getLinkText();
            int clickType = item.getClickType();
            builder.append(startText);
            // indexOf compares with equals, which AgreementItem does not override, so this matches
            // the first item by identity. Offset 0 is only correct because the builder is still
            // empty at that point, apart from the first leading text.
            if (agree.indexOf(item) == 0) {
                // 开头文本点击切换勾选状态
                builder.setSpan(clickableSpan, 0, startText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // start is taken after the plain text is appended, so the link span covers only the
            // link text. For example, a 4-character leading text followed by a 6-character link
            // gives the span [4, 10).
            int start = builder.length();
            builder.append(policyText);
            builder.setSpan(
                    new AgreementClickableSpan(clickType),
                    start,
                    builder.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            );
        }
        return builder;
    }

    /**
     * 显示协议政策文本
     *
     * @param textView 文本
     */
    public void showAgreementText(TextView textView) {
        String startText = UIUtils.getString(StringIds.stringBindCardNoticeStart);
        String policyText = UIUtils.getString(StringIds.stringBindCardNoticePolicy);
        String endText = UIUtils.getString(StringIds.stringBindCardNoticeEnd);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(startText);
        int start = builder.length();
        builder.append(policyText);
        // With SPAN_INCLUSIVE_EXCLUSIVE the span does not grow when text is appended at its end,
        // so the end text appended next stays unclickable.
        builder.setSpan(new AgreementClickableSpan(3000), start, builder.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(endText);
        textView.setText(builder);
        // 去除点击控件后的背景色
        textView.setHighlightColor(UIUtils.getColor(android.R.color.transparent));
        // 设置后链接可以点击
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 显示勾选协议文本
     *
     * @param textView 协议文本
     * @param checkBox 选择按钮
     */
    public void showAgreementWithCheckBox(TextView textView, final CheckBox checkBox) {
        String startText = UIUtils.getString(StringIds.stringLoginAgree);
        String agreementText = UIUtils.getString(StringIds.stringAgreement);
        String policyText = UIUtils.getString(StringIds.stringPolicy);
        List<AgreementItem> agree = new ArrayList<>();
        // The constructor order is (linkText, clickType, text), so the leading plain text is the
        // third argument.
        AgreementItem item1 = new AgreementItem(agreementText, 1000, startText);
        // The separator becomes the second item's leading text. It gets no toggle span because
        // only index 0 receives one, so the result reads leading text, agreement link, separator,
        // policy link.
        AgreementItem item2 = new AgreementItem(policyText, 2000, "、");
        agree.add(item1);
        agree.add(item2);
        textView.setText(buildAgreementText(agree, checkBox));
        // 去除点击控件后的背景色
        textView.setHighlightColor(UIUtils.getColor(android.R.color.transparent));
        // 设置后链接可以点击
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Non-static, so onClick can reach the enclosing helper's activity. The click type is passed
     * through unchanged to WebAgreementActivity.start.
     */
    class AgreementClickableSpan extends ClickableSpan {

        private final int clickType;

        public AgreementClickableSpan(int clickType) {
            this.clickType = clickType;
        }

        @Override
        public void onClick(View widget) {
            // 网络不可用
            if (!NetworkHelper.getInstance().isNetworkAvailable()) {
                Logger.info("AgreementPolicyHelper", "onClick: 网络不可用");
                // Without a network the page is not opened. The user only sees a toast.
                ToastUtils.showToast(StringIds.stringNetworkUnavailable);
                return;
            }
            Logger.info("AgreementPolicyHelper", "onClick: mClickType=" + clickType);
            WebAgreementActivity.start(activity, clickType);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Links are drawn in blue without underline, which sets them apart from the black
            // toggle text.
            ds.setColor(UIUtils.getColor(ColorIds.colorBlue));
            ds.setUnderlineText(false);
        }
    }

    /**
     * 协议文本项：先显示的普通文本 text，其后为可点击的链接文本 linkText，点击类型为 clickType
     */
    static class AgreementItem {

        private final String linkText;
        private final int clickType;
        private final String text;

        AgreementItem(String linkText, int clickType, String text) {
            this.linkText = linkText;
            this.clickType = clickType;
            this.text = text;
        }

        String getLinkText() {
            return linkText;
        }

        int getClickType() {
            return clickType;
        }

        String getText() {
            return text;
        }
    }

}
