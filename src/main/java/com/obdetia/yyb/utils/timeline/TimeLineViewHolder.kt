package com.obdetia.yyb.utils.timeline

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.vipulasri.timelineview.TimelineView
import com.obdetia.yyb.R

/** Holds a row of item_timeline_horizontal; the view type tells the line which ends to draw. */
class TimeLineViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {

    @JvmField
    val mTimelineView: TimelineView = itemView.findViewById(R.id.timeline)!!

    @JvmField
    val mDate: TextView = itemView.findViewById(R.id.text_timeline_date)!!

    @JvmField
    val mMessage: TextView = itemView.findViewById(R.id.text_timeline_title)!!

    init {
        mTimelineView.initLine(viewType)
    }
}
