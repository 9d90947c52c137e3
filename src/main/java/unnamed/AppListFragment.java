/*
 * Lists the user-installed apps on a background thread and shows them in a RecyclerView whose rows
 * toggle check marks. onCreateView wires the views and starts loadApps; on the io scheduler it
 * skips system apps and this app, sorts by APK size, then on the main thread replaces the list and
 * clears all checks. The adapter, updateSummary and uninstallChecked share two fields: the apps
 * list and the set of checked package names. A tap on a row toggles its package in the set; the
 * bottom bar's click sends one delete intent per checked package. onDestroyView disposes the
 * pending load.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.appmanager_new.view.DeleteBottomTrashView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The app manager's list: the installed apps that are not part of the system, largest APK first,
 * each with its size and a check box. The bottom bar opens the system's uninstall screen for each
 * checked app; the activity puts a new list in place when it comes back.
 */
public class AppListFragment extends android.support.v4.app.Fragment {
    private TextView summaryText;
    private View loadingView;
    private DeleteBottomTrashView uninstallView;
    private AppAdapter adapter;
    /**
     * Read by the adapter, summary and sorter; its contents are swapped on each load but the list
     * object stays the same, so the adapter never needs a new reference.
     */
    private final List<AppInfo> apps = new ArrayList<>();
    /**
     * Checks are kept by package name, not row position, so they survive rebinding and scrolling;
     * cleared on each load and after an uninstall request.
     */
    private final Set<String> checkedPackages = new HashSet<>();
    /**
     * Held so onDestroyView can stop a load that is still running.
     */
    private Disposable loader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_app_list, container, false);
        summaryText = (TextView) root.findViewById(R.id.app_list_summary);
        loadingView = root.findViewById(R.id.app_list_loading);
        uninstallView = (DeleteBottomTrashView) root.findViewById(R.id.app_list_uninstall);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.app_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new AppAdapter();
        recyclerView.setAdapter(adapter);
        uninstallView.setShrinkOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uninstallChecked();
            }
        });
        // The background work keeps only the application context, not the fragment's activity.
        loadApps(inflater.getContext().getApplicationContext());
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing drops a late result that would otherwise touch loadingView and the adapter
        // after the views are gone.
        if (loader != null && !loader.isDisposed()) {
            loader.dispose();
        }
    }

    /**
     * Lists the apps on the io scheduler and shows them on the main thread.
     */
    private void loadApps(final Context context) {
        loader = Flowable.create(new FlowableOnSubscribe<List<AppInfo>>() {
            @Override
            public void subscribe(FlowableEmitter<List<AppInfo>> emitter) {
                PackageManager pm = context.getPackageManager();
                List<AppInfo> found = new ArrayList<>();
                for (PackageInfo info : pm.getInstalledPackages(0)) {
                    ApplicationInfo appInfo = info.applicationInfo;
                    // System apps and this app itself can't be uninstalled from here.
                    if (appInfo == null || (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                            || info.packageName.equals(context.getPackageName())) {
                        continue;
                    }
                    AppInfo app = new AppInfo();
                    app.setLabel(appInfo.loadLabel(pm).toString());
                    app.setPackageName(info.packageName);
                    app.setVersionName(info.versionName);
                    // Without a source path the app has no file, so sizeOf gives 0 and it sorts to
                    // the end.
                    if (appInfo.publicSourceDir != null) {
                        app.setSourceFile(new File(appInfo.publicSourceDir));
                    }
                    found.add(app);
                }
                Collections.sort(found, new Comparator<AppInfo>() {
                    @Override
                    public int compare(AppInfo first, AppInfo second) {
                        long a = sizeOf(first);
                        long b = sizeOf(second);
                        // Compares instead of subtracting, since the difference of two longs cast
                        // to int could overflow; 30 MB against 5 MB gives -1, so the larger APK
                        // comes first.
                        return a > b ? -1 : (a == b ? 0 : 1);
                    }
                });
                // The whole list is emitted once, then the stream completes.
                emitter.onNext(found);
                emitter.onComplete();
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<AppInfo>>() {
                    @Override
                    public void accept(List<AppInfo> found) {
                        apps.clear();
                        apps.addAll(found);
                        // Old checks may name packages no longer in the list, so they are dropped.
                        checkedPackages.clear();
                        loadingView.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                        updateSummary();
                    }
                });
    }

    /**
     * The APK's size in bytes; 0 when the file is unknown.
     */
    private static long sizeOf(AppInfo app) {
        // File.length() also gives 0 when the file no longer exists.
        return app.getSourceFile() == null ? 0 : app.getSourceFile().length();
    }

    /**
     * Shows the count and total size of the apps, and lights the bar while any app is checked.
     */
    private void updateSummary() {
        long total = 0;
        for (AppInfo app : apps) {
            total += sizeOf(app);
        }
        // The string gets the app count and the summed size, e.g. 3 and "45.2 MB".
        summaryText.setText(getString(R.string.app_manager_summary, apps.size(),
                Formatter.formatFileSize(getContext(), total)));
        uninstallView.setImageviewEnabled(!checkedPackages.isEmpty());
    }

    private void uninstallChecked() {
        if (checkedPackages.isEmpty()) {
            return;
        }
        for (String packageName : checkedPackages) {
            // Each package opens its own system screen; with two checked, two screens are started
            // one after the other.
            startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
        }
        // Checks are cleared at once, whether or not the user confirms; the rows stay until the
        // list is reloaded.
        checkedPackages.clear();
        adapter.notifyDataSetChanged();
        updateSummary();
    }

    private class AppAdapter extends RecyclerView.Adapter<AppHolder> {

        @Override
        public int getItemCount() {
            return apps.size();
        }

        @Override
        public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_list, parent, false);
            return new AppHolder(view);
        }

        @Override
        public void onBindViewHolder(final AppHolder holder, int position) {
            final AppInfo app = apps.get(position);
            holder.iconView.setImageDrawable(AppUtil.getAppIcon(app.getPackageName()));
            holder.nameView.setText(app.getLabel());
            String size = Formatter.formatFileSize(holder.itemView.getContext(), sizeOf(app));
            holder.sizeView.setText(app.getVersionName() == null ? size : size + "  v" + app.getVersionName());
            // Holders are reused, so the box is always set from the set rather than left with a
            // previous row's state.
            holder.checkBox.setChecked(checkedPackages.contains(app.getPackageName()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // remove returns false when the package was unchecked, so the tap adds it
                    // instead; this toggles it either way.
                    if (!checkedPackages.remove(app.getPackageName())) {
                        checkedPackages.add(app.getPackageName());
                    }
                    // Only this row's box is updated; the adapter is not refreshed.
                    holder.checkBox.setChecked(checkedPackages.contains(app.getPackageName()));
                    updateSummary();
                }
            });
        }
    }

    private static class AppHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView sizeView;
        CheckBox checkBox;

        AppHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.app_list_icon);
            nameView = (TextView) itemView.findViewById(R.id.app_list_name);
            sizeView = (TextView) itemView.findViewById(R.id.app_list_size);
            checkBox = (CheckBox) itemView.findViewById(R.id.app_list_check);
        }
    }
}
