// Stand-in for the VerticalTabLayout library's view (not served here): only the members this app calls.
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.TabView;

/**
 * A scrollable vertical column of tabs built from a TabAdapter. Tab 0 starts selected without a
 * callback; a tap selects a tab and reports it (or reports a reselection).
 */
public class VerticalTabLayout extends ScrollView {
    public interface OnTabSelectedListener {
        void onTabSelected(TabView tab, int position);

        void onTabReselected(TabView tab, int position);
    }

    private final LinearLayout tabs;
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private int selected = -1;

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        // Styling attributes are not read and no selection indicator is drawn, unlike the library,
        // which takes its indicator and tab settings from these attributes.
        super(context, attrs);
        setFillViewport(true);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.VERTICAL);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public void setTabAdapter(TabAdapter adapter) {
        tabs.removeAllViews();
        selected = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TabView tab = new TabView(getContext());
            // The adapter's getBadge is never called, so no badge shows, whereas the library
            // applies each tab's badge.
            tab.setTab(adapter.getIcon(i), adapter.getTitle(i));
            int background = adapter.getBackground(i);
            if (background != -1 && background != 0) tab.setBackgroundResource(background);
            tab.setOnClickListener(v -> setTabSelected(position, true));
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        if (tabs.getChildCount() > 0) setTabSelected(0, false);
    }

    private void setTabSelected(int position, boolean notify) {
        TabView tab = (TabView) tabs.getChildAt(position);
        if (position == selected) {
            if (notify) for (OnTabSelectedListener l : new ArrayList<>(listeners)) l.onTabReselected(tab, position);
            return;
        }
        if (selected >= 0 && selected < tabs.getChildCount()) ((TabView) tabs.getChildAt(selected)).setChecked(false);
        tab.setChecked(true);
        selected = position;
        if (notify) for (OnTabSelectedListener l : new ArrayList<>(listeners)) l.onTabSelected(tab, position);
    }
}
