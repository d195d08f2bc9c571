/*
 * Lists apps with their icon, label and a notification checkbox. The list holds a reference to the
 * caller's list, so toggles made here change the caller's AppInfo objects. Tapping a row flips its
 * checkbox and the matching checked flag, then posts a bus event. An analytics event is logged
 * only when state info is available.
 */
package com.lge.tonentalkfree.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.lge.tonentalkfree.bean.AppInfo;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventName;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.view.NotificationCheckBox;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.ArrayList;

public class AppInfoAdapter extends RecyclerView.Adapter<AppInfoAdapter.ViewHolder> {

    private Context context;
    private PackageManager packageManager;

    private ArrayList<AppInfo> appInfos;

    public AppInfoAdapter(Context context, ArrayList<AppInfo> info){
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.appInfos = info;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppInfo app = appInfos.get(position);

        // The literal text "null" is shown when the package manager returns no label.
        String appName = "null";
        if (app.resolveInfo.loadLabel(packageManager) != null) {
            appName = app.resolveInfo.loadLabel(packageManager).toString();
        }

        // The position is stored on the row so item() can find the AppInfo behind the tapped row.
        holder.item.setTag(position);
        holder.icon.setImageDrawable(app.resolveInfo.activityInfo.loadIcon(packageManager));
        holder.appName.setText(appName);
        holder.checked.setAppName(appName);
        // The checkbox gets this row's name and the whole shared list, not a copy.
        holder.checked.setAppList(appInfos);

        // Rows are recycled, so the checkbox state is reset from the model on every bind.
        holder.checked.setChecked(app.checked);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.row_app_info, parent, false);
        return new ViewHolder(item);
    }

    @Override
    public int getItemCount() {
        return appInfos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View item;
        ImageView icon;
        TextView appName;
        NotificationCheckBox checked;
        ViewHolder(View view){
            super(view);
            ButterKnife.bind(this, view);
        }
        /**
         * Called by the generated binder on a debounced row click. It flips the visible box first,
         * then stores the same value in the AppInfo at the tagged position. Last, it announces the
         * change on the bus.
         */
        void item(){
            boolean isChecked = !checked.isChecked();
            checked.setChecked(isChecked);
            int position = (Integer) item.getTag();
            appInfos.get(position).checked = isChecked;
            RxBus.getInstance().postEvent(RxEvent.NOTIFICATION_SETTING_APP_CHECKED);

            // The analytics event is sent only when base and state info exist.
            if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo () != null){
                EventInfoManagementHelper.INSTANCE.logEvent (context, EventName.VOICE_ALERT_SPECIFIC_APP_USE);
            }
        }
    }
}
