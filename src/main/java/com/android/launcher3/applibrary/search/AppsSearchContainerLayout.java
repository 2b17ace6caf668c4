/*
 * Hosts the app library search bar. After inflation it prefixes the search box hint with a tinted
 * search icon, attaches a SearchController backed by an AppSearchProvider to the box, and receives
 * the controller's results and clears, forwarding both to the launcher's app library. Outside the
 * vertical bar layout it aligns the divider with the device edge margin and sizes its own height
 * to include the top inset.
 */
package com.android.launcher3.applibrary.search;

import android.content.Context;
import android.text.Selection;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.android.launcher3.AppInfo;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.ExtendedEditText;
import com.android.launcher3.Launcher;
import com.mag.metalauncher.R;

import decor.ViewDecorator;

import app.icon.TintedDrawableSpan;

import java.util.ArrayList;

public class AppsSearchContainerLayout extends FrameLayout implements SearchController.SearchResultListener {
    private ExtendedEditText searchBox;
    private View divider;
    private final Launcher launcher;
    private final int searchBarHeight;
    private final SpannableStringBuilder searchText;
    private SpringAnimation spring;
    private final SearchController searchController;

    public AppsSearchContainerLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AppsSearchContainerLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.launcher = Launcher.getLauncher(context);
        this.searchBarHeight = getResources().getDimensionPixelSize(R.dimen.all_apps_search_bar_height);
        getResources().getDimensionPixelSize(R.dimen.all_apps_search_bar_field_height);
        this.searchController = new SearchController();
        this.searchText = new SpannableStringBuilder();
        // Puts the cursor at offset 0 of the empty text.
        Selection.setSelection(this.searchText, 0);
        // A spring with a final position of 0 on its own value holder, exposed through
        // getSpringForFling.
        this.spring = new SpringAnimation(new FloatValueHolder()).setSpring(new SpringForce(0.0f));
    }

    @Override
    public void onSearchCleared() {
        this.searchText.clear();
        // clearSpans also removes the selection spans, so the selection is set again below.
        this.searchText.clearSpans();
        Selection.setSelection(this.searchText, 0);
        // The app library is notified only after the local text is reset.
        this.launcher.getAppLibrary().onSearchCleared();
    }

    @Override
    public void onSearchResults(String query, ArrayList<AppInfo> matches) {
        this.launcher.getAppLibrary().onSearchResults(query, matches);
    }

    public SpringAnimation getSpringForFling() {
        return this.spring;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.searchBox = findViewById(R.id.search_box_input);
        this.divider = findViewById(R.id.search_divider);
        new ViewDecorator(this.divider);
        // The leading space is replaced by the search icon span
        SpannableString spannableString = new SpannableString("  " + this.searchBox.getHint());
        // The icon span covers index 0 to 1, the first of the two leading spaces.
        spannableString.setSpan(new TintedDrawableSpan(getContext(), R.drawable.ic_allapps_search), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.searchBox.setHint(spannableString);
        // The provider receives an empty list; it loads apps itself on every search.
        this.searchController.attach(new AppSearchProvider(getContext(), new ArrayList<>()), this.searchBox, this.launcher, this);
        DeviceProfile profile = this.launcher.getDeviceProfile();
        if (!profile.isVerticalBarLayout()) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.divider.getLayoutParams();
            // Divider margins follow the device edge margin only when the bar is not in the
            // vertical bar layout.
            layoutParams.leftMargin = profile.edgeMarginPx;
            layoutParams.rightMargin = profile.edgeMarginPx;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!this.launcher.getDeviceProfile().isVerticalBarLayout()) {
            // Height is the top inset plus the bar height, for example a 24 px inset and a 48 px
            // bar give 72 px; it is set before super.onMeasure runs.
            getLayoutParams().height = this.launcher.getDragLayer().getInsets().top + this.searchBarHeight;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
