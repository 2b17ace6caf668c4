/*
 * Lets the user pick a background color for one widget provider and saves it as a hex string in
 * preferences, keyed by the name passed in the "providerName" extra. onCreate loads the stored
 * color, shows it in a swatch next to a preview image, and lists five choices through
 * ThemeAdapter. A row click first moves the adapter's selection, then onThemeClicked either
 * applies that row's color or opens a color dialog for the custom row. Both paths keep
 * selectedColor in step with the swatch, and the save menu item writes selectedColor only if it
 * differs from the stored value.
 */
package com.android.launcher3.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mag.metalauncher.R;

import app.launcher.AppUtils;

import style.ThemeManager;

import theme.ThemeHelper;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.request.RequestOptions;

import com.pavelsikun.vintagechroma.ChromaDialog;
import com.pavelsikun.vintagechroma.ChromaUtil;
import com.pavelsikun.vintagechroma.IndicatorMode;
import com.pavelsikun.vintagechroma.colormode.ColorMode;

import prefs.PrefsEditor;

import java.util.ArrayList;
import java.util.List;

public class EditWidgetActivity extends AppCompatActivity {

    private PrefsEditor preferences;
    private ArrayList<ThemeItem> themes;
    private ThemeAdapter adapter;
    private String providerName;
    /**
     * Formatted string of the color currently shown. It starts equal to originalColor and is the
     * value saveAndFinish compares and stores.
     */
    private String selectedColor;
    /**
     * Value read from preferences at start. It must be a string that Color.parseColor accepts, or
     * loadThemes, the swatch and the custom dialog throw.
     */
    private String originalColor;
    private ImageView widgetImageView;
    private Bitmap widgetBitmap;

    private RelativeLayout currentColorView;

    /**
     * Requires the swatch background to be a GradientDrawable; any other drawable throws
     * ClassCastException.
     */
    private void setCurrentColor(int color) {
        ((GradientDrawable) currentColorView.getBackground()).setColor(color);
    }

    /**
     * Builds the five rows in display order: default, transparent, light, dark, custom. Default
     * copies the dark or light background according to the current theme, and custom shows the
     * stored color.
     */
    private void loadThemes() {
        themes = new ArrayList<>();
        themes.add(new ThemeItem(getResources().getString(R.string.theme_default), ThemeHelper.INSTANCE.isDarkTheme() ?
                ContextCompat.getColor(this, R.color.color_widget_background_dark) :
                ContextCompat.getColor(this, R.color.color_widget_background_light)));

        themes.add(new ThemeItem(getResources().getString(R.string.str_transparent), ContextCompat.getColor(this, R.color.transparent)));

        themes.add(new ThemeItem(getResources().getString(R.string.theme_light), ContextCompat.getColor(this, R.color.color_widget_background_light)));

        themes.add(new ThemeItem(getResources().getString(R.string.theme_dark), ContextCompat.getColor(this, R.color.color_widget_background_dark)));

        themes.add(new ThemeItem(getResources().getString(R.string.theme_custom), Color.parseColor(originalColor)));
    }

    /**
     * Returns the first row whose formatted color string exactly equals the stored one, or 0 if
     * none does. Because Default duplicates Light or Dark, a stored light color under the light
     * theme matches row 0 before row 2.
     */
    private int findSelectedThemeIndex(List<ThemeItem> themes) {
        for (int i = 0; i < themes.size(); i++) {
            String themeHexString = preferences.getString(providerName);
            if (themeHexString.equals(ChromaUtil.getFormattedColorString(themes.get(i).getColor(), true))) {
                return i;
            }
        }
        return 0;
    }

    private void onColorSelected(int color) {
        Log.d("Color selected", "Color: " + ChromaUtil.getFormattedColorString(color, true));
        setCurrentColor(color);
        selectedColor = ChromaUtil.getFormattedColorString(color, true);
    }

    /**
     * Runs after ThemeViewHolder.onItemClick has moved the selection, so getSelectedItem returns
     * the row just clicked. The custom row is recognised by comparing its name with the resource
     * string.
     */
    private void onThemeClicked(View view) {
        ThemeItem item = adapter.getSelectedItem();
        if (item.getName().equals(getResources().getString(R.string.theme_custom))) {
            // The dialog starts at the stored color, not at any color picked earlier in this
            // session; its result arrives through onColorSelected.
            new ChromaDialog.Builder()
                    .initialColor(Color.parseColor(originalColor))
                    .colorMode(ColorMode.ARGB)
                    .indicatorMode(IndicatorMode.HEX)
                    .onColorSelected(this::onColorSelected)
                    .create()
                    .show(getSupportFragmentManager(), getResources().getString(R.string.select_color));
        } else {
            setCurrentColor(item.getColor());
            selectedColor = ChromaUtil.getFormattedColorString(item.getColor(), true);
        }
    }

