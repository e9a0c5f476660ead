/*
 * Base fragment that builds its view from whatever setLayout returns, either a layout resource id
 * to inflate or a ready View, and then passes that view to onBindView. A new PayWebView is created
 * on every onCreateView before setLayout runs, so subclasses can use mPayWebView inside setLayout;
 * onDestroyView drops it again.
 */
package com.evvenia.gup.payment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenia.gup.payment.ui.web.PayWebView;

/**
 * Description: fragment基类，提供公共功能
 */
public abstract class BaseFragment extends Fragment {

    protected PayWebView mPayWebView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mPayWebView = new PayWebView(getContext());
        Object result = setLayout();
        View view = null;
        if (result instanceof Integer) {
            // 布局资源id，直接inflate
            view = inflater.inflate((Integer) result, container, false);
        } else if (result instanceof View) {
            view = (View) result;
        }
        // If setLayout returns anything other than an Integer or a View, including null, no view
        // is built, onBindView is skipped and null is returned.
        if (view != null) {
            onBindView(savedInstanceState, view);
        }
        return view;
    }

    /**
     * 绑定view，各种初始化
     */
    public abstract void onBindView(@Nullable Bundle savedInstanceState, View view);

    /**
     * 设置view-分为layout文件或View对象
     */
    public abstract Object setLayout();

    //---------------------- 规范生命周期管理 ------------------------

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

    @Override
    public void onDestroyView() {
        if (mPayWebView != null) {
            mPayWebView = null;
        }
        super.onDestroyView();
    }
}
