/*
 * A launcher card that shows current weather, a short hourly forecast and a blurred backdrop.
 * Construction inflates the layout, creates a WeatherManager whose callback feeds onWeatherLoaded,
 * and wires a ForecastAdapter over hourlyItems, a list this class clears, refills and then
 * announces with notifyDataSetChanged. updateWeather either hands off to the manager's checkGPS or
 * shows a permission prompt, depending on location permission. Blur placement is kept in screenY,
 * leftOffset and scrollOffset; the two setters and the runnable posted after each layout all end
 * in applyBlurParams, which pushes those values to the blur drawable. Attach and detach are
 * forwarded to the drawable, and detach also stops location updates.
 */
package app.weather.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewDebug;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherRootView;
import com.android.launcher3.weatherapp.WeatherDetailActivity;
import com.android.launcher3.weatherapp.WeatherManager;
import com.android.launcher3.weatherapp.WeatherYahooIconProvider;
import com.android.launcher3.weatherapp.locationaddress.Constants;
import com.android.launcher3.weatherapp.modelcustom.Hourly;
import com.android.launcher3.weatherapp.modelcustom.LastWeatherData;
import com.android.launcher3.weatherapp.modelcustom.OpenWeatherModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mag.metalauncher.R;

import java.util.ArrayList;

import app.launcher.AppUtils;

import blur.BlurBackgroundDrawable;

import theme.ThemeHelper;

public class WeatherWidget extends FrameLayout implements View.OnClickListener {
    /**
     * Serves both as the grid's column count and as the cap on forecast entries, so the forecast
     * fills at most one row.
     */
    private static int gridColumns = 6;
    /**
     * This exact instance is shared with the adapter, so it must be cleared and refilled, never
     * replaced.
     */
    private final ArrayList<Hourly> hourlyItems = new ArrayList<>();
    @ViewDebug.ExportedProperty(category = "launcher")
    private Drawable background;
    private ImageView showMoreButton;
    private RecyclerView forecastRecycler;
    private LinearLayout moreWeatherLayout;
    private TextView temperatureText;
    private TextView temperatureRangeText;
    private TextView humidityText;
    private Launcher launcher;
    private RelativeLayout noPermissionLayout;
    private ImageView weatherIcon;
    private TextView cityText;
    private TextView descriptionText;
    private LinearLayout blurBackground;
    private LinearLayout weatherLayout;
    /**
     * screenY and leftOffset are recomputed by positionRunnable after each layout, while
     * scrollOffset only changes through setScrollOffset.
     */
    private int screenY;
    private int leftOffset;
    private float scrollOffset;
    private WeatherManager weatherManager;
    private WeatherYahooIconProvider iconProvider;
    private ForecastAdapter forecastAdapter;
    /**
     * Recomputes where the blur background sits so the blur drawable samples the matching region.
     * leftOffset ends up holding the summed left positions, which applyBlurParams uses as the X
     * offset. The walk stops before LauncherRootView, or at a null parent.
     */
    private Runnable positionRunnable = new Runnable() {
        @Override
        public void run() {
            // Sum the left offsets up to the launcher root view
            View parent = blurBackground;
            int absLeft = 0;
            while(!(parent instanceof LauncherRootView) && parent != null) {
                absLeft += parent.getLeft();
                parent = (View) parent.getParent();
            }
            leftOffset = absLeft;
            // The vertical offset comes from the on-screen location, while the horizontal one is
            // the summed layout position, which applyBlurParams then shifts by scrollOffset.
            screenY = AppUtils.getLocationOnScreen(blurBackground).y;
            applyBlurParams();
        }
    };

    /**
     * All three constructors chain to the last one, so every path ends in initViews.
     */
    public WeatherWidget(Context context) {
        this(context, null);
    }

