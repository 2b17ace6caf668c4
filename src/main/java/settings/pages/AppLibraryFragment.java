/*
 * Shows the App Library categories in a settings list and lets the user move an app to another
 * category. Data is fetched on a shared worker thread by blocking on the controller's suspend
 * functions, then passed to the main thread, which rebuilds the `categories` list the adapter
 * reads. Tapping an app opens a dialog of category titles. The chosen id is written to the app's
 * stored row, and the list is reloaded. The adapter field also marks whether the view is alive: it
 * is set in onCreateView and cleared in onDestroyView, and results that arrive after that are
 * dropped.
 */
package settings.pages;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.applibrary.AppLibraryUpdateController;
import com.android.launcher3.applibrary.adapter.CategoryListAdapter;
import com.android.launcher3.applibrary.model.AppCategory2;
import com.android.launcher3.settings.ui.fragment.SettingsBaseFragment;
import com.mag.metalauncher.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.library.data.LibraryApp;
import app.library.data.LibraryAppDto;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

/**
 * App Library page: every category with its apps (CategoryListAdapter + CategoryAppsAdapter). A
 * tapped app can be moved to another category; the move is stored and kept on later refreshes.
 */
public class AppLibraryFragment extends SettingsBaseFragment {

    /**
     * Receives the tapped app together with the category card it was shown in.
     */
    public interface CategoryAppsListener {
        void onAppClicked(AppInfo app, AppCategory2 category);
    }

    /**
     * A single static worker thread is shared by every instance, so reloads and moves run one at a
     * time, in the order they were submitted.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The adapter holds this same list instance. It is only changed on the main thread, and each
     * change is followed by a notify call.
     */
    private final ArrayList<AppCategory2> categories = new ArrayList<>();
    private CategoryListAdapter adapter;

    public static AppLibraryFragment newInstance() {
        AppLibraryFragment fragment = new AppLibraryFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public int getToolbarTitle() {
        return R.string.str_app_library;
    }

    /** Runs one of the controller's suspend functions to its end on the calling thread. */
    private static <T> T await(Function2<CoroutineScope, Continuation<? super T>, Object> block) throws InterruptedException {
        // runBlocking parks the calling thread until the block finishes, so this is only called
        // from inside EXECUTOR tasks and never on the main thread.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
    }

    private AppLibraryUpdateController controller() {
        return AppLibraryUpdateController.Companion.obtain(requireContext().getApplicationContext());
    }

    private void reload() {
        // Resolved on the main thread while the fragment is attached, because requireContext
        // throws once the fragment is detached and must not run inside the task.
        AppLibraryUpdateController controller = controller();
        EXECUTOR.execute(() -> {
            try {
                // If this fails, the list keeps its previous contents and the error is only
                // printed.
                List<LibraryAppDto> data = await((scope, cont) -> controller.getAllData4Settings(cont));
                // The adapter and RecyclerView may only be touched on the main thread, hence the
                // post.
                mainHandler.post(() -> showCategories(data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void showCategories(List<LibraryAppDto> data) {
        // The view was destroyed before the data arrived, so there is nothing to update.
        if (adapter == null) return;
        categories.clear();
        for (LibraryAppDto dto : data) {
            // Each DTO becomes one card, in the order the controller returned them. Empty data
            // leaves an empty list.
            categories.add(new AppCategory2(dto));
        }
        adapter.notifyDataSetChanged();
    }

    private void onAppClicked(AppInfo app, AppCategory2 current) {
        // Titles are indexed like `categories`, so the dialog's `which` maps straight back to it.
        // For example, with three categories, tapping the second title moves the app to
        // categories.get(1)'s id. Picking the app's current category just rewrites the same id.
        String[] titles = new String[categories.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = categories.get(i).getCategory().getTitle();
        }
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.str_move_to_category)
                .setItems(titles, (dialog, which) -> moveApp(app, categories.get(which).getCategory().getId()))
                .show();
    }

    private void moveApp(AppInfo app, int categoryId) {
        AppLibraryUpdateController controller = controller();
        // Rows are keyed "package/class", as updateAppLibraries stores them.
        String key = app.componentName.getPackageName() + "/" + app.componentName.getClassName();
        EXECUTOR.execute(() -> {
            try {
                LibraryApp row = await((scope, cont) -> controller.getAppLibraryByPackageName(key, cont));
                // If no row is stored under the key, the move is skipped without any message.
                if (row != null) {
                    row.setCategoryId(categoryId);
                    await((scope, cont) -> controller.updateAppLibrary(row, cont));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reload runs even when the lookup or update failed, so the list shows what is
            // actually stored.
            mainHandler.post(() -> {
                if (adapter != null) reload();
            });
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_ios_app_library, container, false);
        RecyclerView list = view.findViewById(R.id.recycler_categories);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the same list instance, so the clear and add calls in showCategories
        // are what it displays.
        adapter = new CategoryListAdapter(Launcher.getLauncher(getContext()), categories, this::onAppClicked);
        list.setAdapter(adapter);
        reload();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing the adapter lets callbacks still pending from the executor see that the view is
        // gone.
        adapter = null;
        super.onDestroyView();
    }
}
