/*
 * Shows a fixed-width, centered, non-cancelable dialog with the payment amount and a QR code drawn
 * from the server's payment string, then polls the order status until it ends. initData draws the
 * code and schedules the first query. Each queryOrderStatus reply either ends the flow through
 * finishPay or reschedules one more query on the main-thread handler, so at most one query is
 * pending at a time. finishPay sets the shared finished flag, stops polling, dismisses, and
 * reports onPaid or onFailed at most once. onDestroyView removes any pending query and cancels the
 * latest request by its tag.
 */
package com.zenlalio.android.paysdk.view.pay.dialog;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;
import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.remote.OkHttpCallback;
import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.android.paysdk.utils.ApiConstants;
import com.zenlalio.android.paysdk.utils.AppDetailManager;
import com.zenlalio.android.paysdk.utils.ByteMatrix;
import com.zenlalio.android.paysdk.utils.DensityUtils;
import com.zenlalio.android.paysdk.utils.LayoutRes;
import com.zenlalio.android.paysdk.utils.PayLogger;
import com.zenlalio.android.paysdk.utils.QrMaskUtil;
import com.zenlalio.android.paysdk.utils.ResourceLookup;
import com.zenlalio.android.paysdk.utils.StyleRes;
import com.zenlalio.android.paysdk.view.base.BaseDialogFragment;
import com.zenlalio.android.paysdk.view.pay.CoolPaySDKActivity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 微信扫码支付：把服务端的支付串画成二维码，并轮询订单状态
 * 订单状态 SUCCESS 为已支付，CLOSED / PAYERROR 为失败，其余（NOTPAY 等）继续等待；关闭即放弃支付
 */