    public WeatherWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated with no parent and attached with addView at the end of initViews, after every
        // lookup and setup step has run on it.
        View view = FrameLayout.inflate(context, R.layout.widget_weather, null);
        this.launcher = Launcher.getLauncher(context);
        this.iconProvider = new WeatherYahooIconProvider(context);
        // The lambda captures the constructor's context so onWeatherLoaded can read string
        // resources for its log message.
        this.weatherManager = new WeatherManager(launcher, true, (weatherData) -> {
            onWeatherLoaded(context, weatherData);
        });

        this.blurBackground = view.findViewById(R.id.blur_background);
        // The blur drawable is kept in a field as well because applyBlurParams and the attach and
        // detach hooks reach it later.
        this.background = launcher.getBlurProvider().createBlurDrawable();
        this.blurBackground.setBackground(this.background);
        this.noPermissionLayout = view.findViewById(R.id.ll_weather_no_permission);
        this.noPermissionLayout.setOnClickListener(this);
        this.showMoreButton = view.findViewById(R.id.tvShowMore);
        this.showMoreButton.setOnClickListener(this);
        this.weatherLayout = view.findViewById(R.id.ll_weather_view);
        this.weatherLayout.setOnClickListener(this);
        this.weatherIcon = view.findViewById(R.id.icon_weather);
        this.cityText = view.findViewById(R.id.tv_city);
        this.descriptionText = view.findViewById(R.id.description);
        this.humidityText = view.findViewById(R.id.humidity);
        this.temperatureText = view.findViewById(R.id.temperature);
        this.temperatureRangeText = view.findViewById(R.id.temperatureRange);
        this.moreWeatherLayout = view.findViewById(R.id.ll_more_weather);
        this.forecastRecycler = view.findViewById(R.id.recycler_view_more_weather);

        // The arrow's rotation and the forecast panel's visibility both start from the saved
        // expanded flag, so onClick toggles from a consistent state.
        showMoreButton.setRotation(AppUtils.getPreferences(launcher).isWeatherExpanded() ? 90f : 0f);
        moreWeatherLayout.setVisibility(AppUtils.getPreferences(launcher).isWeatherExpanded() ? VISIBLE : GONE);
        // hourlyItems is still empty here, so the grid shows no rows until the first weather
        // result arrives.
        forecastAdapter = new ForecastAdapter(launcher, hourlyItems);
        GridLayoutManager forecastLayoutManager = new GridLayoutManager(getContext(), gridColumns);
        forecastRecycler.setLayoutManager(forecastLayoutManager);
        // Nested scrolling is disabled so the grid does not take part in nested scrolling with its
        // parent.
        forecastRecycler.setNestedScrollingEnabled(false);

        forecastRecycler.setAdapter(forecastAdapter);

