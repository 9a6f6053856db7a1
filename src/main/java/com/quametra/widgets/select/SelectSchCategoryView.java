/*
 * Drop-down filter panel with four tabs: region, major, school type, and a two-column "more" tab.
 * The tabs are filled from string resources and from a major-category list loaded through
 * ModuleClient. showTab switches or toggles the panel, onItemClick routes taps by list, and picks
 * reach the host through CategoryListener. Region, type and third-level major picks report and
 * close at once, while majors and "more" options wait for their buttons. Each "more" column keeps
 * its own picked index and value, routed by moreIndex; the diploma column sets categoryCode, which
 * chooses the majors loaded and whether columns 1, 3 and 4 may open.
 */
package com.quametra.widgets.select;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.major.MajorRequestCallback;
import com.quametra.module.school.model.MajorModel;
import com.quametra.utils.EnrollmentCodes;
import com.quametra.utils.ZybFormatUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectSchCategoryView extends FrameLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener, MajorRequestCallback {

    private View cityView;
    private View majorView;
    private View typeView;
    private View moreView;
    private ListView cityFirstList;
    private ListView citySecondList;
    private ListView majorFirstList;
    private ListView majorSecondList;
    private ListView majorThirdList;
    private ListView typeList;
    private ListView moreFirstList;
    private ListView moreSecondList;

    private View majorSecondLayout;
    private View majorThirdLayout;

    private View majorSecondView;
    private View majorThirdView;

    private View moreSecondView;

    private TextView majorButton;
    private TextView moreButton;
    private TextView resetButton;

    private String notNeedText;

    /**
     * Tab now shown: 0 region, 1 major, 2 type, 3 more. It starts at 0, so a first showTab(0)
     * toggles visibility instead of switching.
     */
    private int currentTab = 0;
    private CategoryListener categoryListener;

    private List<String> cityItems = new ArrayList<String>();
    private List<String> majorItems = new ArrayList<String>();
    /**
     * Second- and third-level major rows, rebuilt from majorSecondCateList and its major lists
     * each time a row in the column before is tapped.
     */
    private List<String> majorSecondItems = new ArrayList<String>();
    private List<String> majorThirdItems = new ArrayList<String>();
    /**
     * Code passed to loadCategories and onConfirm. It is 7 at start and after reset, 0 when the
     * diploma column picks position 0, and otherwise comes from EnrollmentCodes.degreeLevel.
     */
    private int categoryCode = 7;

    private List<String> typeItems = new ArrayList<String>();
    /**
     * Rows of the second column of the "more" tab. What they hold depends on moreIndex, and they
     * are cleared and refilled in place on each column change.
     */
    private List<String> moreSecondItems = new ArrayList<String>();
    private int lastFilterIndex = 0;

    private String selectedCity = "";
    private String selectedMajor = "";
    private String selectedType = "";
    /**
     * The four values sent by onConfirm, each taken from its values array at the picked row. They
     * are empty at start and after reset.
     */
    private String schLevelValue = "";
    private String maleRatioValue = "";
    private String duyanRatioValue = "";
    private String abordRatioValue = "";

    /**
     * Picked row for each "more" column. It is highlighted again when that column is shown, and it
     * is restored to 0 by reset.
     */
    private int diplomaIndex = 0;
    private int schLevelIndex = 0;
    private int maleRatioIndex = 0;
    private int duyanRatioIndex = 0;
    private int abordRatioIndex = 0;

    public SelectSchCategoryView(Context context) {
        this(context, null);
    }

    public SelectSchCategoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: views must be found before adapters are attached to them, and adapters must
     * exist before any listener can fire.
     */
    public SelectSchCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        initAdapters();
        bindClickListeners();
    }

    private void bindClickListeners() {
        this.setOnClickListener(this);

        cityFirstList.setOnItemClickListener(this);
        majorFirstList.setOnItemClickListener(this);
        majorSecondList.setOnItemClickListener(this);
        majorThirdList.setOnItemClickListener(this);
        moreSecondList.setOnItemClickListener(this);
        moreFirstList.setOnItemClickListener(this);
        typeList.setOnItemClickListener(this);
        majorButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    /**
     * Top-level categories from the last reply. For p > 0, row p of majorItems is entry p - 1
     * here, because row 0 of majorItems is "not needed".
     */
    private List<MajorModel.MajorCateListEntity> majorCateList;
    /**
     * Sub-categories of the last tapped top-level row, indexed directly by second-column position,
     * since that column has no "not needed" row.
     */
    private List<MajorModel.MajorSecondCateListEntity> majorSecondCateList;
    private OptionListAdapter cityAdapter;
    private OptionListAdapter majorAdapter;
    private OptionListAdapter majorSecondAdapter;
    private OptionListAdapter majorThirdAdapter;
    private OptionListAdapter typeAdapter;

    private OptionListAdapter moreFirstAdapter;
    private OptionListAdapter moreSecondAdapter;

    private String[] diplomaItems;
    private List<String> schLevelItems;
    private List<String> maleRatioItems;
    private List<String> duyanRatioItems;
    private List<String> abordRatioItems;
    /**
     * Parallel to the matching item arrays: the value at a row's index is what onConfirm reports
     * for that row.
     */
    private String[] schLevelValues;

    private String[] maleRatioValues;
    private String[] duyanRatioValues;
    private String[] abordRatioValues;

    private void initAdapters() {
        notNeedText = getContext().getString(R.string.select_not_need);

        // The reply arrives in onSuccess, so the major list is empty until then.
        ModuleClient.getInstance().getMajorModule().loadCategories(categoryCode, this);
        String[] provinceArray = getContext().getResources().getStringArray(R.array.all_province);
        // Row 0 is "not needed", so province i of the resource array becomes row i + 1.
        cityItems.add(getContext().getString(R.string.select_not_need));
        cityItems.addAll(Arrays.asList(provinceArray));
        cityAdapter = new OptionListAdapter(getContext(), cityItems);
        cityFirstList.setAdapter(cityAdapter);

        majorAdapter = new OptionListAdapter(getContext(), majorItems);
        majorFirstList.setAdapter(majorAdapter);
        majorSecondAdapter = new OptionListAdapter(getContext(), majorSecondItems);
        majorSecondList.setAdapter(majorSecondAdapter);
        majorThirdAdapter = new OptionListAdapter(getContext(), majorThirdItems);
        majorThirdList.setAdapter(majorThirdAdapter);

        String[] typeArray = getContext().getResources().getStringArray(R.array.sch_type);
        typeItems.add(getContext().getString(R.string.select_not_need));
        typeItems.addAll(Arrays.asList(typeArray));
        typeAdapter = new OptionListAdapter(getContext(), typeItems);
        typeList.setAdapter(typeAdapter);

        String[] moreFilterItems = getContext().getResources().getStringArray(R.array.select_category_more);
        // The first "more" column lists the filter kinds. Its position becomes moreIndex, which
        // tells setFilterValue which column a pick belongs to; for example, 1 writes the
        // school-level value.
        moreFirstAdapter = new OptionListAdapter(getContext(), Arrays.asList(moreFilterItems), false);
        moreFirstList.setAdapter(moreFirstAdapter);

        getContext().getResources().getStringArray(R.array.select_category_touch_ratio);
        String[] schLevel = getContext().getResources().getStringArray(R.array.select_category_sch_level);
        String[] maleRatio = getContext().getResources().getStringArray(R.array.select_category_male_ratio);
        String[] duyanRatio = getContext().getResources().getStringArray(R.array.select_category_duyan_ratio);
        String[] abordRatio = getContext().getResources().getStringArray(R.array.select_category_abord_ratio);
        diplomaItems = getContext().getResources().getStringArray(R.array.select_category_diploma);
        schLevelValues = getContext().getResources().getStringArray(R.array.select_category_sch_level_value);
        maleRatioValues = getContext().getResources().getStringArray(R.array.select_category_male_ratio_value);
        duyanRatioValues = getContext().getResources().getStringArray(R.array.select_category_duyan_ratio_value);
        abordRatioValues = getContext().getResources().getStringArray(R.array.select_category_abord_ratio_value);

        schLevelItems = Arrays.asList(schLevel);
        maleRatioItems = Arrays.asList(maleRatio);
        duyanRatioItems = Arrays.asList(duyanRatio);
        abordRatioItems = Arrays.asList(abordRatio);

        // Wrapped in an ArrayList because this list is later cleared and refilled, and a list from
        // Arrays.asList has a fixed size.
        moreSecondItems = new ArrayList<String>(Arrays.asList(diplomaItems));
        moreSecondAdapter = new OptionListAdapter(getContext(), moreSecondItems);
        moreSecondList.setAdapter(moreSecondAdapter);
    }

    private void initViews(Context context) {
        // Inflates into this frame with attach set, so root is this view itself.
        View root = LayoutInflater.from(context).inflate(R.layout.view_select_sch_category, this);
        cityView = root.findViewById(R.id.category_city);
        majorView = root.findViewById(R.id.category_major);
        typeView = root.findViewById(R.id.category_type);
        moreView = root.findViewById(R.id.category_more);

        cityFirstList = (ListView) root.findViewById(R.id.category_city_first_listview);
        citySecondList = (ListView) root.findViewById(R.id.category_city_second_listview);

        majorFirstList = (ListView) root.findViewById(R.id.category_major_first_listview);
        majorSecondList = (ListView) root.findViewById(R.id.category_major_second_listview);
        majorThirdList = (ListView) root.findViewById(R.id.category_major_third_listview);

        typeList = (ListView) root.findViewById(R.id.category_type_first_listview);

        moreFirstList = (ListView) root.findViewById(R.id.category_more_first_listview);
        moreSecondList = (ListView) root.findViewById(R.id.category_more_second_listview);

        majorSecondView = root.findViewById(R.id.view_category_major_second);
        majorThirdView = root.findViewById(R.id.view_category_major_third);
        majorSecondLayout = root.findViewById(R.id.fl_category_major_second);
        majorThirdLayout = root.findViewById(R.id.fl_category_major_third);

        moreSecondView = root.findViewById(R.id.view_category_more_second);

        majorButton = (TextView) root.findViewById(R.id.btn_view_category_major);
        moreButton = (TextView) root.findViewById(R.id.btn_view_category_more);
        resetButton = (TextView) root.findViewById(R.id.btn_view_category_reset);
    }

    public void showTab(int tab) {
        if (tab == currentTab) {
            // Tapping the same tab again only toggles the panel, so reselecting tab 1 does not
            // reload majors.
            if (getVisibility() == View.VISIBLE) {
                this.setViewVisibility(GONE);
            } else {
                this.setViewVisibility(VISIBLE);
            }
        } else {
            this.setViewVisibility(VISIBLE);
            currentTab = tab;
            // Switching to the major tab reloads categories for the current categoryCode. A code
            // of 0 or below is first restored to 7; for example, after diploma row 0 sets code 0,
            // the load uses 7.
            if (tab == 1) {
                if (categoryCode > 0) {
                    // Cleared first because onSuccess appends to majorItems; without this the
                    // rows repeat on every load.
                    majorItems.clear();
                    majorAdapter.notifyDataSetChanged();
                    ModuleClient.getInstance().getMajorModule().loadCategories(categoryCode, this);
                } else if (categoryCode != 7) {
                    categoryCode = 7;
                    majorItems.clear();
                    majorAdapter.notifyDataSetChanged();
                    ModuleClient.getInstance().getMajorModule().loadCategories(categoryCode, this);
                }
            }
            // Exactly one tab's content is shown, and a tab value outside 0 to 3 hides all four.
            cityView.setVisibility(tab == 0 ? VISIBLE : GONE);
            majorView.setVisibility(tab == 1 ? VISIBLE : GONE);
            typeView.setVisibility(tab == 2 ? VISIBLE : GONE);
            moreView.setVisibility(tab == 3 ? VISIBLE : GONE);
        }
    }

    /**
     * Every show or hide is also passed to onPanelHidden with the new visibility, so the host
     * hears VISIBLE as well as GONE.
     */
    private void setViewVisibility(int visibility) {
        setVisibility(visibility);
        if (categoryListener != null) {
            categoryListener.onPanelHidden(visibility);
        }
    }

    /**
     * Restores a selection from outside without notifying categoryListener. filterKey must not be
     * null, and a key that matches none of the five does nothing.
     */
    public void applyFilter(String filterKey, String filterValue) {
        if (filterKey.equals("region")) {
            cityAdapter.setSelectedItem(filterValue);
        }

        if (filterKey.equals("major")) {
            majorAdapter.setSelectedItem(filterValue);
        }

        if (filterKey.equals("sch_type")) {
            typeAdapter.setSelectedItem(filterValue);
        }

        if (filterKey.equals("diploma_filter")) {
            this.moreFirstAdapter.setSelectedPosition(0);
            moreIndex = 0;
            this.moreSecondItems.clear();
            this.moreSecondItems.add(getContext().getString(R.string.select_not_need));
            this.moreSecondItems.add(getContext().getString(R.string.major_bk));
            this.moreSecondItems.add(getContext().getString(R.string.major_zk));

            // Maps the value to a row: blank gives 0, the major_bk text gives 1, and any other
            // text gives 2. setFilterValue then reads diplomaItems at that index, not the rows
            // just added.
            int index = 0;
            if (!ZybFormatUtils.isBlank(filterValue)) {
                if (filterValue.equals(getContext().getString(R.string.major_bk))) {
                    index = 1;
                } else {
                    index = 2;
                }
            }
            setFilterValue(index);
        }

        // "985", "211"
        if (filterKey.equals("sch_level_filter")) {
            this.moreFirstAdapter.setSelectedPosition(1);
            moreIndex = 1;
            this.moreSecondItems.clear();
            this.moreSecondItems.addAll(schLevelItems);

            // A value other than these two leaves the school-level pick unchanged, though the
            // second column has already switched to school levels.
            if (filterValue.equals("985")) {
                setFilterValue(1);
            } else if (filterValue.equals("211")) {
                setFilterValue(2);
            }
        }
    }

    private boolean resetPending = false;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try {
            // Routed by which list fired. The second "more" column goes straight to
            // setFilterValue, which files the pick under the current moreIndex.
            if (parent == this.cityFirstList) {
                onCityClick(position);
            } else if (parent == this.majorFirstList) {
                onMajorClick(position);
            } else if (parent == this.majorSecondList) {
                onMajorSecondClick(position);
            } else if (parent == this.majorThirdList) {
                onMajorThirdClick(position);
            } else if (parent == this.typeList) {
                onTypeClick(position);
            } else if (parent == this.moreFirstList) {
                onMoreClick(position);
            } else if (parent == this.moreSecondList) {
                setFilterValue(position);
            }
        } catch (Exception e) {
            // ignore if any exception
        }
    }

    /**
     * Reports type 2 and closes the panel, taking the text of the tapped row, where row 0 is "not
     * needed".
     */
    private void onTypeClick(int position) {
        selectedType = typeItems.get(position);
        typeAdapter.setSelectedPosition(position);
        typeAdapter.notifyDataSetChanged();
        if (categoryListener != null) {
            categoryListener.onItemSelected(2,
                    selectedType == notNeedText ? "" : selectedType);
        }
        setViewVisibility(GONE);
    }

    /**
     * A third-level pick is final: it reports type 1 and closes the panel at once.
     */
    private void onMajorThirdClick(int position) {
        selectedMajor = majorThirdItems.get(position);
        majorThirdAdapter.setSelectedPosition(position);
        majorThirdAdapter.notifyDataSetChanged();
        if (categoryListener != null) {
            categoryListener.onItemSelected(1,
                    selectedMajor == notNeedText ? "" : selectedMajor);
        }
        setViewVisibility(GONE);
    }

    /**
     * Records the second-level name as selectedMajor so that the major button can send it. It then
     * fills the third column from that sub-category's majors, with no row highlighted.
     */
    private void onMajorSecondClick(int position) {
        selectedMajor = majorSecondItems.get(position);
        majorSecondAdapter.setSelectedPosition(position);
        majorSecondAdapter.notifyDataSetChanged();
        majorThirdItems.clear();
        MajorModel.MajorSecondCateListEntity secondCateListEntity = majorSecondCateList.get(position);
        List<MajorModel.MajorListEntity> majorListEntities = secondCateListEntity.getMajor_list();
        if (majorListEntities != null) {
            for (MajorModel.MajorListEntity majorThirdEntity : majorListEntities) {
                majorThirdItems.add(majorThirdEntity.getMajor_name());
            }

            majorThirdAdapter.setSelectedPosition(-1);
            majorThirdAdapter.notifyDataSetChanged();
            setMajorThirdVisible(VISIBLE);
        }
    }

    /**
     * Top-level tap. Row 0 hides both lower columns. Row p reads majorCateList[p - 1], so row 3
     * uses entry 2, and shows that entry's sub-categories with the third column hidden until one
     * is tapped.
     */
    private void onMajorClick(int position) {
        selectedMajor = majorItems.get(position);
        majorAdapter.setSelectedPosition(position);
        majorAdapter.notifyDataSetChanged();
        majorSecondItems.clear();
        if (position == 0) {
            setMajorSecondVisible(GONE);
            setMajorThirdVisible(GONE);
        } else {
            MajorModel.MajorCateListEntity cateListEntity = majorCateList.get(position - 1);
            majorSecondCateList = cateListEntity.getMajor_second_cate_list();
            if (majorSecondCateList != null) {
                for (MajorModel.MajorSecondCateListEntity secondCateListEntity : majorSecondCateList) {
                    majorSecondItems.add(secondCateListEntity.getMajor_second_cate());
                }

                majorSecondAdapter.setSelectedPosition(-1);
                majorSecondAdapter.notifyDataSetChanged();
                setMajorSecondVisible(VISIBLE);
                setMajorThirdVisible(GONE);
            }
        }
    }

    /**
     * Unlike the type and major handlers, this one hides the panel before the listener hears the
     * pick, so onPanelHidden comes before onItemSelected.
     */
    private void onCityClick(int position) {
        cityAdapter.setSelectedPosition(position);
        cityAdapter.notifyDataSetChanged();
        selectedCity = cityItems.get(position);
        this.setViewVisibility(GONE);
        if (categoryListener != null) {
            categoryListener.onItemSelected(0,
                    selectedCity == notNeedText ? "" : selectedCity);
        }
    }

    /**
     * Stores a pick for the column named by moreIndex. Position indexes that column's values array
     * directly, so it must be less than the array's length. For example, moreIndex 2 and position
     * 1 set maleRatioValue to maleRatioValues[1].
     */
    private void setFilterValue(int position) {
        moreSecondAdapter.setSelectedPosition(position);
        moreSecondAdapter.notifyDataSetChanged();

        switch (moreIndex) {
            case 0:
                diplomaIndex = position;
                // Diploma row 0 gives code 0, which showTab turns back into 7 before loading
                // majors. Other rows map their diploma text through EnrollmentCodes.degreeLevel.
                if (position == 0) {
                    categoryCode = 0;
                } else {
                    categoryCode = EnrollmentCodes.degreeLevel(diplomaItems[position]);
                }
                break;
            case 1:
                schLevelIndex = position;
                schLevelValue = schLevelValues[position];
                break;
            case 2:
                maleRatioIndex = position;
                maleRatioValue = maleRatioValues[position];
                break;
            case 3:
                duyanRatioIndex = position;
                duyanRatioValue = duyanRatioValues[position];
                break;
            case 4:
                abordRatioIndex = position;
                abordRatioValue = abordRatioValues[position];
                break;
        }
    }

    /**
     * The active "more" column, 0 by default. It is set by onMoreClick and applyFilter and read by
     * setFilterValue.
     */
    private int moreIndex;

    /**
     * Shows the second column for the filter kind at position, with that kind's stored pick
     * highlighted.
     */
    private void onMoreClick(int position) {
        // Columns 1, 3 and 4 switch only after their check below passes, so a refused tap leaves the
        // previous column showing.
        if (position != 1 && position != 3 && position != 4) {
            moreFirstAdapter.setSelectedPosition(position);
            moreFirstAdapter.notifyDataSetChanged();
            moreIndex = position;
            moreSecondItems.clear();
            moreSecondAdapter.notifyDataSetChanged();
        }

        switch (position) {
            case 0:
                moreSecondAdapter.setSelectedPosition(diplomaIndex);
                moreSecondItems.addAll(Arrays.asList(diplomaItems));
                break;
            case 1:
                // Code 5 can only come from EnrollmentCodes.degreeLevel in the diploma column.
                // While it holds, these three columns are refused until the diploma pick changes
                // or reset runs, and the method returns before the final redraw.
                if (categoryCode == 5) {
                    Toast.makeText(getContext(), getContext().getString(R.string.select_no_sch_level),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                this.moreFirstAdapter.setSelectedPosition(position);
                this.moreFirstAdapter.notifyDataSetChanged();
                moreIndex = position;
                moreSecondItems.clear();
                moreSecondAdapter.setSelectedPosition(schLevelIndex);
                moreSecondItems.addAll(schLevelItems);
                break;
            case 2:
                moreSecondAdapter.setSelectedPosition(maleRatioIndex);
                moreSecondItems.addAll(maleRatioItems);
                break;
            case 3:
                if (categoryCode == 5) {
                    Toast.makeText(getContext(), getContext().getString(R.string.select_no_master_ratio),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                this.moreFirstAdapter.setSelectedPosition(position);
                this.moreFirstAdapter.notifyDataSetChanged();
                moreIndex = position;
                moreSecondItems.clear();
                moreSecondAdapter.setSelectedPosition(duyanRatioIndex);
                moreSecondItems.addAll(duyanRatioItems);
                break;
            case 4:
                if (categoryCode == 5) {
                    Toast.makeText(getContext(), getContext().getString(R.string.select_no_abort_ratio),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                this.moreFirstAdapter.setSelectedPosition(position);
                this.moreFirstAdapter.notifyDataSetChanged();
                moreIndex = position;
                moreSecondItems.clear();
                moreSecondAdapter.setSelectedPosition(abordRatioIndex);
                moreSecondItems.addAll(abordRatioItems);
                break;
        }

        // One redraw after the rows are refilled serves cases 0 and 2 as well as the accepted
        // cases 1, 3 and 4.
        moreSecondAdapter.notifyDataSetChanged();
    }

    /**
     * Each lower major column has a view and a layout, which are shown and hidden together.
     */
    private void setMajorSecondVisible(int visibility) {
        majorSecondView.setVisibility(visibility);
        majorSecondLayout.setVisibility(visibility);
    }

    private void setMajorThirdVisible(int visibility) {
        majorThirdView.setVisibility(visibility);
        majorThirdLayout.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The major button sends the last row tapped at any level, for example a top-level name
        // when no sub-category was chosen.
        if (id == R.id.btn_view_category_major) {
            if (categoryListener != null) {
                categoryListener.onItemSelected(1,
                        selectedMajor == notNeedText ? "" : selectedMajor);
            }
            setViewVisibility(GONE);

        } else if (id == R.id.btn_view_category_more) {
            // The "more" button sends categoryCode and the four stored values. Nothing from the
            // "more" tab reaches the host until this tap.
            if (categoryListener != null) {
                categoryListener.onConfirm(categoryCode, schLevelValue, maleRatioValue,
                        duyanRatioValue, abordRatioValue);
            }
            setViewVisibility(GONE);

        } else if (id == R.id.btn_view_category_reset) {
            resetPending = true;
            // Reset clears only the state of the "more" tab and keeps the panel open; region,
            // major and type picks stay as they were.
            resetFilters();
            this.moreSecondAdapter.setSelectedPosition(0);

        } else {
            // Any other click closes the panel. Because this view listens to its own clicks, that
            // includes a tap on the panel's background.
            setViewVisibility(GONE);
        }
    }

    private void resetFilters() {
        // 7 is the starting code, so the next switch to the major tab reloads with it.
        categoryCode = 7;

        schLevelValue = "";
        maleRatioValue = "";
        duyanRatioValue = "";
        abordRatioValue = "";

        diplomaIndex = 0;
        schLevelIndex = 0;
        maleRatioIndex = 0;
        duyanRatioIndex = 0;
        abordRatioIndex = 0;
    }

    public CategoryListener getCategoryListener() {
        return categoryListener;
    }

    public void setCategoryListener(CategoryListener categoryListener) {
        this.categoryListener = categoryListener;
    }

    /**
     * The type in onItemSelected is the tab index: 0 region, 1 major, 2 school type. The "more"
     * tab reports only through onConfirm.
     */
    public static interface CategoryListener {
        public void onItemSelected(int type, String value);

        public void onPanelHidden(int visibility);

        public void onConfirm(int diplomaCategory, String schLevel, String mRatio, String dRatio,
                              String aRatio);
    }

    @Override
    public void onSuccess(int statusCode) {
        majorCateList = ModuleClient.getInstance()
                .getMajorModule()
                .getCurrentMajor()
                .getData()
                .getMajor_cate_list();
        majorItems.add(getContext().getString(R.string.select_not_need));
        // Row 0 is "not needed", which gives the p - 1 offset used in onMajorClick. An empty
        // category list leaves only that row.
        for (MajorModel.MajorCateListEntity listEntity : majorCateList) {
            majorItems.add(listEntity.getMajor_cate());
        }
        majorAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(int statusCode, String response) {

    }

    @Override
    public void release() {

    }
}
