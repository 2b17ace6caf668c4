package decor;

import android.view.View;

import theme.ThemeHelper;

/**
 * Tints a divider line for the current light or dark theme.
 */
public class ViewDecorator {
    public ViewDecorator(View view) {
        view.setBackgroundColor(ThemeHelper.INSTANCE.isDarkTheme() ? 0x33FFFFFF : 0x33000000);
    }
}
