/*
 * Binds a list of timeline entries to horizontal timeline rows, each with a marker, a date and a
 * message. Each row's view type comes from the item's position within the whole list. Each entry's
 * status picks the marker icon and tint. Whether the entry has a date sets the message colour. The
 * Context used when binding is the one stored when the first holder is created, so binding relies
 * on onCreateViewHolder having run first.
 */
package com.obdetia.yyb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.vipulasri.timelineview.TimelineView;
import com.obdetia.yyb.R;
import com.obdetia.yyb.utils.timeline.OrderStatus;
import com.obdetia.yyb.utils.timeline.Orientation;
import com.obdetia.yyb.utils.timeline.TimeLineModel;
import com.obdetia.yyb.utils.timeline.TimeLineViewHolder;
import com.obdetia.yyb.utils.timeline.VectorDrawableUtils;

import java.util.List;

public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineViewHolder> {

    private List<TimeLineModel> mFeedList;
    private Context mContext;
    private Orientation mOrientation;
    private boolean mWithLinePadding;
    private LayoutInflater mLayoutInflater;

    public TimeLineAdapter(List<TimeLineModel> feedList, Orientation orientation,
                           boolean withLinePadding) {
        mFeedList = feedList;
        mOrientation = orientation;
        mWithLinePadding = withLinePadding;
    }

    /**
     * Delegates to TimelineView, passing the position and the total count, so the holder can draw
     * its connecting line according to where the row sits in the list.
     */
    @Override
    public int getItemViewType(int position) {
        return TimelineView.getTimeLineViewType(position,getItemCount());
    }

    @Override
    public TimeLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cached here because onBindViewHolder resolves drawables and colours through mContext and
        // has no parent to read it from.
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(R.layout.item_timeline_horizontal, parent, false);
        return new TimeLineViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(TimeLineViewHolder holder, int position) {
        TimeLineModel timeLineModel = mFeedList.get(position);
        // INACTIVE gets a grey-tinted inactive icon and ACTIVE a primary-tinted active icon. Any
        // other status, null included, falls through to the plain marker tinted with the primary
        // colour.
        if(timeLineModel.getStatus()==OrderStatus.INACTIVE) {
            holder.mTimelineView.setMarker(VectorDrawableUtils.getDrawable(mContext,R.drawable.ic_marker_inactive, android.R.color.darker_gray));
        } else if(timeLineModel.getStatus() == OrderStatus.ACTIVE) {
            holder.mTimelineView.setMarker(VectorDrawableUtils.getDrawable(mContext,R.drawable.ic_marker_active, R.color.colorPrimary));
        } else  {
            holder.mTimelineView.setMarker(ContextCompat.getDrawable(mContext, R.drawable.ic_marker),ContextCompat.getColor(mContext,R.color.colorPrimary));
        }

        // An entry with a non-empty date shows it with black message text. An empty date greys the
        // message out. A null date would throw here.
        if (!timeLineModel.getDate().isEmpty()) {
            holder.mDate.setText(timeLineModel.getDate());
            holder.mMessage.setTextColor(ContextCompat.getColor(mContext, R.color.Black));
        } else {
            holder.mMessage.setTextColor(ContextCompat.getColor(mContext, R.color.text_grey));
            // Clears the date explicitly because holders are recycled, and a reused row would
            // otherwise keep the previous entry's date.
            holder.mDate.setText("");
        }

        holder.mMessage.setText(timeLineModel.getMessage());
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the adapter can be built before data exists.
        return (mFeedList != null ? mFeedList.size() : 0);
    }

}