        // applyTextColors uses showMoreButton and the text fields, so it must run after the
        // findViewById calls above.
        applyTextColors(view);
        // Shows a default icon code until real data provides one.
        setWeatherIcon("03d");
        this.addView(view);
    }

    private void onWeatherLoaded(Context context, LastWeatherData lastWeatherData) {
        // A null result leaves whatever the card already shows unchanged and only logs a message.
        if (lastWeatherData == null) {
            Log.i("WeatherWidget", context.getResources().getString(R.string.no_internet_connection_to_get_weather));
            return;
        }
        updateWeatherUi(lastWeatherData);
    }

    @SuppressLint("DefaultLocale")
    private void updateWeatherUi(LastWeatherData data) {
        OpenWeatherModel model = data.getOpenWeatherModel();
        try {

            long currentTimestamp = System.currentTimeMillis();
            // Hourly times are in seconds and are scaled to milliseconds; the loop assumes
            // ascending order and stops at the first entry still in the future. With entries at
            // 10:00, 11:00 and 12:00 and the clock at 11:20, the index ends at 1; if no entry
            // after the first has started, it stays 0.
            int currentHourIndex = 0;

            // Find the last hourly entry that has already started
            for (int i = 0; i < model.getHourly().size(); i++) {
                Hourly hourly = model.getHourly().get(i);
                long hourTimestamp = hourly.getHour() * 1000L;
                if (currentTimestamp >= hourTimestamp) {
                    currentHourIndex = i;
                } else {
                    break;
                }
            }

            String iconId;
            // Index 0 reads the model's current block and today's daily entry; any later index
            // reads that hourly entry instead.
            if (currentHourIndex == 0) {
                temperatureText.setText(String.format("%.0f%s", model.getCurrent().getTemp(), Constants.TEMP));
                cityText.setText(data.getCity());
                String description = model.getCurrent().getWeather().get(0).getDescription();
                descriptionText.setText(AppUtils.capitalize(description));
                temperatureRangeText.setText(String.format("%.0f%s / %.0f%s",
                        model.getDaily().get(0).getDailyTemp().getMin(), Constants.TEMP,
                        model.getDaily().get(0).getDailyTemp().getMax(), Constants.TEMP));
                // "%%" prints a literal percent sign after the humidity value.
                humidityText.setText(String.format("%s: %s%%",
                        launcher.getString(R.string.humidity), model.getCurrent().getHumidity()));
                iconId = model.getCurrent().getWeather().get(0).getIcon();
            } else {
                temperatureText.setText(String.format("%.0f%s", model.getHourly().get(currentHourIndex).getTemp(), Constants.TEMP));
                cityText.setText(data.getCity());
                String description = model.getHourly().get(currentHourIndex).getWeather().get(0).getDescription();
                descriptionText.setText(AppUtils.capitalize(description));
                // Compares the day-of-month strings of now and the first hourly entry; if the
                // first entry was at 23:00 on the 14th and it is now 00:30 on the 15th, they
                // differ and the range comes from daily index 1.
                boolean isNextDay = !AppUtils.formatDate(currentTimestamp, "dd").equals(AppUtils.formatDate(model.getHourly().get(0).getHour() * 1000L, "dd"));
                temperatureRangeText.setText(String.format("%.0f%s / %.0f%s",
                        model.getDaily().get(isNextDay ? 1 : 0).getDailyTemp().getMin(), Constants.TEMP,
                        model.getDaily().get(isNextDay ? 1 : 0).getDailyTemp().getMax(), Constants.TEMP));
                humidityText.setText(String.format("%s: %s%%",
                        launcher.getString(R.string.humidity), model.getHourly().get(currentHourIndex).getHumidity()));
                iconId = model.getHourly().get(currentHourIndex).getWeather().get(0).getIcon();
            }

            setWeatherIcon(iconId);

            hourlyItems.clear();
            // Takes up to gridColumns entries after the current one: with 48 entries and index 3,
            // min(6, 44) is 6, covering entries 4 to 9; when the index is the last entry the count
            // is 0 and the forecast is emptied.
            int itemsToShow = Math.min(gridColumns, model.getHourly().size() - currentHourIndex - 1);
            // The sublist's end bound is currentHourIndex + itemsToShow + 1, which is exclusive,
            // so exactly itemsToShow entries are copied.
            hourlyItems.addAll(model.getHourly().subList(currentHourIndex + 1, currentHourIndex + itemsToShow + 1));
            forecastAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            Log.e("WeatherWidget", "Error method updateUiWeatherCustom :" + e.getMessage());
        }
    }

    /**
     * X is leftOffset minus scrollOffset, so with leftOffset 40 and scrollOffset 100 the drawable
     * is offset by -60.
     */
    private void applyBlurParams() {
        ((BlurBackgroundDrawable)background).setOffsetY(screenY);
        ((BlurBackgroundDrawable)background).setOffsetX(leftOffset - scrollOffset);
    }

    @SuppressLint("CheckResult")
    private void setWeatherIcon(String iconId) {
        // The provider maps the icon code to a drawable resource id, which Glide then loads at a
        // 56dp square.
        int weatherIcon = iconProvider.getIcon(iconId);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.override(AppUtils.dpToPx(56, launcher), AppUtils.dpToPx(56, launcher));
        Glide.with(launcher).load(
                weatherIcon)
                .apply(requestOptions)
                .into(this.weatherIcon);
    }

    /**
     * Title views are looked up through rootView because they are not kept in fields; initViews
     * passes the inflated layout before it is added to this view.
     */
    public void applyTextColors(View rootView) {
        int color;
        if (ThemeHelper.INSTANCE.isDarkTheme()) {
            showMoreButton.setColorFilter(getResources().getColor(R.color.color_arrow_light), PorterDuff.Mode.SRC_ATOP);
            color = launcher.getResources().getColor(R.color.all_apps_container_color);
        } else {
            showMoreButton.setColorFilter(getResources().getColor(R.color.color_arrow_dark), PorterDuff.Mode.SRC_ATOP);
            color = launcher.getResources().getColor(R.color.all_apps_container_color_dark);
        }

        ((TextView) rootView.findViewById(R.id.widget_title)).setTextColor(color);
        ((TextView)rootView.findViewById(R.id.tv_no_permission_title)).setTextColor(color);
        cityText.setTextColor(color);
        descriptionText.setTextColor(color);
        humidityText.setTextColor(color);
        temperatureText.setTextColor(color);
        temperatureRangeText.setTextColor(color);
    }

    /**
     * Location permission decides which of the two layouts is visible, and the expand arrow is
     * hidden while the prompt shows.
     */
    public void updateWeather() {
        Log.d("WeatherWidget", "determinedLocation");
        if (AppUtils.hasLocationPermission(launcher)) {
            noPermissionLayout.setVisibility(GONE);
            weatherLayout.setVisibility(VISIBLE);
            showMoreButton.setVisibility(VISIBLE);
            weatherManager.checkGPS();
        } else {
            noPermissionLayout.setVisibility(VISIBLE);
            weatherLayout.setVisibility(GONE);
            showMoreButton.setVisibility(GONE);
        }
    }

    public void getAddress() { weatherManager.getAddress(); }

    /**
     * Reapplies the blur at once so the backdrop follows scrolling without waiting for a layout
     * pass.
     */
    public void setScrollOffset(int offset) {
        scrollOffset = offset;
        applyBlurParams();
    }

    /**
     * The value lasts only until the next layout, when positionRunnable measures it again.
     */
    public void setScreenY(int y) {
        this.screenY = y;
        applyBlurParams();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (background instanceof BlurBackgroundDrawable)
            ((BlurBackgroundDrawable)background).onAttached();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Posting defers the measurement until layout has finished and positions are final; each
        // layout pass queues another run.
        post(positionRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The card leaves its window when the launcher is destroyed.
        weatherManager.stopLocationUpdates();
        if (background instanceof BlurBackgroundDrawable)
            ((BlurBackgroundDrawable)background).onDetached();
    }

    @Override
    public void onClick(View v) {
        // All three click listeners set in initViews arrive here and are told apart by view id.
        switch (v.getId()){
            case R.id.tvShowMore:
                // The arrow is rotated using the state from before the toggle on the next line.
                AppUtils.rotateArrow(showMoreButton, AppUtils.getPreferences(launcher).isWeatherExpanded());
                // After the toggle, the following read sees the new value and picks expand or
                // collapse to match.
                AppUtils.getPreferences(launcher).setWeatherExpanded(!AppUtils.getPreferences(launcher).isWeatherExpanded());
                if (AppUtils.getPreferences(launcher).isWeatherExpanded()) {
                    AppUtils.expand(moreWeatherLayout);
                } else {
                    AppUtils.collapse(moreWeatherLayout);
                }
                break;
            case R.id.ll_weather_view:
                Intent i = new Intent(launcher, WeatherDetailActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launcher.startActivity(i);
                break;
            case R.id.ll_weather_no_permission:
                AppUtils.requestLocationPermission(launcher);
                break;
        }
    }
}
