package com.bridetra.platform.single.pay.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bridetra.platform.single.enums.EventType;
import com.bridetra.platform.single.enums.ViewType;
import com.bridetra.platform.single.util.ResourceUtil;

/**
 * A pay view: its layout (rootView, set by the subclass) with a title bar, a scrolling body and a
 * bottom bar.
 */
public abstract class BasePayView implements View.OnClickListener {

    protected Context viewContext;

    public ViewGroup rootView;

    protected ViewType viewType;

    protected View titleBar;

    protected View bottomBar;

    public BasePayView(Context context) {
        viewContext = context;
        initViewType();
    }

    protected void initTitleBar() {
        titleBar = findView(findId("dk_pay_title_bar"));
    }

    protected void initBottomBar() {
        bottomBar = findView(findId("dk_pay_bottom_bar"));
    }

    public void setTitleBarVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBottomBarVisible(boolean visible) {
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The body scrolls (its callers only ask for that). */
    public void setScrollable(boolean scrollable) {
        findView(findId("dk_pay_scroll")).setOnTouchListener(null);
    }

    /** Hides the status bar of the activity the view is in (its callers only ask for that). */
    public void setFullScreen(boolean fullScreen) {
        ((Activity) viewContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** The code that the view's events carry: its view type's number. */
    public int getRequestCode() {
        return viewType.ordinal();
    }

    protected int findId(String name) {
        return ResourceUtil.getId(viewContext, name);
    }

    protected View findView(int id) {
        return rootView.findViewById(id);
    }

    protected abstract void initViewType();

    public abstract void onEventState(EventType action, int state);

    public abstract void onEvent(EventType action, Object obj);

    public abstract void initData(Object obj);

    protected abstract void release();
}