public class PayScanCodeDialog extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = "PayScanCodeDialog";
    /**
     * Milliseconds, as postDelayed expects. It is the wait before the first query and between each
     * reply and the next query.
     */
    private static final long QUERY_INTERVAL = 2000;

    public String orderNo;
    public String qrContent;
    public String payAmount;
    public ScanCodeListener listener;
    /**
     * Set only by finishPay. Both callbacks check it, so a reply arriving after the dialog ended
     * neither reschedules nor reports a second result.
     */
    public boolean finished = false;
    /**
     * Overwritten by each query, so it holds only the latest request's tag. Queries never overlap,
     * so that one tag covers any request in flight.
     */
    public Object requestTag;

    public ImageView qrCodeImage;
    public TextView amountText;

    /**
     * Bound to the main looper, so queryTask always runs on the UI thread whichever thread posts
     * it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable queryTask = new Runnable() {
        @Override
        public void run() {
            queryOrderStatus();
        }
    };

    public PayScanCodeDialog() {
        super(Gravity.CENTER, DensityUtils.dp2px(300.0F), CoolPaySDKActivity.dialogTheme);
        setAnimationStyle(StyleRes.noDialogAnimationStyle);
        // Not cancelable, so the back key and outside touches leave the dialog open. The close
        // button, routed to onClick, is the user's only way out and always reports failure.
        setCancelable(false);
    }

    public static PayScanCodeDialog newInstance(String orderNo, String qrContent, String payAmount, ScanCodeListener listener) {
        PayScanCodeDialog dialog = new PayScanCodeDialog();
        dialog.listener = listener;
        Bundle args = new Bundle();
        args.putString("mOrderNo", orderNo);
        args.putString("mQrContent", qrContent);
        args.putString("mPayAmount", payAmount);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void initVariables() {
        orderNo = getArguments().getString("mOrderNo");
        qrContent = getArguments().getString("mQrContent");
        payAmount = getArguments().getString("mPayAmount");
        PayLogger.debug(TAG, "initVariables orderNo:" + orderNo + " qrContent:" + qrContent);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.scanCodeDialogLayout;
    }

    @Override
    public String getPageName() {
        return "PayScanCodePage";
    }

    @Override
    public void initViews(View view) {
        bindCloseButton(view, this);
        qrCodeImage = view.findViewById(Ids.qrCode);
        amountText = view.findViewById(Ids.amount);
    }

    @Override
    public void initData() {
        amountText.setText(payAmount);
        // A WriterException is only logged. The dialog still shows the amount with an empty image,
        // and polling still starts.
        try {
            qrCodeImage.setImageBitmap(createQrCode(qrContent, DensityUtils.dp2px(200.0F)));
        } catch (WriterException e) {
            PayLogger.error(TAG, "createQrCode error:", e);
        }
        registerClickTracking(closeView, "Close", "");
        // The first status query runs one interval after the data is bound, not immediately.
        handler.postDelayed(queryTask, QUERY_INTERVAL);
    }

    /**
     * 逐个掩码编码，按 QrMaskUtil 的四条罚分规则选罚分最低的掩码，再按该掩码画成 size*size 的位图
     */
    public static Bitmap createQrCode(String content, int size) throws WriterException {
        // UTF-8 text, error correction level M and a one-module quiet zone. The same map is reused
        // for the final encode, so the chosen mask is drawn with identical settings.
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        hints.put(EncodeHintType.MARGIN, 1);

        // The first mask always replaces the MAX_VALUE start. Later masks replace it only with a
        // strictly smaller penalty, so ties keep the lower mask number.
        int bestMask = 0;
        int minPenalty = Integer.MAX_VALUE;
        for (int mask = 0; mask < QRCode.NUM_MASK_PATTERNS; mask++) {
            hints.put(EncodeHintType.QR_MASK_PATTERN, mask);
            com.google.zxing.qrcode.encoder.ByteMatrix code = Encoder.encode(content, ErrorCorrectionLevel.M, hints).getMatrix();
            // Copied cell by cell into the SDK's own ByteMatrix type, because that is the type the
            // QrMaskUtil penalty methods take.
            ByteMatrix matrix = new ByteMatrix(code.getWidth(), code.getHeight());
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    matrix.set(x, y, code.get(x, y));
                }
            }
            int penalty = QrMaskUtil.calculatePenalty(matrix) + QrMaskUtil.computeBlockPenalty(matrix)
                    + QrMaskUtil.computeFinderPenalty(matrix) + QrMaskUtil.computeBalancePenalty(matrix);
            if (penalty < minPenalty) {
                minPenalty = penalty;
                bestMask = mask;
            }
        }
        // The final encode fixes the lowest-penalty mask.
        hints.put(EncodeHintType.QR_MASK_PATTERN, bestMask);

        // QRCodeWriter scales the modules to the requested size, and the code reads the width and
        // height back from the result rather than assuming size.
        BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major layout, as createBitmap expects. For example, at width 600 the module
                // at x=5, y=2 lands at index 2*600+5 = 1205.
                pixels[y * width + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public final void queryOrderStatus() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("orderNo", orderNo);
        Request request = AppDetailManager.getInstance().buildRequestWithParams(ApiConstants.orderStatusUrl, params);
        // The tag is saved before enqueueing so onDestroyView can cancel this request even before
        // a reply arrives.
        requestTag = request.tag();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<String>() {
            @Override
            public void onSuccess(String status) {
                PayLogger.debug(TAG, "queryOrderStatus orderNo:" + orderNo + " status:" + status);
                // A late reply after finishPay, or after the fragment left its activity, returns
                // here. Nothing reschedules in that case, so the polling chain stops.
                if (finished || !isAdded()) {
                    return;
                }
                if ("SUCCESS".equals(status)) {
                    finishPay(true);
                } else if ("CLOSED".equals(status) || "PAYERROR".equals(status)) {
                    finishPay(false);
                } else {
                    // Any other status schedules one more query. There is no attempt limit:
                    // polling lasts until a final status, the close button, or view destruction.
                    handler.postDelayed(queryTask, QUERY_INTERVAL);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                PayLogger.debug(TAG, "queryOrderStatus error:" + errorInfo);
                if (finished || !isAdded()) {
                    return;
                }
                // A failed request counts as keep waiting, not as a payment failure.
                handler.postDelayed(queryTask, QUERY_INTERVAL);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // 关闭即放弃本次扫码支付
        finishPay(false);
    }

    public final void finishPay(boolean paid) {
        if (finished) {
            return;
        }
        finished = true;
        // The finished guard makes a late reply or a repeat click report nothing more. Removing
        // queryTask before dismissing keeps an already-posted query from firing. The listener is
        // called after dismiss.
        handler.removeCallbacks(queryTask);
        dismiss();
        if (listener == null) {
            return;
        }
        if (paid) {
            listener.onPaid();
        } else {
            listener.onFailed();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Covers the case where the view is torn down without finishPay: the pending query is
        // dropped and the in-flight request is cancelled.
        handler.removeCallbacks(queryTask);
        if (requestTag != null) {
            OkHttpHelper.getInstance().cancelTag(requestTag);
        }
    }

    public interface ScanCodeListener {
        void onPaid();

        void onFailed();
    }

    /**
     * 扫码支付框（cp_pay_scan_code_dialog）的 id
     */
    static class Ids extends ResourceLookup {
        static int qrCode = getId("R.id.cp_pay_scan_code_image");
        static int amount = getId("R.id.cp_pay_scan_code_amount");
    }
}
