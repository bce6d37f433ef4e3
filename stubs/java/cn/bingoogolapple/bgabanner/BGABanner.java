// Stand-in for the BGABanner library's banner view (not served here): only the members this app calls.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager of centre-cropped ImageViews, one per model, with an optional caption (the tip of the
 * current page). Pages are filled by the Adapter, clicks go to the Delegate, and with auto-play
 * the pages advance every few seconds while the banner is attached.
 */
public class BGABanner extends RelativeLayout {
    private static final long AUTO_PLAY_MS = 3000;

    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }

    private final ViewPager pager;
    private final TextView caption;
    private final List<ImageView> pages = new ArrayList<>();
    private List<?> models = new ArrayList<>();
    private List<String> tips;
    private Adapter adapter;
    private Delegate delegate;
    private ViewPager.OnPageChangeListener pageListener;
    private boolean autoPlayAble;
    private boolean playing;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size(), true);
            postDelayed(this, AUTO_PLAY_MS);
        }
    };

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds only a pager and a bottom caption, with no page-indicator dots, and reads none of the
     * banner's own XML attributes. The library's BGABanner shows indicator points by default and
     * applies its styled attributes; this stub passes attrs only to RelativeLayout.
     */
    public BGABanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        caption = new TextView(context);
        caption.setTextColor(Color.WHITE);
        caption.setBackgroundColor(0x66000000);
        caption.setPadding(16, 8, 16, 8);
        caption.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(caption, lp);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (pageListener != null) pageListener.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                showTip(position);
                if (pageListener != null) pageListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageListener != null) pageListener.onPageScrollStateChanged(state);
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        fillPages();
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
        updateAutoPlay();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    /** One page per model; the tips (may be null) are shown as the caption of each page. */
    @SuppressWarnings("unchecked")
    public void setData(List<?> models, List<String> tips) {
        this.models = models == null ? new ArrayList<>() : models;
        this.tips = tips;
        pages.clear();
        for (int i = 0; i < this.models.size(); i++) {
            final int position = i;
            final ImageView page = new ImageView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.setOnClickListener(v -> {
                if (delegate != null) delegate.onBannerItemClick(this, page, this.models.get(position), position);
            });
            pages.add(page);
        }
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        fillPages();
        showTip(0);
        updateAutoPlay();
        // The first page counts as selected once the data is there (the listener may be set just after).
        post(() -> {
            if (pageListener != null && !pages.isEmpty() && pager.getCurrentItem() == 0) pageListener.onPageSelected(0);
        });
    }

    @SuppressWarnings("unchecked")
    private void fillPages() {
        if (adapter == null) return;
        for (int i = 0; i < pages.size(); i++) adapter.fillBannerItem(this, pages.get(i), models.get(i), i);
    }

    private void showTip(int position) {
        String tip = tips != null && position < tips.size() ? tips.get(position) : null;
        caption.setText(tip);
        caption.setVisibility(tip == null || tip.isEmpty() ? GONE : VISIBLE);
    }

    private void updateAutoPlay() {
        boolean play = autoPlayAble && pages.size() > 1 && isAttachedToWindow();
        if (play == playing) return;
        playing = play;
        removeCallbacks(autoPlayTask);
        if (play) postDelayed(autoPlayTask, AUTO_PLAY_MS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        playing = false;
        removeCallbacks(autoPlayTask);
    }
}
