/*
 * Collects a name and an ID card number in a dialog and sends them to a BindCardPresenter. The
 * presenter reports back through showLoading, hideLoading, showError and showVerifiedConfig. A
 * successful bind notifies the BindCardListener and closes the dialog. The close icon first asks
 * for confirmation, and confirming notifies onBindCardCancel. The time from onStart to onDismiss
 * decides whether an exposure event is reported.
 */
package com.zenlalio.account.view.addiction.bind;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlalio.account.common.base.BaseDialogFragment;
import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.common.statistics.FullStatisticsManager;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.dto.verified.VerifiedConfigDto;
import com.zenlalio.account.utils.EditTextTUtils;
import com.zenlalio.account.utils.Logger;
import com.zenlalio.account.utils.ToastUtils;
import com.zenlalio.account.utils.ViewClickHookUtils;
import com.zenlalio.account.view.common.dialog.CommonDialog;
import com.zenlalio.sdk.common.utils.AgreementHelper;
import com.zenlalio.sdk.common.utils.BindCardContract;
import com.zenlalio.sdk.common.utils.BindCardPresenter;
import com.zenlalio.sdk.common.utils.CacheDataRepositoryImpl;
import com.zenlalio.sdk.common.utils.CardVerifyIds;
import com.zenlalio.sdk.common.utils.LayoutIds;
import com.zenlalio.sdk.common.utils.ServiceCodes;
import com.zenlalio.sdk.common.utils.StringIds;
import com.zenlalio.sdk.statistics.StatisticsStrategy;

/**
 * 绑定身份证页面 {@link DialogFragment} 实现类
 */
public class BindCardDialogFragment extends BaseDialogFragment implements View.OnClickListener, BindCardContract.BindCardView {
    /**
     * This is created in initData and detached in onDestroyView, and submit uses it in between.
     */
    private BindCardContract.BindCardBasePresenter mPresenter;
    /**
     * The cached service info is read once in initData and passed with every bind request.
     */
    private ServiceInfo mServiceInfo;

    /**
     * May be null, so each callback is guarded before use.
     */
    private BindCardListener mListener;
    /**
     * Kept in a field so that onDestroyView can close it if it is still showing.
     */
    private CommonDialog mConfirmDialog;

    /**
     * Set in each onStart and read in onDismiss to measure how long the page was visible.
     */
    private long mExposureStartTime;


    private ImageView nameClear;
    private EditText nameInput;
    private ImageView cardClear;
    private EditText cardInput;
    private ProgressBar progressBar;
    private Button submitButton;
    private TextView agreementHintTv;

    public static BindCardDialogFragment newInstance(BindCardListener listener) {
        BindCardDialogFragment bindCardDialogFragment = new BindCardDialogFragment();
        bindCardDialogFragment.setListener(listener);
        return bindCardDialogFragment;
    }


    /**
     * 提交身份证验证
     */
    private void submit() {
        FullStatisticsManager.getInstance().reportClickWidgetEvent("real_name_page", "submit_real_name");
        // Both values are trimmed of surrounding spaces and passed on even when empty.
        String name = nameInput.getText().toString().trim();
        String cardId = cardInput.getText().toString().trim();
        mPresenter.bindIdCard(name, cardId, mServiceInfo);
    }


    /**
     * 显示取消绑定确认框
     */
    private void showCancelDialog() {
        mConfirmDialog = new CommonDialog.Builder().setTitle(getString(StringIds.stringDialogTips))
                .setMessage(getString(StringIds.stringBindCardCancelBindOrNot))
                .setPositiveText(getString(StringIds.stringDialogSure))
                .setCancelText(getString(StringIds.stringDialogCancel)).create(getActivity());

        mConfirmDialog.setClickListener(new CommonDialog.ClickListener() {
            @Override
            public void onClickCancel() {
                // Cancelling only closes the confirmation, and the bind dialog stays open.
                Logger.info("BindCardDialogFragment", "onClickCancel: ");
            }

            @Override
            public void onClickPositive() {
                Logger.info("BindCardDialogFragment", "onClickPositive: ");
                // Confirming cancellation notifies the listener, when one is set, and then closes
                // this dialog fragment.
                if (mListener != null) {
                    mListener.onBindCardCancel();
                }
                dismiss();
            }
        });

        mConfirmDialog.show();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.layoutDialogBindIdCard;
    }

