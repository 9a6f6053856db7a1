/*
 * Loads schools or majors through the data source's collectVolunteer call, choosing which by the
 * "type" extra, and passes a tapped entry back to the Zyb module. onCreate reads the extras, and
 * setupAdapters attaches a SchoolListAdapter or a MajorListAdapter and calls loadData. loadData
 * shows progress and sends the request with this activity as the listener. onResult removes ids
 * already chosen, shows an empty hint when nothing is left and refreshes the adapter. onError
 * swaps the list for a fail view whose retry button calls loadData again. Collecting an entry sets
 * RESULT_OK before finishing, so the choose screen that opened this one closes too.
 */
package com.quametra.module.zyb.volunteer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.school.base.SchoolDetailActivity;
import com.quametra.module.search.MajorModel;
import com.quametra.module.search.SchoolModel;
import com.quametra.module.zyb.model.ApplicationModel;
import com.quametra.utils.EnrollmentCodes;
import m.ipin.common.collect.callback.OnCollectListener;

import java.util.ArrayList;
import java.util.Iterator;

import m.ipin.common.AppClient;
import m.ipin.common.global.BaseActivity;

public class VolunteerCollectActivity extends BaseActivity implements View.OnClickListener
        , AdapterView.OnItemClickListener
        , OnCollectListener {
    public static int requestCode = 2;
    ListView listView;
    SchoolListAdapter schoolAdapter;
    MajorListAdapter majorAdapter;
    TextView titleView;
    ImageView backButton;
    View failView;

    VolunteerSearchDataSource presenter;
    private String type;
    /**
     * Set only in major mode; it is the school id sent to collectVolunteer, so null is sent in
     * school mode.
     */
    private String schIdForMajor;
    /**
     * Ids of majors already chosen; set only in major mode and matched with containsId in
     * filterMajors.
     */
    private String majorId;
    /**
     * Ids of schools already chosen; set only in school mode and used by filterSchools.
     */
    private String schId;
    private String provinceId;
    private int wenli;
    private int score;
    private int scoreRank;
    private String scoreType;
    private int diplomaId;
    private int batch;
    private int ysyScore;
    private int zhScore;
    private int jsScore;
    private int zxScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_schmaj_collect);
        // Any other type value, including a missing one, selects major mode.
        if ("sch".equals(getIntent().getStringExtra("type"))) {
            type = "sch";
            schId = getIntent().getStringExtra("sch_id");
        } else {
            type = "major";
            schIdForMajor = getIntent().getStringExtra("sch_id");
            majorId = getIntent().getStringExtra("major_id");
        }
        provinceId = getIntent().getStringExtra("province_id");
        // Missing extras default to 1 for wenli and batch and 0 for the other ints.
        wenli = getIntent().getIntExtra("wenli", 1);
        score = getIntent().getIntExtra("score", 0);
        scoreRank = getIntent().getIntExtra("score_rank", 0);
        scoreType = getIntent().getStringExtra("score_type");
        diplomaId = getIntent().getIntExtra("diploma_id", 0);
        batch = getIntent().getIntExtra("batch", 1);
        ysyScore = getIntent().getIntExtra("ysy_score", 0);
        zhScore = getIntent().getIntExtra("zh_score", 0);
        jsScore = getIntent().getIntExtra("js_score", 0);
        zxScore = getIntent().getIntExtra("zx_score", 0);
        // initViews must come first because setupAdapters uses the views and starts the first
        // load.
        initViews();
        setupAdapters();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_volunteer_collect);
        titleView = (TextView) findViewById(R.id.tv_topbar_title);
        backButton = (ImageView) findViewById(R.id.iv_back);
        failView = findViewById(R.id.vs_collect_fail);
    }

    private void setupAdapters() {
        presenter = ModuleClient.getInstance().getVolunteerModule();

        // type is always set in onCreate, so this never meets null.
        if (type.equals("sch")) {
            schoolAdapter = new SchoolListAdapter(this, presenter);
            listView.setAdapter(schoolAdapter);
            titleView.setText(R.string.volunteer_collect_sch_title);
        } else {
            majorAdapter = new MajorListAdapter(this, presenter, majorId);
            listView.setAdapter(majorAdapter);
            titleView.setText(R.string.volunteer_collect_maj_title);
        }

        listView.setOnItemClickListener(this);
        backButton.setOnClickListener(this);
        findViewById(R.id.btn_fail_retry).setOnClickListener(this);

        loadData();
    }

    private void loadData() {
        showProgress(R.string.loading, false);
        // Undoes any state an earlier onError left, showing the list and hiding the fail view
        // before the request.
        if (listView.getVisibility() == View.GONE) {
            listView.setVisibility(View.VISIBLE);
        }
        if (failView.getVisibility() == View.VISIBLE) {
            failView.setVisibility(View.GONE);
        }

        // Only schIdForMajor goes out as the school id; schId and majorId are applied afterwards
        // as filters in onResult.
        presenter.collectVolunteer(type, schIdForMajor, provinceId, wenli,
                score, scoreType, scoreRank, diplomaId, batch, ysyScore, zhScore, jsScore, zxScore, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_fail_retry) {
            loadData();
        }
    }

    @Override
    public void onResult(JSONObject data) {
        // The filters read the lists the presenter now holds, not the data argument.
        if (this != null) {
            hideProgress();

            if (type.equals("sch")) {
                filterSchools();
            } else {
                filterMajors();
            }
        }
    }

    private void filterSchools() {
        ArrayList<SchoolModel> models = presenter.getSchoolResults();
        if (models != null) {
            Iterator<SchoolModel> iterator = models.iterator();
            while (iterator.hasNext()) {
                SchoolModel model = iterator.next();
                // An empty schId keeps every school. Otherwise the match is a substring test, so
                // schId "1234" also removes a school with id "23".
                if (!TextUtils.isEmpty(schId) && schId.contains(model.getSchId())) {
                    iterator.remove();
                }
            }
            // The empty hint replaces the list when the adapter reports no rows; the view hidden
            // by id is the same one as listView.
            if (schoolAdapter.getCount() == 0) {
                TextView textView = (TextView) findViewById(R.id.tv_volunteer_collect_empty);
                textView.setText(getString(R.string.application_sch_collect_empty_hint));
                textView.setVisibility(View.VISIBLE);
                findViewById(R.id.lv_volunteer_collect).setVisibility(View.GONE);
            }
            schoolAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true when id occurs in ids with no letter or digit directly before or after it, so
     * commas or spaces act as separators. Each occurrence is checked in turn. With ids "12,345",
     * id "34" starts at index 3 but is followed by '5', giving false, while "345" runs to the end
     * of the string, giving true.
     */
    static boolean containsId(String ids, String id) {
        int from = ids.indexOf(id);
        while (from >= 0) {
            int end = from + id.length();
            boolean startOk = from == 0 || !Character.isLetterOrDigit(ids.charAt(from - 1));
            boolean endOk = end == ids.length() || !Character.isLetterOrDigit(ids.charAt(end));
            if (startOk && endOk) {
                return true;
            }
            // Searching again from from + 1 skips the match just rejected; once from is no longer
            // below the length, the loop ends.
            from = from < ids.length() ? ids.indexOf(id, from + 1) : -1;
        }
        return false;
    }

    private void filterMajors() {
        ArrayList<MajorModel> models = presenter.getMajorResults();
        if (models != null) {
            Iterator<MajorModel> iterator = models.iterator();
            while (iterator.hasNext()) {
                MajorModel model = iterator.next();
                if (containsId(majorId, model.getMajorId())) {
                    iterator.remove();
                }
            }
        }
        // Shows the major empty hint whenever the adapter has no rows, even if the presenter
        // returned no list.
        if (majorAdapter.getCount() == 0) {
            TextView textView = (TextView) findViewById(R.id.tv_volunteer_collect_empty);
            textView.setText(getString(R.string.application_major_collect_empty_hint));
            textView.setVisibility(View.VISIBLE);
            findViewById(R.id.lv_volunteer_collect).setVisibility(View.GONE);
        }
        majorAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(int code, String reason) {
        hideProgress();
        listView.setVisibility(View.GONE);
        failView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // There is no header here, so the position maps straight to the item. Zhejiang rows collect
        // through their add button (SchoolListAdapter), so a tap there opens school details.
        if (type.equals("sch")) {
            if (AppClient.getInstance().getAccountManager().isZhejiang()) {
                openSchoolDetail((SchoolModel) parent.getItemAtPosition(position));
            } else {
                collectSchool((SchoolModel) parent.getItemAtPosition(position));
            }
        } else {
            collectMajor(parent, position);
        }
    }

    /**
     * Passes the school's fields and this screen's score values to SchoolDetailActivity, with
     * batch converted to a string by EnrollmentCodes.batchToCode. No result is requested, so this
     * screen stays open.
     */
    private void openSchoolDetail(SchoolModel model) {
        if (model != null) {
            Intent intent = new Intent(this, SchoolDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("sch_id", model.getSchId());
            bundle.putBoolean("is_211", model.is211());
            bundle.putBoolean("is_985", model.is985());
            bundle.putString("sch_type", model.getSchType());
            bundle.putString("sch_logo", model.getSchLogo());
            bundle.putInt("sch_rank_index", model.getmSchRank());
            bundle.putString("sch_name", model.getSchName());
            bundle.putInt("score", score);
            bundle.putInt("score_rank", this.scoreRank);
            bundle.putString("score_type", this.scoreType);
            bundle.putString("batch", EnrollmentCodes.batchToCode(batch));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }


    /**
     * Copies the school into a new ApplicationModel, with the min score and year taken from
     * getTouDadngScore and getTouDangYear. It sends the model through the same notifyFormChanged
     * call as VolunteerChooseSchActivity, then returns RESULT_OK so that screen finishes too.
     */
    public void collectSchool(SchoolModel model) {
        if (model != null) {
            ApplicationModel application = new ApplicationModel();
            application.setSchId(model.getSchId());
            application.setSchLogo(model.getSchLogo());
            application.setSchName(model.getSchName());
            application.setSchLoc(model.getSchLoc());
            application.setIs211(model.is211());
            application.setIs985(model.is985());
            application.setAvgScore(model.getAvgScore());
            application.setAvgYear(model.getmAvgYear());
            application.setSafeRatio(model.getSafeRatio());
            application.setMinScore(model.getTouDadngScore());
            application.setMinYear(model.getTouDangYear());
            application.setIsPredict(model.isPredict());
            ModuleClient.getInstance().getZybModule().notifyFormChanged(2, 0, null, null, application);
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Sends a new MajorModel holding only the copied fields rather than the list item, then sets
     * RESULT_OK and finishes so VolunteerChooseMajActivity closes as well.
     */
    private void collectMajor(AdapterView<?> parent, int position) {
        MajorModel model = (MajorModel) parent.getItemAtPosition(position);
        if (model != null) {
            MajorModel maj = new MajorModel();
            maj.setMajorName(model.getMajorName());
            maj.setMajorId(model.getMajorId());
            maj.setmEnrollYear(model.getmEnrollYear());
            maj.setmPeopleCount(model.getmPeopleCount());
            maj.setmMajorSalary5(model.getmMajorSalary5());
            maj.setmAvgScore(model.getmAvgScore());
            maj.setmAvgYear(model.getmAvgYear());
            ModuleClient.getInstance().getZybModule().notifyMajorSelected(maj);
            setResult(RESULT_OK);
            finish();
        }
    }
}
