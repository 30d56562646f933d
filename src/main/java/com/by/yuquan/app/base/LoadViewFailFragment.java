package com.by.yuquan.app.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.by.yuquan.app.R;

/**
 * Shown in place of a page that failed to load; hidden until then. Its button hands the reload to
 * the listener that the screen sets.
 */
public class LoadViewFailFragment extends Fragment {
    private View.OnClickListener onReloadListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loadviewfail_fragment_layout, container, false);
        view.findViewById(R.id.reload_btn).setOnClickListener(v -> {
            if (onReloadListener != null) {
                onReloadListener.onClick(v);
            }
        });
        view.setVisibility(View.GONE);
        return view;
    }

    public void setOnReloadListener(View.OnClickListener onReloadListener) {
        this.onReloadListener = onReloadListener;
    }

    public void setVisibility(int visibility) {
        if (getView() != null) {
            getView().setVisibility(visibility);
        }
    }
}
