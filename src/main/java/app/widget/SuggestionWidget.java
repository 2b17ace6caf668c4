/*
 * Shows a grid of suggested apps over a blurred panel, with an arrow that switches between four
 * and eight entries and stores that choice in preferences. initView builds everything once, and
 * both refresh and the arrow refill the shared apps list from launcher.Z0(). After each layout, a
 * posted task measures where the panel sits inside the launcher root view. It passes that
 * position, minus any scroll offset, to the background drawable. Attach and detach are forwarded
 * to the drawable as well.
 */
package app.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherRootView;
import com.mag.metalauncher.R;

import app.blur.BlurBackgroundDrawable;
import app.launcher.AppUtils;
import app.theme.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

public class SuggestionWidget extends FrameLayout {
    private RecyclerView recyclerView;
    private ImageView moreButton;
    private LinearLayout blurBackground;
    private AppSuggestionAdapter adapter;
    private List<AppInfo> apps;
    private Launcher launcher;
    @ViewDebug.ExportedProperty(category = "launcher")
    private Drawable backgroundDrawable;
    private int leftOffset;
    private int topOffset;
    /**
     * Subtracted from leftOffset so the blur stays aligned with the panel while the content
     * scrolls.
     */
    private float scrollOffset;
    private Runnable positionUpdater = new Runnable() {
        @Override
        public void run() {
            // Sum of left positions up to the launcher root view
            int left = 0;
            // Adds each ancestor's left edge up to the LauncherRootView, whose own left is not
            // added, or up to the top of the tree. Example: a panel at left 16 inside a parent at
            // left 24 gives 40, and with scrollOffset 100 the drawable receives -60.
            View current = SuggestionWidget.this.blurBackground;
            while (!(current instanceof LauncherRootView) && current != null) {
                left += current.getLeft();
                current = (View) current.getParent();
            }
            leftOffset = left;
            topOffset = AppUtils.getViewPosition(blurBackground).y;
            updateBlurBounds();
        }
    };

    public SuggestionWidget(Context context) {
        this(context, null);
    }

    public SuggestionWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuggestionWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void applyTextColor(View view) {
        // Needs launcher and moreButton set already, which initView does before calling it.
        if(ThemeHelper.INSTANCE.isLight(2)){
            ((TextView)(view.findViewById(R.id.widget_title))).setTextColor(launcher.getResources().getColor(R.color.all_apps_container_color));
            moreButton.setColorFilter(getResources().getColor(R.color.color_arrow_light), PorterDuff.Mode.SRC_ATOP);
        }
        else {
            ((TextView)(view.findViewById(R.id.widget_title))).setTextColor(launcher.getResources().getColor(R.color.all_apps_container_color_dark));
            moreButton.setColorFilter(getResources().getColor(R.color.color_arrow_dark), PorterDuff.Mode.SRC_ATOP);
        }
    }
    private void updateApps() {
        if (this.launcher.Z0() != null) {
            if (this.launcher.Z0().size() != 0) {
                this.apps.clear();
                // Takes 8 when expanded and 4 otherwise, capped by the number available: with 6
                // apps, expanded gives 6 and collapsed gives 4. A null or empty source leaves the
                // list as it was.
                int count = Math.min(AppUtils.getPreferences(this.launcher).isSuggestionExpanded() ? 8 : 4, this.launcher.Z0().size());
                for (int i = 0; i < count; i++) {
                    this.apps.add((AppInfo) this.launcher.Z0().get(i));
                }
                this.adapter.notifyDataSetChanged();
            }
        }
    }
    private void initView(Context context) {
        View view = FrameLayout.inflate(context, R.layout.widget_suggestion, null);
        launcher = Launcher.V0(context);
        blurBackground = view.findViewById(R.id.blur_background);
        backgroundDrawable = launcher.K0().createBlurDrawable();
        blurBackground.setBackground((BlurBackgroundDrawable)backgroundDrawable);
        moreButton = view.findViewById(R.id.tvShowMore);
        recyclerView = view.findViewById(R.id.recycler_view_suggestion);
        // The arrow starts at 90 degrees when expanded and at 0 otherwise, matching the stored
        // state.
        moreButton.setRotation(AppUtils.getPreferences(launcher).isSuggestionExpanded() ? 90.0f : 0.0f);
        // Starts empty and is shared with the adapter, so nothing shows until refresh or the arrow
        // fills it. The launcher also serves as the cells' click listener.
        apps = new ArrayList<>();
        adapter = new AppSuggestionAdapter(launcher, launcher, apps);
        // Four columns, so eight entries fill two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The animation receives the state before it flips, then the preference is
                // inverted, and updateApps reads the new value. Reordering these steps would size
                // the list by the old state.
                AppUtils.animateArrowRotation(moreButton, AppUtils.getPreferences(launcher).isSuggestionExpanded());
                AppUtils.getPreferences(launcher).setSuggestionExpanded(!AppUtils.getPreferences(launcher).isSuggestionExpanded());
                updateApps();
            }
        });
        applyTextColor(view);
        addView(view);
    }
    private void updateBlurBounds() {
        ((BlurBackgroundDrawable)backgroundDrawable).setTopOffset(topOffset);
        ((BlurBackgroundDrawable)backgroundDrawable).setLeftOffset(leftOffset - scrollOffset);
    }
    public void refresh() {
        updateApps();
    }
    public void setScrollOffset(int offset) {
        scrollOffset = offset;
        updateBlurBounds();
    }
    public void setTopOffsetAndUpdate(int offset) {
        // The next layout's posted task recomputes topOffset from the view position and replaces
        // this value.
        topOffset = offset;
        updateBlurBounds();
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (backgroundDrawable instanceof BlurBackgroundDrawable) {
            ((BlurBackgroundDrawable) backgroundDrawable).onAttached();
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (backgroundDrawable instanceof BlurBackgroundDrawable) {
            ((BlurBackgroundDrawable) backgroundDrawable).onDetached();
        }
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Posted rather than run here so positions are read after the current layout pass has
        // finished.
        post(positionUpdater);
    }
}
