// Stand-in for SmartRefreshLayout v2's ClassicsHeader (an AAR), built on the project's own copy of the classic
// header, app.ui.header.RefreshHeaderView, with app.ui.drawable.DotSpinnerDrawable as its spinner. Its texts are
// the static fields: G while pulling, I when letting go would refresh, H while refreshing, J after a successful and
// K after a failed refresh; L is the SimpleDateFormat pattern of the last-update line (a(Date) sets it, a successful
// refresh renews it).
package com.scwang.smart.refresh.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.drawable.DotSpinnerDrawable;
import app.ui.header.RefreshHeaderView;

import c.i.a.b.c.a.f;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicsHeader extends RefreshHeaderView<ClassicsHeader> {

    public static String G = "Pull down to refresh";
    public static String H = "Refreshing...";
    public static String I = "Release to refresh";
    public static String J = "Refresh finished";
    public static String K = "Refresh failed";
    public static String L = "'Last update' M-d HH:mm";

    public TextView updateView;

    public ClassicsHeader(Context context) {
        super(context, null, 0);
        LinearLayout texts = new LinearLayout(context);
        texts.setId(generateViewId());
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new TextView(context);
        titleView.setText(G);
        titleView.setTextSize(16);
        updateView = new TextView(context);
        updateView.setTextSize(12);
        texts.addView(titleView);
        texts.addView(updateView);
        LayoutParams textsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textsParams.addRule(CENTER_IN_PARENT);
        addView(texts, textsParams);
        // The spinner (progressView) and the arrow's place (arrowView, left empty: no arrow art) sit left of the texts.
        int size = c.i.a.b.c.f.b_2.a(20);
        arrowView = new ImageView(context);
        progressView = new ImageView(context);
        progressView.setImageDrawable(progressDrawable = new DotSpinnerDrawable());
        for (ImageView view : new ImageView[] {arrowView, progressView}) {
            LayoutParams params = new LayoutParams(size, size);
            params.addRule(CENTER_VERTICAL);
            params.addRule(LEFT_OF, texts.getId());
            params.rightMargin = size;
            view.setVisibility(GONE);
            addView(view, params);
        }
    }

    public ClassicsHeader a(Date date) {
        updateView.setText(new SimpleDateFormat(L, Locale.getDefault()).format(date));
        return this;
    }

    @Override
    public void onStateChanged(f layout, int state) {
        if (state == SmartRefreshLayout.PULLING) {
            titleView.setText(G);
        } else if (state == SmartRefreshLayout.RELEASING) {
            titleView.setText(I);
        } else if (state == SmartRefreshLayout.REFRESHING) {
            titleView.setText(H);
        }
    }

    @Override
    public int a(f layout, boolean success) {
        titleView.setText(success ? J : K);
        if (success) {
            a(new Date());
        }
        return super.a(layout, success);
    }
}