    /**
     * Compares strings, so the same color written in another format still counts as a change. When
     * nothing changed, no result is set and the caller receives the default result code.
     */
    private void saveAndFinish() {
        if (!selectedColor.equals(originalColor)) {
            preferences.putString(providerName, selectedColor);
            Intent ret = new Intent();
            ret.putExtra("alternateWidget", "-1");
            setResult(RESULT_OK, ret);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and preferences are set up before super.onCreate and setContentView, so the
        // layout is inflated under the applied theme and later reads see loaded values.
        ThemeHelper.INSTANCE.applyTheme(this);
        preferences = AppUtils.getPreferences(this);
        preferences.load();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_widget);
        // A missing providerName ends the activity before any preference lookup or view setup.
        providerName = getIntent().getExtras().getString("providerName");
        if (providerName == null) {
            finish();
            return;
        }
        originalColor = preferences.getString(providerName);
        selectedColor = originalColor;

        setTitle(getResources().getString(R.string.select_color));

        ThemeManager.instance.apply(this);

        currentColorView = findViewById(R.id.current_color);
        setCurrentColor(Color.parseColor(preferences.getString(providerName)));

        // The preview arrives as encoded image bytes; without that extra, widgetBitmap stays null
        // and Glide shows the placeholder.
        if (getIntent().hasExtra("widgetBitmap")) {
            widgetBitmap = BitmapFactory.decodeByteArray(
                    getIntent().getByteArrayExtra("widgetBitmap"), 0,
                    getIntent().getByteArrayExtra("widgetBitmap").length);
        }
        widgetImageView = findViewById(R.id.img_widget);

        Glide.with(this)
                .load(widgetBitmap)
                .placeholder(R.drawable.widget_battery_2x2)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(getResources().
                        getDimensionPixelSize(R.dimen.widget_background_radius))))
                .into(widgetImageView);

        RecyclerView recyclerview = findViewById(R.id.widgetRecyclerView);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The rows must exist before findSelectedThemeIndex runs, because it scans them against
        // the stored color.
        loadThemes();

        adapter = new ThemeAdapter(this, themes, findSelectedThemeIndex(themes), this::onThemeClicked);
        recyclerview.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_widget, menu);
        return true;
    }

    /**
     * When no bitmap was passed, widgetBitmap is null and the resulting exception is caught and
     * printed here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (!widgetBitmap.isRecycled()) widgetBitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {
            saveAndFinish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Immutable pair of label and ARGB color for one row.
     */
    private static class ThemeItem {
        private String name;
        private int color;

        public ThemeItem(String name, int color) {
            this.name = name;
            this.color = color;
        }

        public int getColor() {
            return color;
        }

        public String getName() {
            return name;
        }
    }

    public static class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

        private Context context;
        /**
         * Index of the row showing the check mark; RecyclerView.NO_POSITION means no row is
         * selected, and then getSelectedItem returns null.
         */
        private int selectedPosition = 0;
        private ArrayList<ThemeItem> themes;

        private View.OnClickListener clickListener;

        public ThemeAdapter(Context context, ArrayList<ThemeItem> themes, int selectedPosition, View.OnClickListener listener) {
            this.context = context;
            this.themes = themes;
            this.clickListener = listener;
            this.selectedPosition = selectedPosition;
        }

        @Override
        public int getItemCount() {
            return themes.size();
        }

        public ThemeItem getSelectedItem() {
            if (selectedPosition != RecyclerView.NO_POSITION) {
                return themes.get(selectedPosition);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(ThemeViewHolder themeViewHolder, int position) {
            ThemeItem ti = themes.get(position);
            themeViewHolder.bind(ti);
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_widget_theme, viewGroup, false);

            return new ThemeViewHolder(itemView);
        }

        class ThemeViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private ImageView iconView;

            ThemeViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.textView);
                iconView = itemView.findViewById(R.id.imageView);
            }

            /**
             * Shows this row's check at once and rebinds only the previously selected row so its
             * check is hidden. The selection changes before the listener runs, and onThemeClicked
             * relies on that order.
             */
            private void onItemClick(View view) {
                iconView.setVisibility(View.VISIBLE);
                final int snapshot;

                if (selectedPosition != getAdapterPosition()) {
                    snapshot = selectedPosition;
                    selectedPosition = getAdapterPosition();
                    notifyItemChanged(snapshot);
                }
                clickListener.onClick(view);
            }

            /**
             * Shows the check only on the selected position and colors the title for the current
             * theme. It sets the click handler again on every bind because holders are reused
             * across rows.
             */
            void bind(ThemeItem item) {
                //Update current selectedItem
                iconView.setVisibility(selectedPosition != RecyclerView.NO_POSITION && selectedPosition == getAdapterPosition() ?
                        View.VISIBLE : View.GONE);

                //Update current color theme
                titleView.setTextColor(ThemeHelper.INSTANCE.isDarkTheme() ?
                        ContextCompat.getColor(context, R.color.all_apps_container_color) : ContextCompat.getColor(context, R.color.all_apps_container_color_dark));

                titleView.setText(item.getName());
                itemView.setOnClickListener(this::onItemClick);
            }
        }

    }
}
