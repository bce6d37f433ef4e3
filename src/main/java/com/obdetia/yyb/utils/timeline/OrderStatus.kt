/*
 * Lists the three states a TimeLineModel step can carry as its status.
 */
package com.obdetia.yyb.utils.timeline

enum class OrderStatus {
    COMPLETED,
    ACTIVE,
    INACTIVE
}
