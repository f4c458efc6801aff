/*
 * Abstract base for a page that owns a root ViewGroup, a type and event hooks. A subclass must set
 * contentView before findView is used, and it may override onClose (default true) and onClick
 * (default no-op).
 */
package com.bridetra.platform.single.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bridetra.platform.single.enums.EventType;
import com.bridetra.platform.single.enums.ViewType;

/** 页面基类：contentView 是页面的根布局 */
public abstract class BaseView implements View.OnClickListener {
    public Context context;
    public ViewGroup contentView;
    public ViewType viewType;

    public BaseView(Context context) {
        this.context = context;
        // This runs before the subclass constructor body and its field initializers, so
        // initViewType() can rely only on state set by this constructor.
        initViewType();
    }

    protected View findView(int id) {
        return contentView.findViewById(id);
    }

    protected abstract void initViewType();

    protected abstract void initData();

    public abstract void onEventCode(EventType event, int eventParam);

    public abstract void onEventData(EventType event, Object eventParam);

    public abstract void initView(Object data);

    public boolean onClose() {
        return true;
    }

    @Override
    public void onClick(View v) {
    }
}
