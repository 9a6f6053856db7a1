/*
 * Province picker screen: it lists locations from LocationManager, with an alphabet side bar, a
 * search box and a header row showing the current province. Typed text goes to
 * LocationManager.searchCities. The activity receives city lists and section indexes through the
 * listener and province callback registered in initData, and onDestroy removes both. Tapping the
 * header returns the current province code and tapping a row returns that row's id, sent back as
 * the "location" extra unless finishWithLocation blocks the code with a toast. While the side bar
 * is used, a section letter hint is shown and faded out a second after scrolling starts.
 */
package com.quametra.module.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quametra.R;
import com.quametra.widgets.AlphabetBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import m.ipin.common.global.BaseActivity;
import m.ipin.common.location.LocationManager;
import m.ipin.common.location.LocationModel;

/**
 * ARouter registers the screen under this path so it can be opened by route.
 */
@Route(path = "/info/location")
public class LocationActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AlphabetBar.OnSectionChangedListener , LocationManager.CityListener, LocationManager.ProvinceCallback {

    private ListView listView;
    private AlphabetBar alphabetBar;
    private ImageView backButton;
    private EditText searchEdit;
    private LocationAdapter adapter;
    private TextView sectionHintView;
    private TextView headLocationView;

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read from the intent_from extra, and -1 when it is absent; the value 1 makes
     * finishWithLocation refuse one more province code.
     */
    private int fromType;
    /**
     * Set when a scroll starts and cleared on every section change, so a delayed hide that was
     * posted earlier does nothing while the user keeps moving through sections.
     */
    private boolean hideScheduled = false;

    /**
     * Province codes that produce a toast instead of being returned.
     */
    private List<String> noDataCodes = new ArrayList<String>() {{
        add("540000000000");
    }};

    private Runnable hideSectionRunnable=new Runnable() {
        @Override
        public void run() {
            if(hideScheduled)
            hideSectionHint();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        initViews();
        initData();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_location);
        alphabetBar = (AlphabetBar) findViewById(R.id.ab_listview_index);
        sectionHintView = (TextView) findViewById(R.id.tv_location_index);
        View headerView = createHeaderView();
        // createHeaderView always returns a view, so the header is list position 0 and location
        // rows start at 1; onItemClick depends on this offset.
        if (headerView != null) {
            listView.addHeaderView(headerView);
        }

        adapter = new LocationAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        alphabetBar.setListView(listView);
        alphabetBar.setOnSectionChangedListener(this);

        searchEdit = (EditText) findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including clearing the box, sends the full text to LocationManager;
                // the list itself only changes in onCitiesLoaded.
                LocationManager.getInstance().searchCities(editable.toString());
            }
        });

        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private View createHeaderView() {
        String currentProvince = LocationManager.currentProvince;
        String currentProvinceName = LocationManager.getInstance().findCityName(currentProvince);
        View view = View.inflate(this, R.layout.item_head_location_search, null);
        headLocationView = (TextView) view.findViewById(R.id.tv_head_location);
        // If no name is found for the current province yet, the header shows the locating text
        // until onProvinceChanged replaces it.
        if (TextUtils.isEmpty(currentProvinceName)) {
            headLocationView.setText(R.string.locating);
        } else {
            headLocationView.setText(currentProvinceName);
        }

        return view;
    }

    private void initData() {
        // onDestroy undoes both registrations so the manager stops calling back into this
        // activity.
        LocationManager.getInstance().setListener(this);
        LocationManager.getInstance().addProvinceCallback(this);
        fromType = getIntent().getIntExtra("intent_from", -1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationManager.getInstance().removeProvinceCallback(this);
        LocationManager.getInstance().setListener(null);
    }

    @Override
    public void onCitiesLoaded(ArrayList<LocationModel> locations) {
        if (adapter != null) {
            adapter.setItems(locations);
        }

        if (alphabetBar != null) {
            // Re-lays out the side bar after the rows change.
            alphabetBar.requestLayout();
        }
    }

    @Override
    public void onIndexesLoaded(ArrayList<String> names, HashMap<Integer, Integer> position2Selection, HashMap<Integer, Integer> selection2Position) {
        if (adapter != null) {
            adapter.setSectionData(names, position2Selection, selection2Position);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            // Position 0 is the header row; it returns the current province only when one is
            // known, otherwise the tap does nothing.
            if(position==0){
                if(!TextUtils.isEmpty(LocationManager.currentProvince)){
                    finishWithLocation(LocationManager.currentProvince);
                }
            }else {
                // Subtracts one to skip the header: list position 3 maps to adapter item 2.
                finishWithLocation(((LocationModel) adapter.getItem(position - 1)).getId());
            }
        }
    }

    private void finishWithLocation(String provinceCode) {
        // Codes in noDataCodes are refused first, whatever fromType is.
        if (noDataCodes.contains(provinceCode)) {
            Toast.makeText(this, R.string.no_prov_data_warn, Toast.LENGTH_SHORT).show();
        } else if (1 == fromType && TextUtils.equals(provinceCode, "150000000000")) {
            Toast.makeText(this, R.string.no_use_warn, Toast.LENGTH_SHORT).show();
        } else {
            // Any other code is returned as RESULT_OK in the "location" extra, and the screen
            // closes.
            Intent intent = new Intent();
            intent.putExtra("location", provinceCode);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onSectionChanged(int section) {
        // Cancels the effect of any pending hide so the hint stays while sections keep changing.
        hideScheduled=false;
        if (sectionHintView.getVisibility() != View.VISIBLE) {
            sectionHintView.setVisibility(View.VISIBLE);
        }

        String[] sections = (String[]) adapter.getSections();
        // Guards against an index past the titles array: section 5 with only 3 titles leaves the
        // previous text in place.
        if (sections != null && section < sections.length) {
            sectionHintView.setText(sections[section]);
        }
    }

    @Override
    public void onScrollStarted() {
        hideScheduled=true;
        // Each scroll start posts another one-second hide, which only acts if no section change
        // has cleared hideScheduled in the meantime.
        handler.postDelayed(hideSectionRunnable,1000);
    }

    private void hideSectionHint() {
        if (sectionHintView.getVisibility() == View.VISIBLE) {
            // The hint is only set INVISIBLE when the dismiss animation ends, so it stays visible
            // while it fades.
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.index_dismiss);
            sectionHintView.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (sectionHintView != null) {
                        sectionHintView.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    @Override
    public void onProvinceChanged(String provinceCode) {
        // Updates the header only while isFinished reports false.
        if (!isFinished()) {
            headLocationView.setText(LocationManager.getInstance().findCityName(provinceCode));
        }
    }
}
