// Stand-in for VerticalTabLayout's ITabView and its icon/title/badge descriptions (not served here): only what this app calls.
package q.rorbin.verticaltablayout.widget;

import android.graphics.Color;

public interface ITabView {

    /** Icon resources for the selected and the normal state; 0 means no icon. */
    class TabIcon {
        final int selectedIcon;
        final int normalIcon;

        TabIcon(int selectedIcon, int normalIcon) {
            this.selectedIcon = selectedIcon;
            this.normalIcon = normalIcon;
        }

        public static class Builder {
            private int selected, normal;

            public Builder setIcon(int selectedIconRes, int normalIconRes) {
                selected = selectedIconRes;
                normal = normalIconRes;
                return this;
            }

            public TabIcon build() {
                return new TabIcon(selected, normal);
            }
        }
    }

    /** Title text and its colours for the selected and the normal state. */
    class TabTitle {
        final String content;
        final int selectedColor;
        final int normalColor;

        TabTitle(String content, int selectedColor, int normalColor) {
            this.content = content;
            this.selectedColor = selectedColor;
            this.normalColor = normalColor;
        }

        public static class Builder {
            private String content = "";
            private int selected = Color.RED, normal = 0xFF757575;

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            public Builder setTextColor(int selectedColor, int normalColor) {
                selected = selectedColor;
                normal = normalColor;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(content, selected, normal);
            }
        }
    }

    /** Badges are not drawn here. */
    class TabBadge {
    }
}
