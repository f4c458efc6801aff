/*
 * Dialog with no title that shows the dk_h5_progress layout, centred vertically on a transparent
 * window background. Both constructors store the context before calling initView, because initView
 * inflates the layout with that context.
 */
package com.bridetra.platform.single.ui.download;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.bridetra.platform.single.util.ResourceUtil;

public class H5ProgressDialog extends Dialog {
    /**
     * These style constants are not read in this class; the two-argument constructor passes its
     * style straight to Dialog as the theme argument.
     */
    public final static int STYLE_DEFAULT = 0;
    public final static int STYLE_ALTERNATE = 1;
    private Context context;

    public H5ProgressDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public H5ProgressDialog(Context context,int style) {
        super(context, style);
        this.context = context;
        initView();
    }

    public void initView() {
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "dk_h5_progress"),
                null);
        // This call must come before setContentView, because window features cannot be requested
        // once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(view);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().setGravity(Gravity.CENTER_VERTICAL);
    }
}
