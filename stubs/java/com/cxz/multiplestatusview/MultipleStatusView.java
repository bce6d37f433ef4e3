// Stand-in for the MultipleStatusView library's view (not served here): only the members this app calls.
package com.cxz.multiplestatusview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Wraps the content children declared in the layout. Loading, empty, error and no-network states
 * hide them and show one code-built status panel; showContent puts back their own visibility.
 * The children are never removed.
 */
public class MultipleStatusView extends RelativeLayout {
    private final Map<View, Integer> savedVisibility = new IdentityHashMap<>();
    private LinearLayout statusView;
    private ProgressBar progress;
    private TextView text;
    private View.OnClickListener retryListener;
    private boolean retryable;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The attributes are ignored. The library reads its custom loading, empty, error and
        // no-network layouts from them, but here every state uses the one panel built in code.
        super(context, attrs, defStyleAttr);
    }

    public void showLoading() {
        // The status texts are fixed strings here, while the library takes them from its state
        // layouts.
        showStatus(true, "加载中…", false);
    }

    public void showEmpty() {
        showStatus(false, "暂无数据", false);
    }

    public void showError() {
        showStatus(false, "加载失败，点击重试", true);
    }

    public void showNoNetwork() {
        showStatus(false, "网络不可用，点击重试", true);
    }

    public void showContent() {
        if (statusView != null) statusView.setVisibility(GONE);
        for (Map.Entry<View, Integer> e : savedVisibility.entrySet()) e.getKey().setVisibility(e.getValue());
        savedVisibility.clear();
    }

    /** Called when the error or no-network panel is tapped. */
    public void setOnRetryClickListener(View.OnClickListener listener) {
        retryListener = listener;
    }

    private void showStatus(boolean loading, String message, boolean retry) {
        if (statusView == null) createStatusView();
        if (savedVisibility.isEmpty()) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child == statusView) continue;
                savedVisibility.put(child, child.getVisibility());
                child.setVisibility(GONE);
            }
        }
        progress.setVisibility(loading ? VISIBLE : GONE);
        text.setText(message);
        retryable = retry;
        statusView.setVisibility(VISIBLE);
        statusView.bringToFront();
    }

    private void createStatusView() {
        Context context = getContext();
        statusView = new LinearLayout(context);
        statusView.setOrientation(LinearLayout.VERTICAL);
        statusView.setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        statusView.addView(progress);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, 24, 0, 0);
        statusView.addView(text);
        statusView.setOnClickListener(v -> {
            if (retryable && retryListener != null) retryListener.onClick(v);
        });
        addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
