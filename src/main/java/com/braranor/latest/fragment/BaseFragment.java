package com.braranor.latest.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page of UniteActivity: onBindView inflates the page (kept in mRootView), then initView finds
 * and fills its views. mContext is the activity the page is attached to.
 */
public abstract class BaseFragment extends Fragment {
    protected View mRootView;
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = onBindView(inflater, container);
        initView();
        return mRootView;
    }

    public abstract View onBindView(LayoutInflater inflater, ViewGroup parent);

    public abstract void initView();
}
