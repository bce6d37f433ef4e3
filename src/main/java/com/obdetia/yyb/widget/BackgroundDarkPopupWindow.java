package com.obdetia.yyb.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.ColorInt;

/**
 * PopupWindow that dims one view of the screen (set by drakFillView) while it shows. The dimming
 * is drawn in that view's overlay and removed on dismiss.
 */
public class BackgroundDarkPopupWindow extends PopupWindow {

    private final ColorDrawable dark = new ColorDrawable(0x99000000);
    private View fillView;

    public BackgroundDarkPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public void setDarkColor(@ColorInt int color) {
        dark.setColor(color);
    }

    /** Forgets the view to dim, so nothing is dimmed until drakFillView is called again. */
    public void resetDarkPosition() {
        fillView = null;
    }

    public void drakFillView(View view) {
        fillView = view;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        if (fillView != null) {
            dark.setBounds(0, 0, fillView.getWidth(), fillView.getHeight());
            fillView.getOverlay().add(dark);
        }
    }

    @Override
    public void dismiss() {
        if (fillView != null) {
            fillView.getOverlay().remove(dark);
        }
        super.dismiss();
    }
}
