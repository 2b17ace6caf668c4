/*
 * Manages two weather settings rows: the temperature unit, switched between Celsius and
 * Fahrenheit, and the auto-refresh interval, stored as one of the strings "1", "3", "6", "9" or
 * "12". onCreateView fills both labels from preferences through updateLabels and then wires the
 * rows. Each click handler reads the stored value, writes the next one and sets its own label
 * directly instead of calling updateLabels again.
 */
package settings.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.launcher3.settings.ui.fragment.SettingsBaseFragment;
import com.android.launcher3.weatherapp.locationaddress.Constants;
import com.mag.metalauncher.R;

import app.launcher.AppUtils;

import ads.AdHelper;

public class WeatherFragment extends SettingsBaseFragment {

    private ConstraintLayout unitItem, refreshItem;
    private TextView unitValue, refreshValue;

    private void updateLabels() {
        // Any stored unit other than the Celsius constant is shown as Fahrenheit.
        unitValue.setText(
                AppUtils.getPreferences(getContext()).getWeatherUnit()
                        .equals(Constants.KEY_WEATHER_UNIT_C_DEGREE)
                        ? getResources().getString(R.string.value_c)
                        : getResources().getString(R.string.value_f)
        );

        // The texts numbered 1 to 5 match the intervals 1, 3, 6, 9 and 12 in that order. A stored
        // value outside these five matches no case, so the label keeps its layout text.
        switch (AppUtils.getPreferences(getContext()).getWeatherRefreshInterval()) {
            case "1":  refreshValue.setText(getString(R.string.weather_auto_refresh_text_1)); break;
            case "3":  refreshValue.setText(getString(R.string.weather_auto_refresh_text_2)); break;
            case "6":  refreshValue.setText(getString(R.string.weather_auto_refresh_text_3)); break;
            case "9":  refreshValue.setText(getString(R.string.weather_auto_refresh_text_4)); break;
            case "12": refreshValue.setText(getString(R.string.weather_auto_refresh_text_5)); break;
        }
    }

    private void onUnitClick(View v) {
        // Celsius switches to Fahrenheit; any other stored value, Fahrenheit included, switches to
        // Celsius.
        if (AppUtils.getPreferences(getContext()).getWeatherUnit()
                .equals(Constants.KEY_WEATHER_UNIT_C_DEGREE)) {
            unitValue.setText(getResources().getString(R.string.value_f));
            AppUtils.getPreferences(getContext()).setWeatherUnit(Constants.KEY_WEATHER_UNIT_F_DEGREE);
        } else {
            unitValue.setText(getResources().getString(R.string.value_c));
            AppUtils.getPreferences(getContext()).setWeatherUnit(Constants.KEY_WEATHER_UNIT_C_DEGREE);
        }
    }

    // Cycles the refresh interval through 1, 3, 6, 9 and 12
    private void onRefreshClick(View v) {
        // For example, a stored "9" saves "12" and shows text_5, and a tap from "12" wraps to "1".
        // A value outside the five matches no case, so the tap changes nothing.
        switch (AppUtils.getPreferences(getContext()).getWeatherRefreshInterval()) {
            case "1":
                refreshValue.setText(getString(R.string.weather_auto_refresh_text_2));
                AppUtils.getPreferences(getContext()).setWeatherRefreshInterval("3");
                break;
            case "3":
                refreshValue.setText(getString(R.string.weather_auto_refresh_text_3));
                AppUtils.getPreferences(getContext()).setWeatherRefreshInterval("6");
                break;
            case "6":
                refreshValue.setText(getString(R.string.weather_auto_refresh_text_4));
                AppUtils.getPreferences(getContext()).setWeatherRefreshInterval("9");
                break;
            case "9":
                refreshValue.setText(getString(R.string.weather_auto_refresh_text_5));
                AppUtils.getPreferences(getContext()).setWeatherRefreshInterval("12");
                break;
            case "12":
                refreshValue.setText(getString(R.string.weather_auto_refresh_text_1));
                AppUtils.getPreferences(getContext()).setWeatherRefreshInterval("1");
                break;
        }
    }

    public static WeatherFragment newInstance() {
        WeatherFragment weatherFragment = new WeatherFragment();
        Bundle args = new Bundle();
        weatherFragment.setArguments(args);
        return weatherFragment;
    }

    @Override
    public int getToolbarTitle() {
        return R.string.weather;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_ios_weather, container, false);
        AdHelper.loadAd(getActivity(), view, "ca-app-pub-0000000000000000/0000000000");

        unitItem     = view.findViewById(R.id.item_weather_unit);
        unitValue    = view.findViewById(R.id.tv_weather_units_value);
        refreshItem  = view.findViewById(R.id.item_refresh_time);
        refreshValue = view.findViewById(R.id.tv_refresh_time_value);

        // Must run after unitValue and refreshValue are found, because updateLabels writes to
        // both.
        updateLabels();
        unitItem.setOnClickListener(this::onUnitClick);
        refreshItem.setOnClickListener(this::onRefreshClick);

        return view;
    }
}
