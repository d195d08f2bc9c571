/*
 * Lists the sub-regions of one Region and opens the chosen one's manual link in another app.
 * newInstance stores the Region in the arguments, onCreate reads it back into region, and
 * onCreateView builds one ManualSubRegionItem per entry of region.getSubRegionList(). A tap
 * reaches openManualWebLink, which may append the saved device name as a csSalesCode query
 * parameter before firing an ACTION_VIEW intent. The screen reuses the region screen's layout and
 * binding class.
 */
package com.lge.tonentalkfree.manualdownload;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.databinding.FragmentManualDownloadRegionSelectBinding;
import com.lge.tonentalkfree.fragment.BaseFragment;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.view.CustomDividerItemDecoration;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.ArrayList;

public class ManualDownloadSubRegionSelectFragment extends BaseFragment {
    /**
     * Argument key under which newInstance stores the Region and onCreate reads it.
     */
    public static final String KEY_SELECT_REGION = "key_select_region";
    /**
     * Null when the fragment was created without arguments.
     */
    private ManualRegionItem.Region region;
    FragmentManualDownloadRegionSelectBinding binding;

    /**
     * The framework rebuilds fragments through this no-argument constructor with the saved
     * arguments, so state must travel in newInstance's bundle rather than in constructor
     * parameters.
     */
    public ManualDownloadSubRegionSelectFragment() {
    }

    public static ManualDownloadSubRegionSelectFragment newInstance(ManualRegionItem.Region region) {
        ManualDownloadSubRegionSelectFragment manualDownloadSubRegionSelectFragment = new ManualDownloadSubRegionSelectFragment();
        Bundle bundle = new Bundle();
        // Region is an enum, so it is Serializable and the same constant comes back from
        // getSerializable.
        bundle.putSerializable(KEY_SELECT_REGION, region);
        manualDownloadSubRegionSelectFragment.setArguments(bundle);
        return manualDownloadSubRegionSelectFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            region = (ManualRegionItem.Region) args.getSerializable(KEY_SELECT_REGION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_manual_download_region_select, container, false);
        binding.textViewHeader.setText(region.getTitleResId());
        RecyclerView.Adapter<ManualSubRegionItemViewHolder> adapter = new ManualSubRegionItemAdapter(
                new ArrayList<ManualSubRegionItem>() {{
                    if (region != null) {
                        for (ManualSubRegionItem.SubRegion subRegion : region.getSubRegionList()) {
                            add(new ManualSubRegionItem(subRegion, this::selectSubRegion));
                        }
                    }
                }

                    private void selectSubRegion(ManualSubRegionItem.SubRegion subRegion) {
                        openManualWebLink(subRegion);
                    }
                }
        );
        // Ids are positions, and the flag is set before the adapter is attached.
        adapter.setHasStableIds(true);

        if (getActivity() != null) {

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(binding.getRoot().getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            binding.recyclerViewRegion.setLayoutManager(linearLayoutManager);

            CustomDividerItemDecoration dividerItemDecoration = new CustomDividerItemDecoration(
                    binding.getRoot().getContext().getDrawable(R.drawable.common_list_line_divider));

            binding.recyclerViewRegion.addItemDecoration(dividerItemDecoration);
            binding.recyclerViewRegion.setAdapter(adapter);
            getActivity().setTitle(R.string.owners_manual_download);
        }
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        binding.unbind();
        binding = null;
        super.onDestroyView();
    }

    /**
     * For example, with a link L, the macro allowed and a saved device name "X1", the intent URI
     * becomes "L?csSalesCode=X1". Without the macro, or with no saved name, L is opened as it is.
     */
    private void openManualWebLink(ManualSubRegionItem.SubRegion subRegion) {
        String manualWebLink = subRegion.getManualWebLink();
        // Nothing is opened for a null or empty link or when getActivity() is null.
        if (manualWebLink != null && !manualWebLink.isEmpty() && getActivity() != null) {
            // Device name saved in preferences; when it is null, no parameter is added.
            String modelMask = Preference.getInstance().getDeviceName(getActivity().getApplicationContext());
            if (modelMask != null && subRegion.isCanUseModelMacro()) {
                // The prefix and a separator after it are skipped, so "LG-X1" and "LGX1" are sent as "X1".
                if (modelMask.startsWith("LG")) {
                    // Drop the "LG" prefix and the separator after it, if any
                    manualWebLink = manualWebLink.concat("?csSalesCode=").concat(modelMask.substring(CommonUtils.lgPrefixLength(modelMask)));
                } else {
                    manualWebLink = manualWebLink.concat("?csSalesCode=").concat(modelMask);
                }
            }

            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(manualWebLink)));
        }
    }
}
