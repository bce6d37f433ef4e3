/*
 * Builds a tinted drawable from a drawable resource and a colour resource, so one icon can be
 * shown in several colours.
 */
package com.obdetia.yyb.utils.timeline

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

object VectorDrawableUtils {

    /** Loads a (vector) drawable and tints a copy of it with the colour resource. */
    @JvmStatic
    fun getDrawable(context: Context, @DrawableRes drawableRes: Int, @ColorRes colorRes: Int): Drawable {
        // mutate after wrap gives this drawable its own state, so the tint is not shared with
        // other drawables loaded from the same resource; the !! throws if the id cannot be loaded.
        val drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(context, drawableRes)!!).mutate()
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorRes))
        return drawable
    }
}
