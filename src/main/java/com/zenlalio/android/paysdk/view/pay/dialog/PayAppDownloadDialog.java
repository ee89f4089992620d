/*
 * Dialog that gets a pay app's APK onto the device and launches its installer. initData calls
 * loadAppDetail, which waits 400 ms, reads the AppDetailDto and hands it to setViewData.
 * setViewData builds the cache path, checks any cached APK against the expected MD5, and then
 * either offers Install or shows the download prompt. Confirm either installs the cached file or
 * calls startDownload, whose success callback runs setViewData again so the new file is verified
 * the same way. The downloading flag blocks Cancel and repeat downloads while a transfer runs.
 */
package com.zenlalio.android.paysdk.view.pay.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.android.paysdk.utils.AppDetailManager;
import com.zenlalio.android.paysdk.utils.AppInfoUtils;
import com.zenlalio.android.paysdk.utils.ApkController;
import com.zenlalio.android.paysdk.utils.CommonIdRes;
import com.zenlalio.android.paysdk.utils.DensityUtils;
import com.zenlalio.android.paysdk.utils.DownloadDialogIdRes;
import com.zenlalio.android.paysdk.utils.DownloadPresenter;
import com.zenlalio.android.paysdk.utils.LayoutRes;
import com.zenlalio.android.paysdk.utils.PayLogger;
import com.zenlalio.android.paysdk.utils.StatisticsUtils;
import com.zenlalio.android.paysdk.utils.StringRes;
import com.zenlalio.android.paysdk.utils.StyleRes;
import com.zenlalio.android.paysdk.utils.PayToastUtils;
import com.zenlalio.android.paysdk.view.base.BaseDialogFragment;
import com.zenlalio.android.paysdk.view.pay.CoolPaySDKActivity;
import com.zenlalio.android.paysdk.view.pay.bean.response.download.AppDetailDto;
import com.zenlalio.android.paysdk.widget.NumberProgressBar;

import java.io.File;

/**
 * 支付app下载
 */
