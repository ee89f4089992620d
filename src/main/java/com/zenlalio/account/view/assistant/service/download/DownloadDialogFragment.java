/*
 * Shows a dialog that moves the user through getting a service APK: prompt to download, a progress
 * bar, then a prompt to install. Each tap on the action button picks the next step from the cache.
 * Without cached app detail it requests that detail. With detail but no valid file it downloads
 * the APK. With a valid file it launches the installer and closes. The presenter reports back
 * through onProgress, onDownloaded and showError. isApkFileLegal decides both the starting state
 * and the click path by checking the file on disk against the cached detail.
 */
package com.zenlalio.account.view.assistant.service.download;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlalio.account.common.base.BaseDialogFragment;
import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.dto.assistant.AppDetailDto;
import com.zenlalio.account.utils.FileUtils;
import com.zenlalio.account.utils.Logger;
import com.zenlalio.account.utils.ScreenUtils;
import com.zenlalio.account.utils.SizeUtils;
import com.zenlalio.account.utils.ToastUtils;
import com.zenlalio.account.utils.ViewClickHookUtils;
import com.zenlalio.sdk.common.utils.ApkInstaller;
import com.zenlalio.sdk.common.utils.AssistantResIds;
import com.zenlalio.sdk.common.utils.CacheDataRepositoryImpl;
import com.zenlalio.sdk.common.utils.DownloadContract;
import com.zenlalio.sdk.common.utils.DownloadPresenter;
import com.zenlalio.sdk.common.utils.LayoutIds;
import com.zenlalio.sdk.common.utils.StringIds;

import java.io.File;
import java.text.MessageFormat;

/**
 * <pre>
 *     desc   : 游戏服务助手下载对话框Fragment类
 * </pre>
 */
public class DownloadDialogFragment extends BaseDialogFragment implements View.OnClickListener, DownloadContract.DownloadView {

    /**
     * Created lazily by isApkFileLegal and reused for the checks and the install that follow.
     */
    private File apkFile;

    private LinearLayout progressLayout;
    private LinearLayout errorLayout;
    private TextView statusText;
    private ProgressBar progressBar;
    private TextView percentText;
    private TextView actionText;
    private DownloadContract.BaseDownloadPresenter presenter;

    public static DownloadDialogFragment newInstance() {
        return new DownloadDialogFragment();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.layoutDialogGameServiceDownload;
    }

    @Override
    public void initViews(View rootView) {
        progressLayout = rootView.findViewById(AssistantResIds.loadingContainerId);
        errorLayout = rootView.findViewById(AssistantResIds.guideDownloadContainerId);
        statusText = rootView.findViewById(AssistantResIds.msgId);
        progressBar = rootView.findViewById(AssistantResIds.progressBarId);
        // A max of 100 lets onProgress pass its rounded percentage straight to setProgress.
        progressBar.setMax(100);
        percentText = rootView.findViewById(AssistantResIds.loadingDetailId);
        TextView cancelView = rootView.findViewById(AssistantResIds.cancelId);
        cancelView.setOnClickListener(this);
        actionText = rootView.findViewById(AssistantResIds.okId);
        actionText.setOnClickListener(this);
        ViewClickHookUtils.HookViewClick(cancelView);
        ViewClickHookUtils.HookViewClick(actionText);
        // The dialog opens on the install prompt only when a verified APK is already on disk, and
        // on the download prompt otherwise.
        if (isApkFileLegal()) {
            showCompleteState();
        } else {
            showRetryState();
        }
    }

    @Override
    public void initData() {
        // The presenter created here is detached in onDestroy.
        presenter = new DownloadPresenter(this);
    }

