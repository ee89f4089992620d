/*
 * Shows a bottom-anchored dialog with the user's avatar and a button labelled with the masked
 * phone number, and reports the outcome to an AuthConfirmListener. newInstance stores the avatar
 * URL and phone in the arguments and attaches the listener. initData reads those arguments, and
 * initViews depends on the fields it sets, so initData must run first. The avatar is decoded from
 * the cache file when one exists, and otherwise downloaded and decoded on success. A tap calls
 * onAuthConfirmed and sets confirmed before dismissing, so onDismiss reports onAuthCancelled only
 * for dismissals without a confirmed tap.
 */
package com.zenlalio.account.view.login.auth;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.zenlalio.account.common.base.BaseDialogFragment;
import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.remote.OkHttpFileCallback;
import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.account.utils.FileUtils;
import com.zenlalio.account.utils.Logger;
import com.zenlalio.account.utils.ScreenUtils;
import com.zenlalio.account.utils.ViewClickHookUtils;
import com.zenlalio.account.utils.ViewClipUtils;
import com.zenlalio.sdk.common.utils.EncryptUtils;
import com.zenlalio.sdk.common.utils.LoginResIds;
import com.zenlalio.sdk.common.utils.LayoutIds;
import com.zenlalio.sdk.common.utils.StringIds;

import java.io.File;
import java.io.FileInputStream;

import okhttp3.Request;

public class AuthConfirmDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = "AuthConfirmDialogFragment";

    private ImageView avatarView;
    private String avatarUrl;
    private String phone;
    private AuthConfirmListener listener;
    /**
     * Set only by onClick, and only when a listener exists; onDismiss reads it to tell a
     * confirmation from a cancel.
     */
    private boolean confirmed;

    /**
     * The listener is attached through the setter rather than the Bundle, which carries only the
     * two strings that initData reads back.
     */
    public static AuthConfirmDialogFragment newInstance(String avatar, String phone,AuthConfirmListener listener) {
        AuthConfirmDialogFragment authConfirmDialogFragment = new AuthConfirmDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("avatar", avatar);
        bundle.putString("phone", phone);
        authConfirmDialogFragment.setArguments(bundle);
        authConfirmDialogFragment.setListener(listener);
        return authConfirmDialogFragment;
    }

    public interface  AuthConfirmListener{
        void onAuthConfirmed();
        void onAuthCancelled();
    }

    /**
     * Errors opening or reading the file are logged and the current image is kept. If the stream
     * cannot be decoded, decodeStream returns null and the view is cleared.
     */
    private void setAvatar(File file) {
        try (FileInputStream fis = new FileInputStream(file)) {
            Bitmap bmp = BitmapFactory.decodeStream(fis);
            avatarView.setImageBitmap(bmp);
        } catch (Exception e) {
            Logger.info(TAG, "setAvatar: Exception->", e);
        }
    }

    /**
     * OkHttpFileCallback is given the avatar cache directory and the same fileName that initViews
     * looks up. A failure is only logged and leaves the avatar unset.
     */
    private void downloadAvatar(final String fileName) {
        Logger.info(TAG,"downloadAvatar: fileName=" + fileName);
        Request request = new Request.Builder().url(avatarUrl).get().build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpFileCallback(FileUtils.getAvatarCacheDir(), fileName) {

            @Override
            public void onSuccess(File file) {
                Logger.info(TAG,"downloadAvatar:onSuccess: dto path=" + file.getAbsolutePath());
                setAvatar(file);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.info(TAG,"downloadAvatar:onError: errorInfo=" + errorInfo);
            }

        });
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.layoutDialogAuthConfirm;
    }

    @Override
    public void initViews(View view) {
        avatarView = view.findViewById(LoginResIds.userAvatarId);
        ViewClipUtils.clipToCircleStyle(avatarView);
        // Skipped for a null or empty URL, so the layout's own image stays.
        if (!TextUtils.isEmpty(avatarUrl)) {
            final String fileName = FileUtils.getFileName(avatarUrl);
            final File file = FileUtils.getAvatarCacheFile(fileName);
            Logger.info(TAG,"initView:fileName=" + fileName + " file=" + file);
            // A non-null cache file is decoded directly; null means nothing is cached, so the
            // image is fetched from avatarUrl.
            if (file != null) {
                setAvatar(file);
            } else {
                downloadAvatar(fileName);
            }
        }
        Button confirmButton = view.findViewById(LoginResIds.authConfirmButtonId);
        String text = getString(StringIds.stringUseAccountLogin, EncryptUtils.maskPhone(phone));
        confirmButton.setText(text);
        confirmButton.setOnClickListener(this);
        ViewClickHookUtils.HookViewClick(confirmButton);
        // A back press dismisses the dialog without a tap, which onDismiss reports as a cancel.
        setCancelable(true);
    }

    public void setListener(AuthConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        avatarUrl = bundle.getString("avatar");
        Logger.info(TAG,"initView:mAvatarUrl=" + avatarUrl);
        phone = bundle.getString("phone");
    }

    /**
     * The dialog is pinned to the bottom over a transparent background. In landscape it is 45% of
     * screen width with bottom padding of 6% of screen height; for example 2400x1080 gives 1080 px
     * wide and 64 px of padding. In portrait it is 92% of width (1080 gives 993 px) with a fixed
     * 120 px of padding.
     */
    @Override
    public void updateDialogLayout() {
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        if (ScreenUtils.isLandscape()) {
            params.width = (int) (dm.widthPixels * 0.45);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.getDecorView().setPadding(0, 0, 0, (int) (dm.heightPixels * 0.06));
        } else {
            params.width = (int) (dm.widthPixels * 0.92);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.getDecorView().setPadding(0, 0, 0, 120);
        }
        window.setAttributes(params);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onAuthConfirmed();
            // Set before the dismiss below so that onDismiss, triggered by that dismiss, sees true
            // and skips onAuthCancelled.
            confirmed = true;
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Without a listener a tap leaves confirmed false, but the listener check below still
        // stops any callback.
        if (!confirmed) {
            Logger.info(TAG,"onDismiss: user cancel auth");
            if (listener != null) {
                listener.onAuthCancelled();
            }
        }
    }
}
