/*
 * Runs a three-column major picker: the first column chooses a diploma level, the second lists
 * first-level major categories, and the third lists the majors under the chosen category. Category
 * data comes from the major module, and a diploma tap requests it. onSuccess then rebuilds
 * firstCategories and categoryMap in place through loadCategories and reveals the second column.
 * Each column's click handler moves the arrow and narrows selectedMajors, and the confirm button
 * stores that list in the cached recommend params and hands it to the ItemsListener.
 * onActivityCreated must bind the views before building adapters and listeners, since both read
 * the bound fields.
 */
package com.quametra.module.home_v6.accecesch.select;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.home_v6.accecesch.listener.ItemsListener;
import com.quametra.module.major.MajorRequestCallback;
import com.quametra.module.school.model.MajorModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.global.BaseFragment;
import m.ipin.common.recommend.RecommendAccessApi;

/**
 * 志愿录取 专业选择
 */
public class MajorSelectFragment extends BaseFragment implements View.OnClickListener, MajorRequestCallback {
    private ItemsListener majorSelectCallback;
    private ListView firstListView;
    private ListView secondListView;
    private ListView thirdListView;
    private CategoryAdapter diplomaAdapter;
    private CategoryAdapter secondAdapter;
    private MajorCategoryAdapter thirdAdapter;
    private List<String> firstCategories = new ArrayList<>();
    /**
     * Maps each first-level category label to its second-level names. thirdAdapter reads this same
     * map object, so it must be cleared and refilled, not replaced.
     */
    private HashMap<String, List<String>> categoryMap = new HashMap<>();
    private RecommendAccessApi sessionManager;
    private int diploma;   //学历
    private View diplomaRootView;
    /**
     * Holds the result handed out on confirm: empty for no preference, every major of a chosen
     * category, or the single major tapped in the third column.
     */
    private List<String> selectedMajors = new ArrayList<>();

    public static MajorSelectFragment newInstance(Bundle bundle, ItemsListener majorSelectCallback) {
        MajorSelectFragment mCategoryMajorFragment = new MajorSelectFragment();
        mCategoryMajorFragment.setMajorSelectCallback(majorSelectCallback);
        mCategoryMajorFragment.setArguments(bundle);
        return mCategoryMajorFragment;
    }

    public void setMajorSelectCallback(ItemsListener majorSelectCallback) {
        this.majorSelectCallback = majorSelectCallback;
    }


