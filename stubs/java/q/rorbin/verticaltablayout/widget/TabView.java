// Stand-in for VerticalTabLayout's TabView (not served here): one tab, a TextView with an optional left icon.
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class TabView extends TextView implements ITabView {
    private ITabView.TabIcon icon;
    private ITabView.TabTitle title;
    private boolean checked;

    public TabView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setCompoundDrawablePadding(pad / 2);
    }

    public void setTab(ITabView.TabIcon icon, ITabView.TabTitle title) {
        this.icon = icon;
        this.title = title;
        setText(title != null ? title.content : null);
        setChecked(checked);
    }

    public boolean isChecked() {
        return checked;
    }

    /** Restyles the tab: title colour and icon of the selected or the normal state. */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (title != null) setTextColor(checked ? title.selectedColor : title.normalColor);
        int res = icon == null ? 0 : checked ? icon.selectedIcon : icon.normalIcon;
        setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
    }
}
