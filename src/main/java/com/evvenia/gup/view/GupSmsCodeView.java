/*
 * Displays up to four single-character code slots inflated from a layout, where each slot is a
 * frame holding a text view and a placeholder view. setText splits a string into the codes list,
 * keeping at most four characters, and showCode then puts text in the filled slots and
 * placeholders in the rest. getPhoneCode joins the same list back into a string, so the list is
 * the one source for both what is shown and what is returned. clearEditor empties the list and
 * resets the slots together.
 */
package com.evvenia.gup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class GupSmsCodeView extends FrameLayout {
    private FrameLayout frame_code0;
    private FrameLayout frame_code1;
    private FrameLayout frame_code2;
    private FrameLayout frame_code3;
    /**
     * Holds one entry per character, at most four, and is filled only by setText.
     */
    private List<String> codes = new ArrayList<String>();
    private Context context;

    /**
     * Both constructors inflate the layout at once, so the slot frames exist before any public
     * method runs.
     */
    public GupSmsCodeView(Context context) {
        super(context);
        this.context = context;
        loadView();
    }

    public GupSmsCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadView();
    }

    /**
     * Each of the four frames must contain the shared text and placeholder ids that showCode and
     * clearEditor look up inside it.
     */
    private void initView(View view) {
        frame_code0 = (FrameLayout) view.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_number_0"));
        frame_code1 = (FrameLayout) view.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_number_1"));
        frame_code2 = (FrameLayout) view.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_number_2"));
        frame_code3 = (FrameLayout) view.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_number_3"));
    }

    private void initEvent() {

    }

    private void loadView() {
        // Inflating with this view as the root attaches the layout as its child, and the returned
        // view is searched for the frames.
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "evvenia_gup_layout_verification_code_editor"), this);
        initView(view);
        initEvent();
    }

    /**
     * Slot n shows the n-th character when the list holds more than n entries, and its placeholder
     * otherwise. For example, with codes [7, 3], slots 0 and 1 show 7 and 3 while slots 2 and 3
     * show placeholders.
     */
    private void showCode() {
        String code;
        if (codes.size() >= 1) {
            code = codes.get(0);
            ((TextView) frame_code0.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_text"))).setText(code);
            frame_code0.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_text")).setVisibility(VISIBLE);
            frame_code0.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_placeholder")).setVisibility(GONE);
        } else {
            frame_code0.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_text")).setVisibility(GONE);
            frame_code0.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_placeholder")).setVisibility(VISIBLE);

        }
        if (codes.size() >= 2) {
            code = codes.get(1);
            ((TextView) frame_code1.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_text"))).setText(code);
            frame_code1.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_text")).setVisibility(VISIBLE);
            frame_code1.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_placeholder")).setVisibility(GONE);

        } else {
            frame_code1.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_text")).setVisibility(GONE);
            frame_code1.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_placeholder")).setVisibility(VISIBLE);

        }
        if (codes.size() >= 3) {
            code = codes.get(2);
            ((TextView) frame_code2.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_text"))).setText(code);
            frame_code2.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_text")).setVisibility(VISIBLE);
            frame_code2.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_placeholder")).setVisibility(GONE);
        } else {
            frame_code2.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_text")).setVisibility(GONE);
            frame_code2.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_placeholder")).setVisibility(VISIBLE);

        }
        // The fourth slot is the last one, which matches the four-character cap in setText.
        if (codes.size() >= 4) {
            code = codes.get(3);
            ((TextView) frame_code3.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_text"))).setText(code);
            frame_code3.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_text")).setVisibility(VISIBLE);
            frame_code3.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_placeholder")).setVisibility(GONE);
        } else {
            frame_code3.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_text")).setVisibility(GONE);
            frame_code3.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_placeholder")).setVisibility(VISIBLE);

        }
    }

    /**
     * Empties the list and puts placeholders in all four slots. When the list is already empty
     * nothing is changed, so the slots keep whatever state they had.
     */
    public void clearEditor() {
        if (codes != null) {
            if (codes.size() > 0) {
                codes.clear();
                frame_code0.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_text")).setVisibility(GONE);
                frame_code0.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_placeholder")).setVisibility(VISIBLE);

                frame_code1.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_text")).setVisibility(GONE);
                frame_code1.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_placeholder")).setVisibility(VISIBLE);

                frame_code2.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_text")).setVisibility(GONE);
                frame_code2.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_placeholder")).setVisibility(VISIBLE);

                frame_code3.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_text")).setVisibility(GONE);
                frame_code3.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_verification_code_placeholder")).setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Returns the stored characters joined in order, for example 1234 after setText("123456"), or
     * an empty string after clearEditor.
     */
    public String getPhoneCode() {
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : codes) {
            stringBuilder.append(s);
        }
        return stringBuilder.toString();
    }

    /**
     * Replaces the whole code rather than appending to it, and code must not be null because its
     * length is read. Characters past the fourth are skipped, so setText("123456") stores 1, 2, 3,
     * 4 and then redraws the slots.
     */
    public void setText(String code) {
        codes.clear();
        for (int i = 0; i < code.length(); i++) {
            if (codes.size() < 4) {
                codes.add(code.charAt(i) + "");
            }
        }
        showCode();
    }
}
