/*
 * Shows the top-level list of seven manual regions and, on a tap, swaps in the sub-region list for
 * that region. onCreateView builds one ManualRegionItem per Region constant, each with a listener
 * that ends in navigateToSubRegion. The adapter and view holder render those items and call the
 * listener back on a click. navigateToSubRegion replaces the fragment in the activity's
 * R.id.container and records the step on the back stack, so Back returns here. The data binding is
 * valid only between onCreateView and onDestroyView.
 */
package com.lge.tonentalkfree.manualdownload;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lge.tonentalkfree.databinding.FragmentManualDownloadRegionSelectBinding;
import com.lge.tonentalkfree.fragment.BaseFragment;
import com.lge.tonentalkfree.view.CustomDividerItemDecoration;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.ArrayList;

public class ManualDownloadRegionSelectFragment extends BaseFragment {
    /**
     * Holds the binding of the inflated layout and is only valid while the fragment has a view.
     */
    FragmentManualDownloadRegionSelectBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_manual_download_region_select, container, false);
        binding.textViewHeader.setText(R.string.select_region);
        // The item list is an anonymous ArrayList subclass whose instance initializer adds the
        // items in display order. Because it is an inner class, its private select methods can
        // call the fragment's navigateToSubRegion.
        RecyclerView.Adapter<ManualRegionItemViewHolder> adapter = new ManualRegionItemAdapter(
                new ArrayList<ManualRegionItem>() {{
                    // Here this is the anonymous list, so the method reference targets its private
                    // selectAsiaPacific below, not a fragment method.
                    add(new ManualRegionItem(ManualRegionItem.Region.ASIA_PACIFIC, this::selectAsiaPacific));
                    add(new ManualRegionItem(ManualRegionItem.Region.CIS, this::selectCis));
                    add(new ManualRegionItem(ManualRegionItem.Region.EUROPE, this::selectEurope));
                    add(new ManualRegionItem(ManualRegionItem.Region.MIDDLE_EAST_AFRICA, this::selectMiddleEastAfrica));
                    add(new ManualRegionItem(ManualRegionItem.Region.NORTH_AMERICA, this::selectNorthAmerica));
                    add(new ManualRegionItem(ManualRegionItem.Region.CENTRAL_AMERICA_AND_CARIBBEAN, this::selectCentralAmericaCaribbean));
                    add(new ManualRegionItem(ManualRegionItem.Region.SOUTH_AMERICA, this::selectSouthAmerica));
                }

                    // All seven select methods do the same thing; taps differ only in the Region
                    // value the view holder passes in.
                    private void selectAsiaPacific(ManualRegionItem.Region region) {
                        navigateToSubRegion(region);
                    }

                    private void selectCis(ManualRegionItem.Region region) {
                        navigateToSubRegion(region);
                    }

                    private void selectEurope(ManualRegionItem.Region region) {
                        navigateToSubRegion(region);
                    }

                    private void selectMiddleEastAfrica(ManualRegionItem.Region region) {
                        navigateToSubRegion(region);
                    }

                    private void selectNorthAmerica(ManualRegionItem.Region region) {
                        navigateToSubRegion(region);
                    }

                    private void selectCentralAmericaCaribbean(ManualRegionItem.Region region) {
                        navigateToSubRegion(region);
                    }

                    private void selectSouthAmerica(ManualRegionItem.Region region) {
                        navigateToSubRegion(region);
                    }
                }
        );
        // Ids come from ManualRegionItemAdapter.getItemId, which returns the position. The flag
        // must be set before setAdapter, since RecyclerView rejects the change once the adapter
        // has observers.
        adapter.setHasStableIds(true);

        // Layout manager, divider and adapter are attached only when getActivity() is non-null; otherwise
        // the inflated view is returned without them.
        if (getActivity() != null) {

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(binding.getRoot().getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            binding.recyclerViewRegion.setLayoutManager(linearLayoutManager);

            CustomDividerItemDecoration dividerItemDecoration = new CustomDividerItemDecoration(
                    binding.getRoot().getContext().getDrawable(R.drawable.common_list_line_divider));

            binding.recyclerViewRegion.addItemDecoration(dividerItemDecoration);
            binding.recyclerViewRegion.setAdapter(adapter);

            // Repeats the title the activity sets, so the title is back whenever this view is
            // rebuilt, such as after Back from the sub-region list.
            getActivity().setTitle(R.string.owners_manual_download);
        }
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Releases the binding's hold on the view hierarchy before the view goes away.
        binding.unbind();
        // binding is null from here on, so nothing running after onDestroyView() may touch it.
        binding = null;
        super.onDestroyView();
    }

    /**
     * Does nothing when getActivity() is null. The region travels through newInstance, so it sits in the new
     * fragment's arguments.
     */
    private void navigateToSubRegion(ManualRegionItem.Region region) {
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(
                            R.id.container
                            , ManualDownloadSubRegionSelectFragment.newInstance(region)
                            , "ManualDownloadSubRegionSelectFragment"
                    )
                    .addToBackStack(null)
                    .commit();
        }
    }
}
