// Stand-in for VerticalTabLayout's TabAdapter (not served here): only the members this app implements.
package q.rorbin.verticaltablayout.adapter;

import q.rorbin.verticaltablayout.widget.ITabView;

public interface TabAdapter {
    int getCount();

    /** May return null (no badge). */
    ITabView.TabBadge getBadge(int position);

    ITabView.TabIcon getIcon(int position);

    ITabView.TabTitle getTitle(int position);

    /** A background drawable resource, or -1 / 0 for none. */
    int getBackground(int position);
}
