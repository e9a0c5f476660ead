/*
 * An EditText that shows a clear icon at its right end only while it has focus and holds text, and
 * empties itself when a tap is released over that icon's area. During construction it registers
 * itself as its own focus, text-change and editor-action listener, and it installs a key listener
 * that drops typed characters outside a fixed set. The focus callback stores the focus state in
 * hasFoucs, which the text callback reads so that text changes without focus never show the icon.
 */
package com.evvenia.gup.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenia.gup.utils.GLog;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;

/**
 * 带清除按钮的EditText
 */

public class CleanEditText extends EditText implements View.OnFocusChangeListener ,
        TextWatcher, TextView.OnEditorActionListener{
    private Drawable mClearDrawable;//删除符号图标

    private int delImageWidth = 0;

    /**
     * 仅允许输入字母、数字、下划线及部分符号的键盘类型
     */
    NumberKeyListener keyListener = new NumberKeyListener() {
        // Key filter: typed characters that getAcceptedChars does not return are dropped, and the
        // text input type keeps a text keyboard instead of a numeric one.
        @Override
        protected char[] getAcceptedChars() {
            return getString().toCharArray();
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT;
        }
    };

    /**
     * 允许输入的字符
     * @return
     */
    private String getString(){
        return  "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM_0987654321"+"!@#$%^&*-=+|?.";
    }

    public CleanEditText(Context context){
        this(context,null);
    }

    public CleanEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CleanEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context) {
        try
        {
            // Index 2 of the compound drawables is the right one, so an icon set in the layout
            // takes precedence over the bundled close image. It must be captured here, before
            // setClearIconVisible(false) below removes it from the view.
            mClearDrawable = getCompoundDrawables()[2];//获取引入的图片
            if(mClearDrawable == null){
                mClearDrawable =ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "evvenia_gup_btn_close"));
            }
            //默认设置隐藏图标
            setClearIconVisible(false);
            //设置焦点改变的监听
            setOnFocusChangeListener(this);
            //设置输入框里面内容发生改变的监听
            addTextChangedListener(this);

            this.setKeyListener(keyListener);

            this.setOnEditorActionListener(this);
        }catch (Exception e){
            // Any failure during setup is only logged, so the view is still built but may lack the
            // icon, the filter or the listeners.
            e.printStackTrace();
            GLog.e("CleanEditText e : "+e.toString());
        }

    }

    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件
     * 当我们按下的位置 在  EditText的宽度 - 控件右侧总内边距 - 50 和
     * EditText的宽度 - 控件右边的内边距之间我们就算点击了图标，竖直方向没有考虑
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {

                // The hit test is horizontal only. Example: width 600, paddingRight 10 and a right
                // drawable that makes getTotalPaddingRight 50 give a hit range from 500 to 590
                // pixels in x.
                boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight() - 50)) && (event.getX() < ((getWidth() - getPaddingRight())));

                if (isInnerWidth) {
                    setText("");
                }

            }
        }

        // The event always reaches EditText as well, so cursor placement and the keyboard still
        // react to the same tap.
        return super.onTouchEvent(event);
    }

    /**
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        if (hasFocus) {
            // On gaining focus the icon returns only if text is already present; losing focus
            // always hides it.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }


    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        if(hasFoucs){
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String value = getText().toString();

    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    protected void setClearIconVisible(boolean visible) {

        // 设置就图片大小直接影响X的位置
        if(delImageWidth == 0 && visible && getHeight() > 0 && mClearDrawable != null){
            // Sized once, on the first visible request after layout has given a height: a square
            // half the view height, so a height of 80 gives a 40 by 40 icon. Before layout
            // getHeight is 0 and the bounds stay unset.
            delImageWidth = (int) (getHeight()*0.5);
            mClearDrawable.setBounds(0, 0, delImageWidth,delImageWidth);
        }

        Drawable right = visible ? mClearDrawable : null;

        // Nothing is done when the icon is already shown and should stay; every other case
        // rewrites the right slot and keeps the left, top and bottom drawables.
        if(getCompoundDrawables()[2] != null && right != null){

        }else {
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
                    right, getCompoundDrawables()[3]);
        }



    }

    private boolean hasFoucs;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        switch (actionId){
            //点击的是Next键
            case EditorInfo.IME_ACTION_NEXT:
                GiantSDKLog.getInstance().d(" action next");
                break;
            //点击的是DONE键
            case EditorInfo.IME_ACTION_DONE:
                GiantSDKLog.getInstance().d(" action done");
                break;
        }

        // Returning false leaves the action unconsumed, so the editor's default handling of Next
        // and Done still runs after the log line.
        return false;
    }

}
