/*
 * Attaches text watchers that switch helper views on or off as an input field moves between empty
 * and non-empty. Two overloads also make the icon clear the field, and the CheckBox overload makes
 * the box show or mask a password. Each watcher runs the same check in beforeTextChanged and
 * onTextChanged; the first sees the text before the edit and the second sees it after, so the
 * visibility left after an edit follows the new text. No watcher is ever removed, so calling an
 * overload twice on one field stacks two listeners.
 */
package com.zenlalio.account.utils;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EditTextTUtils {

    // 监听输入框变化
    public static void EditTextChangedListener(EditText editText, Button btn, ImageView icon, LinearLayout rl_result) {
        // Empty text shows icon and hides btn; non-empty text hides icon, shows btn and hides
        // rl_result, which this method never makes visible. Example: when the last character is
        // deleted, beforeTextChanged sees "a" and shows btn, then onTextChanged sees "" and hides
        // it again.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    icon.setVisibility(View.VISIBLE);
                    btn.setVisibility(View.GONE);
                } else {
                    icon.setVisibility(View.GONE);
                    btn.setVisibility(View.VISIBLE);
                    rl_result.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    icon.setVisibility(View.VISIBLE);
                    btn.setVisibility(View.GONE);
                } else {
                    icon.setVisibility(View.GONE);
                    btn.setVisibility(View.VISIBLE);
                    rl_result.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // 监听输入框变化
    public static void EditTextChangedListener(TextView textView, ImageView icon) {
        // INVISIBLE, unlike GONE, keeps the icon's space in the layout, so the row does not shift
        // as the field empties or fills.
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    icon.setVisibility(View.INVISIBLE);
                } else {
                    icon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    icon.setVisibility(View.INVISIBLE);
                } else {
                    icon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher above, which then hides the icon.
                textView.setText("");
            }
        });
    }

    // 监听输入框变化
    public static void EditTextChangedListener(EditText editText, ImageView icon) {
        // Same behaviour as the TextView overload, applied to an EditText.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    icon.setVisibility(View.INVISIBLE);
                } else {
                    icon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    icon.setVisibility(View.INVISIBLE);
                } else {
                    icon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
    }

    public static void EditTextChangedListener(EditText editText, CheckBox checkBox) {
        // The CheckBox acts as the show-password toggle and is hidden while the field is empty.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    // 输入值为空的时候，去掉显示按钮
                    checkBox.setVisibility(View.INVISIBLE);
                } else {
                    checkBox.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    // 输入值为空的时候，去掉显示按钮
                    checkBox.setVisibility(View.INVISIBLE);
                } else {
                    checkBox.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //CheckBox选择按钮
        editText.setInputType(checkBox.isChecked() ?
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The input type was set once above from the box's current state, so the field already
        // matches it before any click. Each click recomputes it: checked shows the text with
        // VISIBLE_PASSWORD, and unchecked masks it with PASSWORD.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setInputType(checkBox.isChecked() ?
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Changing the input type can move the cursor, so it is put back after the last
                // character.
                editText.setSelection(editText.getText().length());//设置光标的位置
            }
        });
    }
}
