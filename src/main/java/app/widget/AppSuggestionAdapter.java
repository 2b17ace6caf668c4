/*
 * Binds a list of apps into grid cells. Cells are inflated from the ImageLoader's item layout
 * through a themed inflater, and each gets the shared click listener and a fixed height. Binding
 * fills BubbleTextView cells with the app and a text colour chosen by the theme. The list is held
 * by reference, so its owner changes it in place and then notifies the adapter.
 */
package app.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Launcher;
import com.mag.metalauncher.R;

import java.util.List;

import app.launcher.AppUtils;
import app.loader.ImageLoader;
import app.theme.ThemeHelper;

public class AppSuggestionAdapter extends RecyclerView.Adapter<AppSuggestionAdapter.SuggestionViewHolder> {
    private final View.OnClickListener clickListener;
    private final LayoutInflater inflater;
    private Launcher launcher;
    /**
     * Not copied: SuggestionWidget passes its own list and refills it before calling
     * notifyDataSetChanged.
     */
    private List<AppInfo> apps;
    private final ImageLoader iconCache;

    public static class SuggestionViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public SuggestionViewHolder(View itemView) {
            super(itemView);
            view = itemView;
        }
    }
    public AppSuggestionAdapter(Launcher launcher, View.OnClickListener itemClickListener, List<AppInfo> apps) {
        this.launcher = launcher;
        this.apps = apps;
        iconCache = AppUtils.getLoaderFactory().create(launcher);
        inflater = LayoutInflater.from(ThemeHelper.INSTANCE.themedContext(launcher, 4));
        clickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(SuggestionViewHolder holder, int position) {
        View view = holder.view;
        // Views of any other type stay unbound, so the layout from getItemLayout is expected to
        // inflate a BubbleTextView.
        if (view instanceof BubbleTextView) {
            BubbleTextView btv = (BubbleTextView) view;
            btv.i(apps.get(position));
            btv.setAccessibilityDelegate(launcher.C0());
            if(ThemeHelper.INSTANCE.isLight(2)){
                btv.setTextColor(launcher.getResources().getColor(R.color.all_apps_container_color));
            }
            else{
                btv.setTextColor(launcher.getResources().getColor(R.color.all_apps_container_color_dark));
            }
            btv.u(true);
        }
    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(iconCache.getItemLayout(), parent, false);
        view.setOnClickListener(clickListener);
        DeviceProfile idp = launcher.M0();
        // The cast holds only when the parent RecyclerView uses a GridLayoutManager, since that
        // manager produces the layout params for views inflated against it.
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        // Every cell gets this same height whatever its content.
        lp.height = iconCache.getItemHeight(idp.f(launcher));
        view.setLayoutParams(lp);
        return new SuggestionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.apps.size();
    }

}
