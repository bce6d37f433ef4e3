package com.obdetia.yyb.utils.timeline

import java.io.Serializable

/** One step of a timeline; date is empty for a step not reached yet. */
class TimeLineModel(val message: String, val date: String, val status: OrderStatus) : Serializable
