/*
 * Shows a cached notice in a dialog. initData reads the notice from the shared cache repository.
 * initViews then fills the title, the HTML body and the close button from it, or dismisses at once
 * when no notice was cached. onStart stamps startTime and onDismiss reads it to decide whether an
 * exposure event is reported. Tapping close reports a click event with the notice id before
 * dismissing, and show adds the fragment through a transaction that tolerates saved state.
 */
package com.zenlalio.account.view.notice;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.zenlalio.account.common.base.BaseDialogFragment;
import com.zenlalio.account.common.statistics.FullStatisticsManager;
import com.zenlalio.account.data.dto.notice.NoticeDto;
import com.zenlalio.account.utils.Logger;
import com.zenlalio.account.utils.ViewClickHookUtils;
import com.zenlalio.sdk.common.utils.CacheDataRepositoryImpl;
import com.zenlalio.sdk.common.utils.LayoutIds;
import com.zenlalio.sdk.common.utils.NoticeIds;
import com.zenlalio.sdk.common.utils.StyleIds;
import com.zenlalio.sdk.statistics.StatisticsStrategy;

import java.util.HashMap;

public class NoticeDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Read from the cache in initData; initViews relies on it and treats null as nothing to show.
     */
    private NoticeDto notice;
    /**
     * Wall-clock milliseconds of the latest onStart; onDismiss compares it with the dismiss time.
     */
    private long startTime;

    public static NoticeDialogFragment newInstance() {
        return new NoticeDialogFragment();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.layoutDialogNotice;
    }

    @Override
    public void initViews(View view) {
        // A null notice dismisses before any view is touched, so no view lookup below runs without
        // data.
        if (notice == null) {
            Logger.info("NoticeDialog", "initView: notice is empty dismiss dialog");
            this.dismissAllowingStateLoss();
            return;
        }
        TextView titleView = view.findViewById(NoticeIds.noticeTitleView);
        titleView.setText(notice.getTitle());
        WebView contentView = view.findViewById(NoticeIds.noticeContentView);
        // The HTML body is loaded as inline data with about:blank as base URL, so relative links
        // in the content have no site to resolve against.
        contentView.loadDataWithBaseURL("about:blank", notice.getContent(), "text/html", "utf-8", null);
        Button closeButton = view.findViewById(NoticeIds.noticeCloseButton);
        // A notice that is not closeable gets no visible close button; the listener is still
        // attached, but a gone view takes no taps.
        closeButton.setVisibility(notice.getCloseable() ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(this);
        ViewClickHookUtils.HookViewClick(closeButton);
    }

    @Override
    public void initData() {
        notice = CacheDataRepositoryImpl.getInstance().getNotice();
        Logger.info("NoticeDialog", "initData: mNotice=" + notice);
    }

    @Override
    public void updateDialogLayout() {
        super.updateDialogLayout();
        // Set after the base call so this animation style is the one left on the window.
        getDialog().getWindow().setWindowAnimations(StyleIds.styleDialogAnimationNone);
    }


    @Override
    public void onClick(View v) {
        Logger.info("NoticeDialog", "onClick: close notice dialog");
        final HashMap<String, String> extParams = new HashMap<>();
        // The notice id is sent as a string so the click event can be matched to the notice that
        // was shown.
        extParams.put("msg_id", String.valueOf(notice.getId()));
        FullStatisticsManager.getInstance().reportClickWidgetEvent("msg_notification_page", "msg", extParams);
        // Allowing state loss lets the close tap dismiss even after the host has saved its state;
        // onDismiss then runs the exposure check.
        this.dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        long endTime = System.currentTimeMillis();
        // The interval is only logged; the exposure decision below is made by StatisticsStrategy
        // from the two timestamps themselves, e.g. startTime 1000 and endTime 4000 log an interval
        // of 3000 ms.
        long interval = endTime - startTime;
        Logger.info("NoticeDialog", "onDismiss: interval=" + interval);
        if (StatisticsStrategy.isNeedExposure(startTime, endTime)) {
            final HashMap<String, String> extParams = new HashMap<>();
            extParams.put("msg_id", String.valueOf(notice.getId()));
            FullStatisticsManager.getInstance().reportExposureWidgetEvent("msg_notification_page", "msg", extParams);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reset on every start, so a dialog started again after the host returns measures only its
        // latest visible stretch.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Replaces the default show so the add is committed with commitAllowingStateLoss, which
        // does not throw if the manager has already saved state and runs the commit later rather
        // than at once.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }
}
