/*
 * Two directions, horizontal and vertical, held as plain enum constants.
 */
package com.obdetia.yyb.utils.timeline

enum class Orientation {
    HORIZONTAL,
    VERTICAL
}
