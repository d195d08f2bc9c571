/*
 * Backs the reorderable home menu list. Each HomeMenu's menuId is used as its view type and its
 * stable item id, and onCreateViewHolder turns that number into a holder subclass with its own
 * layout. onCheckCanStartDrag and onCheckCanDrop keep the first and last positions fixed, and
 * block certain types while smart sort is off. When smart sort is on, every drag is refused.
 * onMoveItem reorders the menus list in place and writes the whole list to Preference, so the
 * caller's list and the stored order both follow each move.
 */
package com.lge.tonentalkfree.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.lge.tonentalkfree.bean.HomeMenu;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Implements DraggableItemAdapter so the drag library asks this adapter whether to start a drag,
 * whether to drop, and how to apply a move.
 */
public class DragAndDropAdapter
        extends RecyclerView.Adapter<DragAndDropAdapter.ViewHolder>
        implements DraggableItemAdapter<DragAndDropAdapter.ViewHolder> {

    /**
     * Used for layout inflation and for every Preference lookup.
     */
    private Context context;
    /**
     * Held by reference, not copied: onMoveItem mutates the caller's list, and getItemCount and
     * getItemViewType read it directly.
     */
    private ArrayList<HomeMenu> menus;

    public DragAndDropAdapter(Context context, ArrayList<HomeMenu> menus) {
        // Stable ids come from getItemId, which returns menuId. Two entries with the same menuId
        // would therefore share an id.
        this.setHasStableIds(true);
        this.context = context;
        this.menus = menus;
    }

    /**
     * The holder was created by onCreateViewHolder from this same menu's menuId, so the abstract
     * bind call reaches the matching subclass.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(DragAndDropAdapter.ViewHolder holder, int position) {
        HomeMenu homeMenu = this.menus.get(position);
        holder.bind(homeMenu);
    }

    @Override
    public boolean onCheckCanStartDrag(DragAndDropAdapter.ViewHolder holder, int position, int x, int y) {
        // Example with 6 items: positions 0 and 5 return false at once. For position 2 with smart
        // sort off, types 15, 16 and 17 are refused. Type 12 is refused only when
        // need_software_update is true. Any other type gets true. With smart sort on, every
        // position gets false.
        Timber.d("onCheckCanStartDrag - position : " + position );
        // The first and the last item are pinned
        if (position == 0 || (this.menus != null && position == this.menus.size() -1)) {
            return false;
        }

        Timber.d("holder view Type : " + holder.getItemViewType());
        // The need_software_update flag is read on every check, so changing it changes whether
        // type 12 can be dragged without rebuilding the adapter.
        if (!Preference.getInstance().isSmartSort(context)
                && (holder.getItemViewType() == 15
                || holder.getItemViewType() == 16
                || (Preference.getInstance().getBooleanValue(context,
                        "need_software_update", false) && holder.getItemViewType() == 12)
                || holder.getItemViewType() == 17)
        ) {
            return false;
        }

        // Only reached when no locked case matched. The result is true when smart sort is off and
        // false when it is on, so smart sort disables all dragging.
        return !Preference.getInstance().isSmartSort(context);
    }

    /**
     * The case order does not follow the numbers. Each numeric view type maps to exactly one
     * holder class, and any number without a case falls to the dummy holder.
     */
    @Override
    public DragAndDropAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each layout has a "_2" fallback used when inflating the primary one fails
        switch (viewType) {

            case 1:
                try {
                    return new DragAndDropAdapter.HomeUserGuideViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_user_guide, parent, false));
                } catch (Exception e) {
                    Timber.e(e);
                    return new DragAndDropAdapter.HomeUserGuideViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_user_guide_2,parent,false));
                }

            // Type 0 uses the fake battery height layout and the HomeBatteryViewHolder.
            case 0:
                try {
                    return new HomeBatteryViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_fake_battery_height, parent, false));
                } catch (Exception e) {
                    Timber.e(e);
                    return new HomeBatteryViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_fake_battery_height_2,parent,false));
                }

            case 4:
                try {
                    return new DragAndDropAdapter.HomeEqualizerViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_equalizer, parent, false));
                } catch (Exception e) {
                    Timber.e(e);
                    return new DragAndDropAdapter.HomeEqualizerViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_equalizer_2, parent,false));
                }

            case 2:
                try {
                    return new DragAndDropAdapter.HomeNoiseCancellingViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_noise_cancelling, parent, false));
                } catch (Exception e) {
                    Timber.e(e);
                    return new DragAndDropAdapter.HomeNoiseCancellingViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_noise_cancelling_2, parent, false));
                }

            case 3:
                try {
                    return new DragAndDropAdapter.HomeAmbientSoundViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_ambient_sound, parent, false));
                } catch (Exception e) {
                    Timber.e(e);
                    return new DragAndDropAdapter.HomeAmbientSoundViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_ambient_sound_2, parent, false));
                }

            case 8:
                try {
                    return new DragAndDropAdapter.HomeUniverseViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_universe, parent, false));
                } catch (Exception e) {
                    Timber.e(e);
                    return new DragAndDropAdapter.HomeUniverseViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_universe_2, parent, false));
                }
            case 6:
                try {
                    return new DragAndDropAdapter.HomeVolumeViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_volume, parent, false));
                } catch (Exception e) {
                    Timber.e(e);
                    return new DragAndDropAdapter.HomeVolumeViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_volume_2, parent, false));
                }

            case 5:
                try {
                    return new DragAndDropAdapter.HomeTouchPadSettingViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_touch_pad_setting, parent, false));
                } catch (Exception e) {
                    Timber.e(e);
                    return new DragAndDropAdapter.HomeTouchPadSettingViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_touch_pad_setting_2, parent, false));
                }

            case 7:
                try {
                    return new DragAndDropAdapter.HomeVoicePromptViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_voice_prompt, parent, false));
                } catch (Exception e) {
                    Timber.e(e);
                    return  new DragAndDropAdapter.HomeVoicePromptViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_voice_prompt_2, parent, false));
                }

            case 11:
                try {
                    return new DragAndDropAdapter.HomeFindMyEarbudViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_find_my_earbud, parent, false));
                } catch (Exception e) {
                    Timber.e(e);
                    return new DragAndDropAdapter.HomeFindMyEarbudViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_find_my_earbud_2, parent, false));
                }

            // Type 12 builds the holder whose description text depends on need_software_update,
            // which is the same flag onCheckCanStartDrag consults for this type.
            case 12:
                try {
                    return new DragAndDropAdapter.HomeSwUpdateViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_sw_update, parent, false));
                } catch (Exception e) {
                    Timber.e(e);
                    return new DragAndDropAdapter.HomeSwUpdateViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_sw_update_2, parent, false));
                }

            case 9:
                try {
                    return new DragAndDropAdapter.HomeEtcSettingViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_etc_setting, parent, false));
                } catch (Exception e) {
                    Timber.e(e);
                    return new DragAndDropAdapter.HomeEtcSettingViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_etc_setting_2, parent, false));
                }

            case 10:
                try {
                    return new DragAndDropAdapter.HomeGamingModeViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_gaming_mode, parent, false));
                } catch (Exception e) {
                    Timber.e(e);
                    return new DragAndDropAdapter.HomeGamingModeViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_gaming_mode_2, parent, false));
                }

            case 14:
                try {
                    return new DragAndDropAdapter.HomeTalkDetectViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_talk_detect_mode, parent, false));
                } catch (Exception e) {
                    Timber.e(e);
                    return new DragAndDropAdapter.HomeTalkDetectViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_talk_detect_mode_2, parent, false));
                }

            case 13:
                try {
                    return new DragAndDropAdapter.HomeCustomerSupportViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_customer_support, parent, false));
                } catch (Exception e) {
                    Timber.e(e);
                    return new DragAndDropAdapter.HomeCustomerSupportViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_customer_support_2, parent, false));
                }
                
            // Types 15, 16 and 17 are the ones onCheckCanStartDrag locks while smart sort is off.
            case 15:
                try {
                    return new DragAndDropAdapter.HomeNpsViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_nps, parent, false));
                } catch (Exception e) {
                    Timber.e(e);
                    return new DragAndDropAdapter.HomeNpsViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_nps_2, parent, false));
                }
                
            case 16:
                try {
                    return new DragAndDropAdapter.HomeAppUpdateNoticeViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_app_update_notice, parent, false));
                } catch (Exception e) {
                    Timber.e(e);
                    return new DragAndDropAdapter.HomeAppUpdateNoticeViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_app_update_notice_2, parent, false));
                }

            case 17:
                try {
                    return new DragAndDropAdapter.HomeSelfSolutionNoticeViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_self_solution_notice, parent, false));
                } catch (Exception e) {
                    Timber.e(e);
                    return new DragAndDropAdapter.HomeSelfSolutionNoticeViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_self_solution_notice_2, parent, false));
                }
                
            case 18:
                try {
                    return new HomeAppVersionViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_app_version, parent, false));
                } catch (Exception e) {
                    Timber.e(e);
                    return new HomeAppVersionViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_app_version_2, parent, false));
                }
                
            // Unknown view types get the dummy layout. This is the only branch with no "_2"
            // fallback, so an inflation failure here is not caught.
            default:
                return new DragAndDropAdapter.HomeViewDummyViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_home_dummy, parent, false));

        }
    }

    /**
     * No range object is supplied. The positional limits are enforced only by onCheckCanStartDrag
     * and onCheckCanDrop.
     */
    @Override
    public ItemDraggableRange onGetItemDraggableRange(DragAndDropAdapter.ViewHolder holder, int position) {

        return null;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {

        // The item is removed before it is inserted, so toPosition indexes the shortened list. For
        // example, [A,B,C,D] moving from 1 to 3 becomes [A,C,D] and then [A,C,D,B].
        HomeMenu homeMenu = this.menus.remove(fromPosition);
        this.menus.add(toPosition, homeMenu);
        // Each call writes the full reordered list, so the stored order matches the adapter after
        // every move.
        Preference.getInstance().setHomeMenuList(this.context, this.menus);
    }

    @Override
    public void onItemDragStarted(int position) {
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        Timber.d("onCheckCanDrop - draggingPosition : " + draggingPosition+ ", dropPosition : " + dropPosition );
        // Example with 6 items: drops at 0 or 5 return false, and drops at 1 through 4 return
        // true. With a null list, every drop is refused.
        return (dropPosition != 0) && (this.menus != null && dropPosition != this.menus.size() -1);
    }

    @Override
    public int getItemCount() {
        // Reads the shared list, so moves made in onMoveItem are reflected without copying.
        return this.menus.size();
    }

    @Override
    public long getItemId(int position) {
        // The id follows the item's menuId rather than its position, so an item keeps its id while
        // it is dragged to a new index.
        return this.getItemViewType(position);
    }

    @Override
    public int getItemViewType(int position) {
        // menuId is both the view type and the item id. It selects the holder class in
        // onCreateViewHolder.
        HomeMenu homeMenu = this.menus.get(position);
        return homeMenu.menuId;
    }

    /**
     * Extends AbstractDraggableItemViewHolder so the drag library can attach its per-holder drag
     * state. Subclasses implement bind, which onBindViewHolder calls for each position.
     */
    abstract static class ViewHolder extends AbstractDraggableItemViewHolder {
        ViewHolder(View itemView) { super(itemView); }
        /**
         * Called with the HomeMenu at the bound position. Most subclasses only log its menuId,
         * because their content comes from the static layout.
         */
        abstract void bind(HomeMenu homeMenu);
    }

    /**
     * Like most holders here, this one has static content. Its bind logs the menuId and
     * setViewValue returns false, which for SimpleAdapter.ViewBinder means no custom value was
     * applied.
     */
    static class HomeBatteryViewHolder extends DragAndDropAdapter.ViewHolder implements SimpleAdapter.ViewBinder {
        HomeBatteryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        void bind(HomeMenu homeMenu) {
            Timber.d("HomeBatteryViewHolder - homeMenu.viewType : " + homeMenu.menuId);
        }

        @Override
        public boolean setViewValue(View view, Object o, String s) {
            return false;
        }
    }

    static class HomeUserGuideViewHolder extends DragAndDropAdapter.ViewHolder implements SimpleAdapter.ViewBinder {

        HomeUserGuideViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        void bind(HomeMenu homeMenu) {
            Timber.d("HomeUserGuideViewHolder - homeMenu.viewType : " + homeMenu.menuId);
        }

        @Override
        public boolean setViewValue(View view, Object o, String s) {
            return false;
        }
    }

    static class HomeEqualizerViewHolder extends DragAndDropAdapter.ViewHolder implements SimpleAdapter.ViewBinder {

        HomeEqualizerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        void bind(HomeMenu homeMenu) {
            Timber.d("HomeEqualizerViewHolder - homeMenu.viewType : " + homeMenu.menuId);
        }

        @Override
        public boolean setViewValue(View view, Object o, String s) {
            return false;
        }
    }

    static class HomeNoiseCancellingViewHolder extends DragAndDropAdapter.ViewHolder implements SimpleAdapter.ViewBinder {
        HomeNoiseCancellingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        void bind(HomeMenu homeMenu) {
            Timber.d("HomeNoiseCancellingViewHolder - homeMenu.viewType : " + homeMenu.menuId);
        }

        @Override
        public boolean setViewValue(View view, Object o, String s) {
            return false;
        }
    }

    static class HomeAmbientSoundViewHolder extends DragAndDropAdapter.ViewHolder implements SimpleAdapter.ViewBinder {

        HomeAmbientSoundViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        void bind(HomeMenu homeMenu) {
            Timber.d("HomeAmbientSoundViewHolder - homeMenu.viewType : " + homeMenu.menuId);
        }

        @Override
        public boolean setViewValue(View view, Object o, String s) {
            return false;
        }
    }

    static class HomeUniverseViewHolder extends DragAndDropAdapter.ViewHolder implements SimpleAdapter.ViewBinder {

        HomeUniverseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        void bind(HomeMenu homeMenu) {
            Timber.d("HomeUniverseViewHolder - homeMenu.viewType : " + homeMenu.menuId);
        }

        @Override
        public boolean setViewValue(View view, Object o, String s) {
            return false;
        }
    }

    static class HomeVolumeViewHolder extends DragAndDropAdapter.ViewHolder implements SimpleAdapter.ViewBinder {

        HomeVolumeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        void bind(HomeMenu homeMenu) {
            Timber.d("HomeVolumeViewHolder - homeMenu.viewType : " + homeMenu.menuId);
        }

        @Override
        public boolean setViewValue(View view, Object o, String s) {
            return false;
        }
    }

    static class HomeTouchPadSettingViewHolder extends DragAndDropAdapter.ViewHolder implements SimpleAdapter.ViewBinder {

        HomeTouchPadSettingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        void bind(HomeMenu homeMenu) {
            Timber.d("HomeTouchPadSettingViewHolder - homeMenu.viewType : " + homeMenu.menuId);
        }

        @Override
        public boolean setViewValue(View view, Object o, String s) {
            return false;
        }
    }

    static class HomeVoicePromptViewHolder extends DragAndDropAdapter.ViewHolder implements SimpleAdapter.ViewBinder {

        HomeVoicePromptViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        void bind(HomeMenu homeMenu) {
            Timber.d("HomeVoicePromptViewHolder - homeMenu.viewType : " + homeMenu.menuId);
        }

        @Override
        public boolean setViewValue(View view, Object o, String s) {
            return false;
        }
    }

    static class HomeFindMyEarbudViewHolder extends DragAndDropAdapter.ViewHolder implements SimpleAdapter.ViewBinder {

        HomeFindMyEarbudViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        void bind(HomeMenu homeMenu) {
            Timber.d("HomeFindMyEarbudViewHolder - homeMenu.viewType : " + homeMenu.menuId);
        }

        @Override
        public boolean setViewValue(View view, Object o, String s) {
            return false;
        }
    }

    static class HomeSwUpdateViewHolder extends DragAndDropAdapter.ViewHolder implements SimpleAdapter.ViewBinder {

        /**
         * Filled by the generated binder during ButterKnife.bind in the constructor, and set back
         * to null by that binder's unbind.
         */
        TextView textViewSwUpdateDescription;

        HomeSwUpdateViewHolder(View itemView) {
            super(itemView);
            // Must run before bind, which writes to textViewSwUpdateDescription.
            ButterKnife.bind(this, itemView);
        }

        @Override
        void bind(HomeMenu homeMenu) {
            Timber.d("HomeSwUpdateViewHolder - homeMenu.viewType : " + homeMenu.menuId);

            // The text is recomputed from Preference on every bind, so a recycled holder always
            // shows the current update state.
            if (itemView.getContext() != null) {
                boolean needToSoftwareUpdate = Preference.getInstance().getBooleanValue(itemView.getContext(), "need_software_update", false);

                // When need_software_update is true, the text is
                // sw_update_description_need_to_update. When the flag is false or missing (default
                // false), it is currently_using_the_latest_software.
                this.textViewSwUpdateDescription.setText( needToSoftwareUpdate ? R.string.sw_update_description_need_to_update : R.string.currently_using_the_latest_software);
            }
        }

        @Override
        public boolean setViewValue(View view, Object o, String s) {
            return false;
        }
    }

    static class HomeEtcSettingViewHolder extends DragAndDropAdapter.ViewHolder implements SimpleAdapter.ViewBinder {

        HomeEtcSettingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        void bind(HomeMenu homeMenu) {
            Timber.d("HomeEtcSettingViewHolder - homeMenu.viewType : " + homeMenu.menuId);
        }

        @Override
        public boolean setViewValue(View view, Object o, String s) {
            return false;
        }
    }

    static class HomeGamingModeViewHolder extends DragAndDropAdapter.ViewHolder implements SimpleAdapter.ViewBinder {

        HomeGamingModeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        void bind(HomeMenu homeMenu) {
            Timber.d("HomeGamingModeViewHolder - homeMenu.viewType : " + homeMenu.menuId);
        }

        @Override
        public boolean setViewValue(View view, Object o, String s) {
            return false;
        }
    }

    static class HomeTalkDetectViewHolder extends DragAndDropAdapter.ViewHolder implements SimpleAdapter.ViewBinder {

        HomeTalkDetectViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        void bind(HomeMenu homeMenu) {
            Timber.d("HomeTalkDetectViewHolder - homeMenu.viewType : " + homeMenu.menuId);
        }

        @Override
        public boolean setViewValue(View view, Object o, String s) {
            return false;
        }
    }

    static class HomeCustomerSupportViewHolder extends DragAndDropAdapter.ViewHolder implements SimpleAdapter.ViewBinder {

        HomeCustomerSupportViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        void bind(HomeMenu homeMenu) {
            Timber.d("HomeCustomerSupportViewHolder - homeMenu.viewType : " + homeMenu.menuId);
        }

        @Override
        public boolean setViewValue(View view, Object o, String s) {
            return false;
        }
    }

    static class HomeNpsViewHolder extends DragAndDropAdapter.ViewHolder implements SimpleAdapter.ViewBinder {

        HomeNpsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        void bind(HomeMenu homeMenu) {
            Timber.d("HomeNpsViewHolder - homeMenu.viewType : " + homeMenu.menuId);
        }

        @Override
        public boolean setViewValue(View view, Object o, String s) {
            return false;
        }
    }

    /**
     * Type 18 uses this holder. It is not among the types onCheckCanStartDrag locks, so it can be
     * dragged whenever smart sort is off and it is not first or last.
     */
    static class HomeAppVersionViewHolder extends DragAndDropAdapter.ViewHolder implements SimpleAdapter.ViewBinder {
        HomeAppVersionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        void bind(HomeMenu homeMenu) {
            Timber.d("HomeAppVersionViewHolder - homeMenu.viewType : " + homeMenu.menuId);
        }

        @Override
        public boolean setViewValue(View view, Object o, String s) {
            return false;
        }
    }

    static class HomeAppUpdateNoticeViewHolder extends DragAndDropAdapter.ViewHolder implements SimpleAdapter.ViewBinder {

        HomeAppUpdateNoticeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        void bind(HomeMenu homeMenu) {
            Timber.d("HomeAppUpdateNoticeViewHolder - homeMenu.viewType : " + homeMenu.menuId);
        }

        @Override
        public boolean setViewValue(View view, Object o, String s) {
            return false;
        }
    }

    static class HomeSelfSolutionNoticeViewHolder extends DragAndDropAdapter.ViewHolder implements SimpleAdapter.ViewBinder {

        HomeSelfSolutionNoticeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        void bind(HomeMenu homeMenu) {
            Timber.d("HomeSelfSolutionNoticeViewHolder - homeMenu.viewType : " + homeMenu.menuId);
        }

        @Override
        public boolean setViewValue(View view, Object o, String s) {
            return false;
        }
    }

    /**
     * Created for any view type that onCreateViewHolder does not recognise.
     */
    static class HomeViewDummyViewHolder extends DragAndDropAdapter.ViewHolder implements SimpleAdapter.ViewBinder {

        HomeViewDummyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        void bind(HomeMenu homeMenu) {
            // Unlike the other holders, this one tolerates a null menu and skips logging in that
            // case.
            if (homeMenu != null)
                Timber.d("HomeViewDummyViewHolder - homeMenu.viewType : " + homeMenu.menuId);
        }

        @Override
        public boolean setViewValue(View view, Object o, String s) {
            return false;
        }
    }

}
