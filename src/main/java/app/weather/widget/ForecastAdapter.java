/*
 * Binds a list of Hourly entries into a RecyclerView, one row per entry showing the formatted
 * hour, the rounded temperature and a weather icon loaded through Glide. The list is held by
 * reference, not copied, so getItemCount and onBindViewHolder read whatever the owner has last put
 * into it, and the owner must call a RecyclerView notify method after changing it. Rows are
 * inflated once per holder through a themed inflater built in the constructor, while text colours
 * are reapplied on every bind.
 */
package app.weather.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.weatherapp.WeatherYahooIconProvider;
import com.android.launcher3.weatherapp.locationaddress.Constants;
import com.android.launcher3.weatherapp.modelcustom.Hourly;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mag.metalauncher.R;

import java.util.List;

import app.launcher.AppUtils;

import imageloader.ImageLoader;

import theme.ThemeHelper;

public class ForecastAdapter extends RecyclerView.Adapter<ForecastAdapter.ForecastViewHolder> {

    private final ImageLoader imageLoader;
    private final LayoutInflater inflater;
    private Context context;
    private List<Hourly> hourlyList;
    private WeatherYahooIconProvider iconProvider;

    public ForecastAdapter(Context context, List<Hourly> hourlyList) {
        this.context = context;
        iconProvider = new WeatherYahooIconProvider(context);
        this.hourlyList = hourlyList;
        // The inflater wraps a themed context, so rows inflated through it resolve their theme
        // attributes from that theme rather than from the plain context.
        this.inflater = LayoutInflater.from(ThemeHelper.INSTANCE.themedContext(context, 4));
        this.imageLoader = AppUtils.getImageLoaderProvider().get(context);
    }

    @Override
    public void onBindViewHolder(ForecastViewHolder holder, int position) {
        // RecyclerView only asks for positions below getItemCount, which is the live size of the
        // same list.
        Hourly hourly = hourlyList.get(position);
        // Colours are set on every bind because holders are recycled and may still carry a colour
        // from an earlier bind.
        if (ThemeHelper.INSTANCE.isDarkTheme()) {
            holder.dayText.setTextColor(context.getResources().getColor(R.color.all_apps_container_color));
            holder.lowText.setTextColor(context.getResources().getColor(R.color.all_apps_container_color));
            holder.highText.setTextColor(context.getResources().getColor(R.color.all_apps_container_color));
        } else {
            holder.dayText.setTextColor(context.getResources().getColor(R.color.all_apps_container_color_dark));
            holder.lowText.setTextColor(context.getResources().getColor(R.color.all_apps_container_color_dark));
            holder.highText.setTextColor(context.getResources().getColor(R.color.all_apps_container_color_dark));
        }
        holder.dayText.setText(String.format("%s",AppUtils.formatHour(hourly.getHour())));
        // "%.0f" rounds to a whole degree, so a temperature of 21.6 is shown as "22" followed by
        // the unit suffix.
        holder.lowText.setText (String.format("%.0f%s",hourly.getTemp(), Constants.TEMP));

        // Fall back to a cloudy icon when the hour has no weather entry
        int weatherIcon = R.drawable.ic_cloudy;
        String iconCode = null;
        // All three checks are needed before get(0), and any failure leaves the cloudy fallback in
        // place.
        if (hourly.getWeather() != null && !hourly.getWeather().isEmpty() && hourly.getWeather().get(0) != null){
            iconCode = hourly.getWeather().get(0).getIcon();
            weatherIcon = iconProvider.getIcon(iconCode);
        }
        RequestOptions requestOptions = new RequestOptions();
        // Glide decodes the icon at a 26dp square instead of the drawable's own size.
        requestOptions.override(AppUtils.dpToPx(26, context), AppUtils.dpToPx(26, context));
        Glide.with(context).load(weatherIcon).apply(requestOptions).into(holder.iconImage);
    }

    @Override
    public ForecastViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved.
        View view = inflater.inflate(R.layout.item_weather_forecast_widget, viewGroup, false);
        return new ForecastViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return hourlyList.size();
    }

    /**
     * Looks up each row's views once at inflation so binding avoids repeated findViewById calls.
     */
    public static class ForecastViewHolder extends RecyclerView.ViewHolder  {
        TextView dayText, lowText, highText;
        ImageView iconImage;

        public ForecastViewHolder(View itemView) {
            super(itemView);
            LinearLayout container = itemView.findViewById(R.id.item_weather_forecast_container);
            dayText = itemView.findViewById(R.id.weather_forecast_day);
            lowText = itemView.findViewById(R.id.weather_low_degree);
            highText = itemView.findViewById(R.id.weather_high_degree);
            iconImage = itemView.findViewById(R.id.weather_image);
        }
    }
}