    @Override
    public void updateDialogLayout() {
        // getDialog() must already exist here, since its window is changed at once.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams attributes = window.getAttributes();
        int dialogWidth;
        // Landscape centres a fixed 330 dp dialog. Portrait docks it at the bottom at 88% of the
        // screen width, for example 1080 px × 0.88 = 950.4, cast to 950.
        if (ScreenUtils.isLandscape()) {
            attributes.gravity = Gravity.CENTER;
            dialogWidth = SizeUtils.dp2px(330);
        } else {
            attributes.gravity = Gravity.BOTTOM;
            dialogWidth = (int) (dm.widthPixels * 0.88);
        }
        attributes.width = dialogWidth;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == AssistantResIds.cancelId) {
            Logger.info("DownloadDialog", "initView: onClick cancel");
            // dismissAllowingStateLoss lets the dialog close even after the host has saved its
            // state.
            dismissAllowingStateLoss();
        } else if (viewId == AssistantResIds.okId) {
            Logger.info("DownloadDialog", "initView: onClick ok");
            downloadOrInstallApk();
        }
    }

    private void downloadOrInstallApk() {
        Logger.info("DownloadDialog", "downloadOrInstallApk: ");
        AppDetailDto appDetailDto = CacheDataRepositoryImpl.getInstance().getAppDetail();
        // This tap only requests the app detail and shows progress; it starts no download.
        if (appDetailDto == null) {
            Logger.info("DownloadDialog", "initView: get download app detail");
            showProgressState();
            ServiceInfo serviceInfo = CacheDataRepositoryImpl.getInstance().getServiceInfo();
            presenter.getDownloadAppDetail(serviceInfo);
            return;
        }
        // With detail known but no valid file, the APK is fetched from the URL in that detail.
        if (!isApkFileLegal()) {
            Logger.info("DownloadDialog", "initView: download apk");
            showProgressState();
            presenter.downloadApk(appDetailDto.getApkUrl());
            return;
        }
        Logger.info("DownloadDialog", "initView: install apk");
        // Reached only when the file passed the package, version and MD5 check, and the dialog
        // closes once the installer is launched.
        ApkInstaller.installApk(getContext(), apkFile);
        dismissAllowingStateLoss();
    }

    @Override
    public void onProgress(float progress) {
        Logger.info("DownloadDialog", "downloadProgress: progress=" + progress);
        // progress is treated as a fraction from 0 to 1, for example 0.456f × 100 = 45.6, which
        // rounds to 46, shown as "46%".
        int progressPercent = Math.round(progress * 100);
        progressBar.setProgress(progressPercent);
        percentText.setText(MessageFormat.format("{0}%", progressPercent));
    }

    @Override
    public void onDownloaded(File file) {
        Logger.info("DownloadDialog", "downloadApkSuccess: ");
        // Sets 100% outright, since the last progress event may have rounded below it.
        progressBar.setProgress(100);
        percentText.setText(MessageFormat.format("{0}%", 100));
        showCompleteState();
    }

    @Override
    public void showError(ErrorInfo errorInfo) {
        Logger.info("DownloadDialog", "downloadApkError: errorInfo=" + errorInfo);
        // Falls back to the download prompt so the next tap retries, and also shows the error
        // message as a toast.
        showRetryState();
        ToastUtils.showToast(errorInfo.getMessage());
    }

    /**
     * The retry and complete states share the same layout and differ only in the status and button
     * texts.
     */
    private void showRetryState() {
        errorLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        statusText.setText(StringIds.stringFloatNeedDownloadLatestService);
        actionText.setText(StringIds.stringDialogDownload);
    }

    private void showProgressState() {
        errorLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        // Resets the bar and label to 0 so a new request does not show the previous run's
        // progress.
        progressBar.setProgress(0);
        percentText.setText(MessageFormat.format("{0}%", 0));
    }

    private void showCompleteState() {
        errorLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        statusText.setText(StringIds.stringFloatNeedInstallService);
        actionText.setText(StringIds.stringDialogInstall);
    }

    private boolean isApkFileLegal() {
        // A fixed file name is appended to the APK directory string, so every check and install
        // uses the same path.
        String filePath = FileUtils.getApkFileDir() + "coolpay.apk";
        if (apkFile == null) {
            apkFile = new File(filePath);
        }
        boolean isExist = apkFile.exists();
        boolean isLegal = false;
        Logger.info("DownloadDialog", "checkApkFileLegal: mApkFile: path=" + apkFile.getAbsolutePath());
        if (isExist) {
            AppDetailDto appDetailDto = CacheDataRepositoryImpl.getInstance().getAppDetail();
            // Without cached detail the file cannot be verified, so it counts as invalid but is
            // not deleted.
            if (appDetailDto == null) {
                Logger.info("DownloadDialog", "checkApkFileLegal: appDetailDto is empty");
                return false;
            }
            // The file must match the cached package name, version code and MD5 to pass.
            isLegal = FileUtils.checkApkFileLegal(getActivity(), filePath
                    , appDetailDto.getPackageX(), appDetailDto.getVersionCode(), appDetailDto.getApkMD5());
            if (isLegal) {
                Logger.info("DownloadDialog", "checkApkFileLegal: mApkFile md5 ok!");
            } else {
                Logger.info("DownloadDialog", "checkApkFileLegal: mApkFile md5 Don't match! delete..");
                // A file that fails the check is deleted, so it is never offered for install and
                // the next step downloads it again.
                FileUtils.deleteFile(filePath);
            }
        }
        Logger.info("DownloadDialog", "checkApkFileLegal: mApkFile: isExist="
                + isExist + " isLegal=" + isLegal);
        // Returns true only when the file exists and passed verification.
        return isExist && isLegal;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching keeps the presenter from holding this fragment after it is destroyed.
        presenter.detachView();
    }
}