    /**
     * Maps the cached diploma to a row of the first column: zero or negative picks row 0, 7 picks
     * row 1, and any other positive value picks row 2, so a cached 5 highlights row 2.
     */
    public void updateDiplomaSelection() {
        diploma = sessionManager.getRecommendParam().getDiploma();
        if (diploma<=0) {
            diplomaAdapter.setSelectedPosition(0);
        } else {
            diplomaAdapter.setSelectedPosition(diploma == 7 ? 1 : 2);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        initAdapters();
        bindListeners();
        requestMajorCategories();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        diplomaRootView = inflater.inflate(R.layout.fragment_access_sch_maj, container, false);
        return diplomaRootView;
    }

    private void bindViews() {
        firstListView = (ListView) diplomaRootView.findViewById(R.id.category_major_first_listview);
        secondListView = (ListView) diplomaRootView.findViewById(R.id.category_major_second_listview);
        thirdListView = (ListView) diplomaRootView.findViewById(R.id.category_major_third_listview);
        confirmButton = (TextView) diplomaRootView.findViewById(R.id.btn_view_category_major);
    }

    public void initAdapters() {
        sessionManager = AppClient.getInstance().getCacheManager();
        diploma = sessionManager.getRecommendParam().getDiploma();
        //初始化数据
        loadCategories();
        //设置适配器，监听
        diplomaAdapter = new CategoryAdapter(getContext(), new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.select_category_diploma))));
        firstListView.setAdapter(diplomaAdapter);
        // Applies the same mapping as updateDiplomaSelection, once, when the adapters are built.
        if (diploma<=0) {
            diplomaAdapter.setSelectedPosition(0);
        } else {
            diplomaAdapter.setSelectedPosition(diploma == 7 ? 1 : 2);
        }
        diplomaAdapter.setArrowVisible(true);
        // Built on firstCategories, whose first entry is the no-preference label added by
        // loadCategories.
        secondAdapter = new CategoryAdapter(getContext(), firstCategories);       //中间专业类
        secondListView.setAdapter(secondAdapter);
        thirdAdapter = new MajorCategoryAdapter(getContext(), categoryMap);
        thirdListView.setAdapter(thirdAdapter);
    }


    private void loadCategories() {
        // Both collections are cleared before refilling, so a reload after another diploma tap
        // replaces the old categories instead of appending to them.
        firstCategories.clear();
        categoryMap.clear();
        // This no-preference entry becomes row 0 of the second column, and the second-column click
        // handler treats position 0 as clearing the major selection.
        firstCategories.add(getString(R.string.select_not_need));
        categoryMap.put("", new ArrayList<>());
        // Each first-level category becomes a second-column label and a map key whose value lists
        // its second-level names, which the third column shows.
        for (MajorModel.MajorCateListEntity majorCateEntity : ModuleClient.getInstance().getMajorModule().getCurrentMajor().getData().getMajor_cate_list()) {
            firstCategories.add(majorCateEntity.getMajor_cate());
            List<String> twoList = new ArrayList();
            for (MajorModel.MajorSecondCateListEntity majorSecondCateEntity : majorCateEntity.getMajor_second_cate_list()) {
                twoList.add(majorSecondCateEntity.getMajor_second_cate());
            }
            categoryMap.put(majorCateEntity.getMajor_cate(), twoList);
        }
    }

    /**
     * 列表点击
     */
    private void bindListeners() {
        confirmButton.setOnClickListener(this);
        firstListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A diploma tap moves the arrow to the first column, empties selectedMajors and
                // hides the other two columns until fresh categories arrive.
                diplomaAdapter.setArrowVisible(true);
                secondAdapter.setArrowVisible(false);
                thirdAdapter.setShowArrow(false);
                diplomaAdapter.setSelectedPosition(position);
                selectedMajors.clear();
                diplomaRootView.findViewById(R.id.fl_category_major_second).setVisibility(View.GONE);
                diplomaRootView.findViewById(R.id.fl_category_major_third).setVisibility(View.GONE);
                // Row 0 sets diploma 0, which requestMajorCategories ignores, so the lower columns
                // stay hidden. Rows 1 and 2 set 7 and 5 and request categories for that value.
                if (position == 0) {
                    diploma = 0;
                } else if (position == 1) {
                    diploma = 7;
                    requestMajorCategories();
                } else if (position == 2) {
                    diploma = 5;
                    requestMajorCategories();
                }
                // The chosen value is written to the cached recommend params and saved right away,
                // not only on confirm.
                AppClient.getInstance().getCacheManager().getRecommendParam().setDiploma(diploma);
                AppClient.getInstance().getCacheManager().saveRecommendParam();
            }
        });

        secondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                diplomaAdapter.setArrowVisible(false);
                secondAdapter.setArrowVisible(true);
                thirdAdapter.setShowArrow(false);
                String parentItem = (String) adapterView.getItemAtPosition(position);
                // Row 0 is the no-preference entry: it empties the result and hides the third
                // column.
                if (position == 0) {
                    selectedMajors.clear();
                    secondAdapter.setSelectedPosition(0);
                    diplomaRootView.findViewById(R.id.fl_category_major_third).setVisibility(View.GONE);
                } else {
                    List<String> currentMajorItems = categoryMap.get(parentItem);
                    // A label with no map entry ends the click here, before the selection or the
                    // highlights change.
                    if (currentMajorItems == null) {
                        return;
                    } else {
                        selectedMajors.clear();
                        // Choosing a category selects all of its majors until one of them is
                        // picked in the third column.
                        selectedMajors.addAll(currentMajorItems);
                        secondAdapter.setSelectedPosition(position);
                        thirdAdapter.setSelectedKey(parentItem);
                        // The third list now shows another category, so no row is highlighted
                        // until the user taps one.
                        thirdAdapter.setSelectedPosition(-1);
                        thirdAdapter.notifyDataSetChanged();
                        diplomaRootView.findViewById(R.id.fl_category_major_third).setVisibility(View.VISIBLE);
                    }
                }
                diplomaAdapter.notifyDataSetChanged();
                secondAdapter.notifyDataSetChanged();

            }
        });

        thirdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                String subItem = (String) adapterView.getItemAtPosition(position);
                if (subItem == null) {
                    return;
                }
                diplomaAdapter.setArrowVisible(false);
                secondAdapter.setArrowVisible(false);
                thirdAdapter.setShowArrow(true);
                selectedMajors.clear();
                // Narrows the result to the single tapped major, replacing the whole category's
                // list.
                selectedMajors.add(subItem);
                thirdAdapter.setSelectedPosition(position);
                secondAdapter.notifyDataSetChanged();
                thirdAdapter.notifyDataSetChanged();
            }
        });
    }

    private void requestMajorCategories() {
        // Only a positive diploma triggers a request, and the module answers through onSuccess or
        // onFailure on this fragment.
        if (diploma> 0) {
            ModuleClient.getInstance().getMajorModule().loadCategories(diploma, this);
        }
    }

    private TextView confirmButton;

    private void submitSelection() {
        // The list is stored in the cached recommend params before the listener receives the same
        // list.
        if (selectedMajors != null) {
            AppClient.getInstance().getCacheManager().getRecommendParam().setMajorTypeList(selectedMajors);
        }
        if (majorSelectCallback != null) {
            majorSelectCallback.onItemsSelected(selectedMajors);
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_view_category_major) {
            submitSelection();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void release() {

    }

    @Override
    public void onSuccess(int responseCode) {
        // The response may arrive after the fragment has left its activity; in that case nothing
        // is reloaded.
        if (getActivity() == null) {
            return;
        }
        // Rebuilds the shared collections from the module's current data, resets the second column
        // to its no-preference row and makes that column visible.
        loadCategories();
        secondAdapter.setSelectedPosition(0);
        secondAdapter.notifyDataSetChanged();
        thirdAdapter.notifyDataSetChanged();
        diplomaRootView.findViewById(R.id.fl_category_major_second).setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(int code, String msg) {

    }
}