    @Override
    public void initViews(View view) {
        ImageView cancelButton = view.findViewById(CardVerifyIds.closeIconId);
        // The close icon is not debounced, and only the submit button is hooked below.
        cancelButton.setOnClickListener(this);

        nameInput = view.findViewById(CardVerifyIds.nameInputId);
        nameClear = view.findViewById(CardVerifyIds.nameClearId);

        cardInput = view.findViewById(CardVerifyIds.cardInputId);
        cardClear = view.findViewById(CardVerifyIds.cardClearId);

        submitButton = view.findViewById(CardVerifyIds.submitButtonId);
        submitButton.setOnClickListener(this);

        progressBar = view.findViewById(CardVerifyIds.progressId);

        agreementHintTv = view.findViewById(CardVerifyIds.agreementHintId);

        // This runs after setOnClickListener(this), so the hook wraps this fragment and drops
        // submit taps that come within one second of the last one.
        ViewClickHookUtils.HookViewClick(submitButton);

        EditTextTUtils.EditTextChangedListener(nameInput, nameClear);
        EditTextTUtils.EditTextChangedListener(cardInput, cardClear);

        AgreementHelper agreementHelper = new AgreementHelper(getActivity());
        agreementHelper.showAgreementText(agreementHintTv);
    }

    @Override
    public void showError(ErrorInfo errorInfo) {
        // A toast shows the server message for every error.
        ToastUtils.showToast(errorInfo.getMessage());

        if (ServiceCodes.isBindCardTimesExceeded(errorInfo.getCode())) {
            // The button stays disabled until hideLoading enables it again.
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void showVerifiedConfig(VerifiedConfigDto verifiedConfigDto) {
        // Success shows a toast, notifies the listener and closes with dismissAllowingStateLoss,
        // so the result can arrive after state has been saved.
        ToastUtils.showToast(StringIds.stringBindCardBindSuccess);
        if (mListener != null) {
            mListener.onBindCardSuccess();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void showLoading() {
        // The inputs and the button are locked and the label is cleared so the progress bar shows
        // alone; hideLoading undoes each of these steps.
        progressBar.setVisibility(View.VISIBLE);
        submitButton.setEnabled(false);
        submitButton.setText("");

        nameInput.setEnabled(false);
        cardInput.setEnabled(false);
    }

    @Override
    public void initData() {
        mServiceInfo = CacheDataRepositoryImpl.getInstance().getServiceInfo();
        Logger.info("BindCardDialogFragment", "initData: mServiceInfo=" + mServiceInfo);
        mPresenter = new BindCardPresenter(this);
    }

    public void setListener(BindCardListener listener) {
        this.mListener = listener;
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        submitButton.setEnabled(true);
        // Restores the label that showLoading cleared.
        submitButton.setText(StringIds.stringBindCardSummit);

        nameInput.setEnabled(true);
        cardInput.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The fragment itself listens only on the close icon and the submit button, so the id
        // selects between them.
        if (id == CardVerifyIds.closeIconId) {
            showCancelDialog();
        } else if (id == CardVerifyIds.submitButtonId) {
            submit();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes a confirmation left open so it does not outlive this fragment's view.
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
        // The presenter must have been created by initData before the view is destroyed.
        mPresenter.detachView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        long currentTime = System.currentTimeMillis();
        Logger.info("BindCardDialogFragment", "onDismiss: interval=" + (currentTime - mExposureStartTime));
        // The strategy gets the start and end times and decides whether the visible period counts
        // as an exposure.
        if (StatisticsStrategy.isNeedExposure(mExposureStartTime, currentTime)) {
            FullStatisticsManager.getInstance().reportExposureWidgetEvent("real_name_page", "real_name");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarted on every onStart, so the interval counts only from the most recent start.
        mExposureStartTime = System.currentTimeMillis();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        final FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss avoids the IllegalStateException that commit throws after the
        // host has saved its state.
        ft.commitAllowingStateLoss();
    }

    /**
     * 绑定身份证监听器
     */
    public interface BindCardListener {

        /**
         * 取消绑定
         */
        void onBindCardCancel();

        /**
         * 绑定成功
         */
        void onBindCardSuccess();
    }
}
