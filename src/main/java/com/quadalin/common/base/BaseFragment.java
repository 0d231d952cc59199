/*
 * Base for the app's fragments. onCreateView hands the container to initView for the layout, then
 * runs setView and setListener before returning it, so both run while getView() is still null.
 * mContext is filled in onAttach and is what the intent helpers use.
 */
package com.quadalin.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：onCreateView 返回 initView 的结果，随后调用 setView、setListener
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(container);
        setView();
        setListener();
        return view;
    }

    protected abstract View initView(ViewGroup container);

    protected abstract void setView();

    protected abstract void setListener();

    public void startIntent(Class<?> cls) {
        startIntent(cls, null);
    }

    public void startIntent(Class<?> cls, Bundle bundle) {
        // Needs the fragment attached, since mContext is null until onAttach.
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