public class PayAppDownloadDialog extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = "PayAppDownloadDialog";
    private static final String NAME_FOLDER = "/Coolpay/";
    private static final String NAME_FILE = "coolpay.apk";
    /**
     * Static, so it outlives dialog instances; it is set true only when the installer is launched,
     * and nothing in this class clears it.
     */
    public static boolean installRequested = false;

    public AppDetailDto appDetail;
    public boolean apkExists = false;
    public String cachePath;
    public String apkPath;
    public File apkFile;
    /**
     * Set true in startDownload and set back to false in the success callback; while true, Cancel
     * only shows a toast.
     */
    public boolean downloading = false;
    public DismissListener dismissListener;

    public TextView titleText;
    public TextView hintText;
    public ProgressBar progressBar;
    public TextView loadingText;

    public TextView cancelButton;
    public TextView confirmButton;

    public LinearLayout progressLayout;
    public TextView percentText;
    public NumberProgressBar numberProgressBar;
    public TextView sizeText;

    public PayAppDownloadDialog() {
        // The 300 dp width is converted to pixels. Because setCancelable(false) is set, back
        // presses and outside taps do not close the dialog, so it closes only through the buttons
        // or the error paths.
        super(Gravity.CENTER, DensityUtils.dp2px(300.0F), CoolPaySDKActivity.dialogTheme);
        setAnimationStyle(StyleRes.noDialogAnimationStyle);
        setCancelable(false);
    }

    @Override
    public void initViews(View view) {
        titleText = view.findViewById(DownloadDialogIdRes.tvTitle);

        hintText = view.findViewById(DownloadDialogIdRes.tvHint);
        hintText.setVisibility(View.GONE);

        progressBar = view.findViewById(DownloadDialogIdRes.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        loadingText = view.findViewById(DownloadDialogIdRes.tvLoading);
        loadingText.setVisibility(View.VISIBLE);

        cancelButton = view.findViewById(CommonIdRes.btnCancel);
        cancelButton.setOnClickListener(this);
        confirmButton = view.findViewById(CommonIdRes.btnConfirm);
        confirmButton.setOnClickListener(this);
        // Confirm stays disabled until setViewData or showDownloadPrompt enables it, so it can't
        // be tapped before appDetail is loaded.
        confirmButton.setEnabled(false);

        progressLayout = view.findViewById(DownloadDialogIdRes.layoutProgress);
        progressLayout.setVisibility(View.GONE);
        sizeText = view.findViewById(DownloadDialogIdRes.tvSize);
        percentText = view.findViewById(DownloadDialogIdRes.tvPercent);
        numberProgressBar = view.findViewById(DownloadDialogIdRes.numberProgressBar);
        // A max of 100 matches the 0–100 progress value that onProgress passes to setProgress.
        numberProgressBar.setMax(100);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public static PayAppDownloadDialog newInstance() {
        return new PayAppDownloadDialog();
    }

    @Override
    public String getPageName() {
        return "PayAppDownloadPage";
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.appDownloadDialogLayout;
    }

    @Override
    public void initVariables() {

    }

    @Override
    public void initData() {
        cancelButton.setEnabled(true);

        loadAppDetail();

        initStatistics();
    }

    // 按钮曝光统计及点击统计
    public void initStatistics() {
        StatisticsUtils.trackView(getPageName(), "Cancel_btn");
        StatisticsUtils.trackView(getPageName(), "Confirm_btn");

        registerClickTracking(cancelButton, "Cancel_btn", "");
        registerClickTracking(confirmButton, "Confirm_btn", "");
    }

    public final void loadAppDetail() {
        // 显示进度
        hintText.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(getString(StringRes.loading));
        confirmButton.setEnabled(false);

        // new Handler() binds to the calling thread's looper, so the runnable runs on the thread
        // that called loadAppDetail and touches views there. The isRemoving check skips the update
        // if the dialog is being removed during the 400 ms wait.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRemoving()) return;
                appDetail = AppDetailManager.getInstance().getAppDetail();
                setViewData();
            }
        }, 400);
    }

    /**
     * Validates appDetail and picks the state to show. It also runs after a successful download,
     * so a freshly downloaded file that fails the MD5 check is deleted and the download prompt
     * appears again.
     */
    public final void setViewData() {
        if (appDetail == null) {
            PayLogger.debug(TAG,"[initViewData] is null");
            PayToastUtils.showText(this.getString(StringRes.appInfoError));
            dismiss();
            return;
        }
        if (TextUtils.isEmpty(appDetail.getApkUrl())) {
            PayLogger.debug(TAG,"[initViewData] apkUrl isEmpty");
            PayToastUtils.showText(this.getString(StringRes.appInfoError));
            dismiss();
            return;
        }

        titleText.setText(getString(StringRes.downloadTitle));

        cachePath = AppInfoUtils.getCachePath(getActivity());
        PayLogger.debug(TAG,"setViewData cachePath:" + cachePath);
        // The folder suffix is added only when the path is non-empty; if it is empty, apkPath
        // below becomes the bare file name.
        if (!TextUtils.isEmpty(cachePath)) {
            cachePath = cachePath + NAME_FOLDER;
        }
        File file = new File(cachePath);
        if (!file.exists()) {
            file.mkdirs();
            PayLogger.debug(TAG,"file.mkdirs：" + file.getAbsolutePath());
        }

        // For example, a cachePath of "/c" becomes "/c/Coolpay/" and apkPath becomes
        // "/c/Coolpay/coolpay.apk". onClick downloads into the same folder under the same name, so
        // this check finds the file afterwards.
        apkPath = cachePath + NAME_FILE;
        apkFile = new File(apkPath);
        apkExists = apkFile.exists();
        PayLogger.debug(TAG,"mApkFile :" + apkFile.getAbsolutePath());
        if (apkExists) {
            // The file is checked against appDetail's expected checksum. On a mismatch, such as a
            // stale or partial file, it is deleted and the user is offered a fresh download
            // instead of installing it.
            if (AppInfoUtils.checkApkMd5(getActivity(), apkPath, appDetail)) {
                PayLogger.debug(TAG,"mApkFile md5 ok!");
                apkExists = true;
            } else {
                PayLogger.debug(TAG,"mApkFile md5 Don't match! delete..");
                deleteApkFile();
                apkExists = false;
            }
        }
        if (apkExists) {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(getString(StringRes.apkReadyHint));
            progressBar.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            confirmButton.setText(getString(StringRes.install));
            confirmButton.setEnabled(true);
            cancelButton.setEnabled(true);
        } else {
            showDownloadPrompt();
        }
    }

    public final void showDownloadPrompt() {
        // Repeats setViewData's guard because this public method can be called on its own.
        if (appDetail == null || TextUtils.isEmpty(appDetail.getApkUrl())) {
            PayLogger.debug(TAG,"mApkBean is null");
            PayToastUtils.showRes(StringRes.appInfoError);
            dismiss();
            return;
        }

        PayLogger.debug(TAG,"mApkBean:" + appDetail.toString());
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(getString(StringRes.downloadHint));
        progressBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        confirmButton.setText(getString(StringRes.download));
        confirmButton.setEnabled(true);
        cancelButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Cancel during a download shows a toast and returns, so the dialog stays open; otherwise
        // control falls through to dismiss at the end.
        if (v.getId() == CommonIdRes.btnCancel) {
            if (downloading == true) {
                PayToastUtils.showRes(StringRes.downloadingHint);
                return;
            }
        } else if (v.getId() == CommonIdRes.btnConfirm) {
            // The install path sets the static flag, sends the event, launches the installer and
            // then dismisses.
            if (apkExists) {
                installRequested = true;
                StatisticsUtils.sendPayInstallStartEvent(getPageName());
                ApkController.installApk(getActivity(), apkFile);
            } else {
                // The download path returns early so the dialog stays open to show progress;
                // missing details show a toast and fall through to dismiss.
                if (appDetail != null && !TextUtils.isEmpty(appDetail.getApkUrl())) {
                    startDownload(appDetail.getApkUrl(), cachePath, NAME_FILE);
                    return;
                } else {
                    PayToastUtils.showRes(StringRes.appInfoError);
                }
            }
        } else {
            return;
        }
        dismiss();
    }

    public final void startDownload(final String apkUrl, String destFileDir, String destFileName) {
        // Stops a second tap from starting another download into the same file while one is
        // running.
        if (downloading) {
            return;
        }
        StatisticsUtils.sendPayDownloadStartEvent(getPageName());

        downloading = true;
        hintText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        PayLogger.debug(TAG, "[download] apkUrl:" + apkUrl);
        PayLogger.debug(TAG, "[download] destFileDir:" + destFileDir + " destFileName:" + destFileName);
        new DownloadPresenter().downloadFile(apkUrl, destFileDir, destFileName, new DownloadPresenter.DownloadListener() {
            @Override
            public void onStart() {
                PayLogger.debug(TAG, "[download] onStart call..");
                titleText.setText(getString(StringRes.downloadingTitle));
                PayLogger.debug(TAG, "[download] onStart call..");
            }

            @Override
            public void onProgress(final long totalSize, final long currentSize, final int progress) {
                PayLogger.debug(TAG, "[download] downloadProgress:totalSize:" + totalSize + " currentSize:" + currentSize);
                // View updates are posted through runOnUiThread, so they are safe whichever thread
                // the presenter calls back on. isRemoving skips them once the dialog is going
                // away.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isRemoving()) {
                            // Byte counts become readable sizes shown as "current/total". The int
                            // progress drives both the percent text and the bar; for example, 50
                            // shows "50%" and fills half of the 0–100 bar.
                            String current = Formatter.formatFileSize(getActivity(), currentSize);
                            String total = Formatter.formatFileSize(getActivity(), totalSize);
                            sizeText.setText(current + "/" + total);
                            percentText.setText(progress + "%");
                            numberProgressBar.setProgress(progress);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(File file) {
                PayLogger.debug(TAG, "[download] onSuccess:" + file.getAbsolutePath());
                StatisticsUtils.sendPayDownloadEndEvent(getPageName());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // downloading is cleared first so Cancel works again; setViewData then
                        // verifies the new file and switches Confirm to Install.
                        downloading = false;
                        setViewData();
                    }
                });
            }

            @Override
            public void onFailure() {
                PayLogger.debug(TAG, "[download] onDownloadError.");
                PayToastUtils.showRes(StringRes.downloadFailed);

                StatisticsUtils.sendPayDownloadFailEvent(getPageName(), "下载失败");

                // The partial file is removed, so a later setViewData does not find it.
                deleteApkFile();
                dismiss();
            }
        });
    }

    /**
     * Depends on apkPath having been set by setViewData; the result of delete is not checked.
     */
    public final void deleteApkFile() {
        PayLogger.debug(TAG,"[deleteFile] mApkPrivatePath:" + apkPath);
        File apkPrivateFile = new File(apkPath);
        if (apkPrivateFile.exists()) {
            apkPrivateFile.delete();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which onCreate satisfies; it removes the
        // title bar and applies the theme.
        setStyle(STYLE_NO_TITLE, themeResId);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is called after super, on every dismissal path: an error, Cancel, install,
        // or a failed download.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (appDetail != null) {
            // Cancels OkHttp calls tagged with the APK URL when the view is destroyed.
            OkHttpHelper.getInstance().cancelTag(appDetail.getApkUrl());
        }
        PayLogger.debug(TAG, "[onDestroyView]  cancelTag()...");
    }

    /**
     * Callback that the host sets through setDismissListener to learn when the dialog closes.
     */
    public interface DismissListener {
        void onDismiss();
    }
}
