package com.quadania.mobileappsdk.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.NumberKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.utils.DipUtils;

/**
 * An input bar docked at the bottom of the screen, right above the soft keyboard, used instead of
 * typing into a form field that the keyboard would cover in a full-screen game. Every change is
 * passed to the listener's onInput, which copies it into the form field; the confirm button (or
 * the keyboard's done key) closes the bar and calls onConfirm(1).
 */
public class GAGupInputDialog extends Dialog {

    /**
     * Codes passed to onConfirm. 1: confirmed, and the bar is closed. 2 and 3: the eye button just
     * showed or hid the password, and the bar stays open.
     */
    private static final int CONFIRM_OK = 1;
    private static final int CONFIRM_PASSWORD_SHOWN = 2;
    private static final int CONFIRM_PASSWORD_HIDDEN = 3;

    /** The characters accepted after setKeyListener: letters, digits and a few symbols. */
    private static final String ACCEPTED_CHARS = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM_0987654321"
            + "!@#$%^&*-=+|?.";

    private final Context mContext;
    private final EditText inputEdit;
    private final TextView eyesView;
    private final Button confirmButton;
    private InputDialogListener mInputDialogListener;
    /**
     * True while the text is masked.
     */
    private boolean passwordHidden;
    /**
     * The last text filled in or reported. A change equal to it is not passed to onInput.
     */
    private String lastInput;

    public GAGupInputDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "evvenia_base_style_inputet_dialog"));
        this.mContext = context;
        // Requested before setContentView below, as window features require.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int padding = DipUtils.dip2px(8, context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);

        inputEdit = new EditText(context);
        inputEdit.setId(ResourceUtil.getId(context, "evvenia_base_id_ipdialog_input_edit"));
        inputEdit.setSingleLine(true);
        // DONE gives the keyboard a done key, which is handled below. NO_EXTRACT_UI keeps a
        // landscape keyboard from covering the screen with its own editor.
        inputEdit.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Width 0 with weight 1: the field takes whatever width the three buttons leave.
        root.addView(inputEdit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        TextView deleteView = new TextView(context);
        deleteView.setId(ResourceUtil.getId(context, "evvenia_base_id_ipdialog_input_del"));
        deleteView.setText("\u2715");
        deleteView.setPadding(padding, padding, padding, padding);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the watcher, so onInput receives "".
                inputEdit.setText("");
            }
        });
        root.addView(deleteView);

        eyesView = new TextView(context);
        eyesView.setId(ResourceUtil.getId(context, "evvenia_base_id_ipdialog_input_eyes"));
        eyesView.setText("\uD83D\uDC41");
        eyesView.setPadding(padding, padding, padding, padding);
        eyesView.setVisibility(View.GONE);
        eyesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only toggles the mask; the bar stays open, unlike with confirm.
                setPasswordHidden(!passwordHidden);
                if (mInputDialogListener != null) {
                    mInputDialogListener.onConfirm(passwordHidden ? CONFIRM_PASSWORD_HIDDEN : CONFIRM_PASSWORD_SHOWN);
                }
            }
        });
        root.addView(eyesView);

        confirmButton = new Button(context);
        confirmButton.setId(ResourceUtil.getId(context, "evvenia_base_id_ipdialog_input_btn"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        root.addView(confirmButton);

        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done, or Enter on key-down only, so one press confirms once and the key-up is
                // not handled.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    confirm();
                    return true;
                }
                return false;
            }
        });

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Full-width bar at the bottom. The keyboard is always shown, and ADJUST_RESIZE
            // shrinks the window so the bar sits above it.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    public void setmInputDialogListener(InputDialogListener listener) {
        this.mInputDialogListener = listener;
    }

    /**
     * Opens the bar for a form field: its text, hint, input type and length limits are copied.
     * An empty button text uses the plain confirm label.
     */
    public void show(EditText editText, String btnText) {
        // Copying the filters keeps the bar's length limits equal to the field's.
        inputEdit.setInputType(editText.getInputType());
        inputEdit.setFilters(editText.getFilters());
        inputEdit.setHint(editText.getHint());
        open(editText.getText().toString(), btnText);
    }

    /**
     * As show(editText, btnText), as a password: isPassword masks the text, and the eye button
     * turns the mask on and off.
     */
    public void show(EditText editText, String btnText, boolean isPassword) {
        inputEdit.setFilters(editText.getFilters());
        inputEdit.setHint(editText.getHint());
        // The password variant is forced, whatever the field's own input type.
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        eyesView.setVisibility(View.VISIBLE);
        // With isPassword false the text is shown, but the eye stays available to mask it.
        setPasswordHidden(isPassword);
        open(editText.getText().toString(), btnText);
    }

    /**
     * Opens the bar with the given text, hint, input type and maximum length (0 or less: no
     * limit), for fields that are not EditTexts.
     */
    public void show(String text, String hint, int inputType, int maxLength) {
        inputEdit.setInputType(inputType);
        // Zero or less leaves the filters already set on the bar.
        if (maxLength > 0) {
            inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        inputEdit.setHint(hint);
        open(text, "");
    }

    /**
     * Lets only letters, digits and the symbols !@#$%^&*-=+|?._ be typed, as for accounts,
     * passwords and id numbers. The keyboard type and the password mask stay as they are.
     */
    public void setKeyListener() {
        // Read first: setKeyListener switches the input type to the listener's, and returning this
        // one keeps the keyboard type unchanged.
        final int inputType = inputEdit.getInputType();
        inputEdit.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return ACCEPTED_CHARS.toCharArray();
            }

            @Override
            public int getInputType() {
                return inputType;
            }
        });
        // The mask is re-applied, since setting a key listener can undo it.
        if (eyesView.getVisibility() == View.VISIBLE) {
            setPasswordHidden(passwordHidden);
        }
    }

    private void open(String text, String btnText) {
        // The text is filled in before the watcher is added, so opening does not report an input;
        // re-setting the same text (as switching the password mask does) is not reported either.
        inputEdit.setText(text);
        // Read back after setText, because filters may have cut the text. For example, a
        // LengthFilter of 6 turns "12345678" into "123456".
        lastInput = inputEdit.getText().toString();
        inputEdit.setSelection(inputEdit.getText().length());
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                if (value.equals(lastInput)) {
                    return;
                }
                lastInput = value;
                if (mInputDialogListener != null) {
                    // Receives the bar's own EditText and the new text.
                    mInputDialogListener.onInput(inputEdit, value);
                }
            }
        });
        confirmButton.setText(TextUtils.isEmpty(btnText)
                ? ResourceUtil.getStringForResName(mContext, "evvenia_base_string_float_input_btn_ok") : btnText);
        show();
        // Focus is requested once the dialog is shown, so the keyboard opens on the field.
        inputEdit.requestFocus();
    }

    private void setPasswordHidden(boolean hidden) {
        passwordHidden = hidden;
        inputEdit.setTransformationMethod(hidden ? PasswordTransformationMethod.getInstance()
                : HideReturnsTransformationMethod.getInstance());
        // Changing the transformation moves the cursor, so it is put back at the end.
        inputEdit.setSelection(inputEdit.getText().length());
    }

    private void confirm() {
        // The bar is closed before onConfirm, so the listener sees it gone and may reopen it.
        dismiss();
        if (mInputDialogListener != null) {
            mInputDialogListener.onConfirm(CONFIRM_OK);
        }
    }
}
