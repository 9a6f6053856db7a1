/*
 * Lists the majors of one school for the current account, with a paid-feature tip and a link to
 * the card shop. onCreate reads the school extras, binds the views, sets listeners and then asks
 * the cache manager to load majors, passing this activity as the callback; onSuccess redraws the
 * list and the tip. Login, card activation and payment success each reload the majors and check
 * the intro permission again. The activity registers with the data manager in three roles and
 * removes all three in onDestroy, where it also releases the cache manager.
 */
package com.quametra.module.home_v6.accecesch;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quametra.R;
import com.quametra.module.pay.VipCardShopActivity;
import com.quametra.module.schmaj.SchMajActivity;
import com.quametra.module.school.base.SchoolDetailActivity;
import com.quametra.utils.EnrollmentCodes;
import com.pelnenex.lib.utils.CommonUtils;

import m.ipin.common.AppClient;
import m.ipin.common.account.callback.LoginCallback;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.model.accesssch.MajorModel;
import m.ipin.common.pay.callback.CardActivateListener;
import m.ipin.common.pay.callback.CardActivationListener;
import m.ipin.common.recommend.RecommendAccessManager.RecommendCallback;
import m.ipin.common.analytics.EventTracker;

public class AccessMajListActivity extends BaseActivity
        implements View.OnClickListener, LoginCallback,
        RecommendCallback, CardActivateListener, CardActivationListener {
    private TextView subTitleView, locationView;
    private ListView majorListView;
    private TextView schoolNameView;
    private RelativeLayout schoolRow;
    private MajorListAdapter majorAdapter;
    /**
     * Supplies the subtitle course text and the score, rank, score type and batch passed on when a
     * major is opened.
     */
    private AccountManager accountModel;

    //intent params
    private String schId, schName, cityName;

    private TextView shopView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_major_list);

        // Order matters here. Extras must be read before initData shows the names and before
        // loadMajorList sends schId. bindViews must run before initData and setListeners, which
        // use the view fields.
        readIntentExtras();
        bindViews();
        initData();
        setListeners();
        updateIntroTip();
        updateIntroVisibility();
        loadMajorList();
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, schId and the names stay null, not "", and loadMajors receives
        // null.
        if (bundle != null) {
            schId = bundle.getString("sch_id", "");
            schName = bundle.getString("sch_name", "");
            cityName = bundle.getString("city_view", "");
        }
    }

    private void bindViews() {
        schoolRow = (RelativeLayout) findViewById(R.id.rl_access_maj_sch);
        schoolNameView = (TextView) findViewById(R.id.tv_access_maj_sch);
        locationView = (TextView) findViewById(R.id.tv_access_maj_loc);
        subTitleView = (TextView) findViewById(R.id.tv_access_maj_sub_title);
        majorListView = (ListView) findViewById(R.id.lv_access_maj);
        shopView= (TextView) findViewById(R.id.tv_introduce_home_v6_shop);
    }

    private void initData() {
        accountModel = AppClient.getInstance().getAccountManager();
        // The subtitle is set only here, so a later login does not refresh the course text.
        subTitleView.setText(getString(R.string.home_v6_access_major_sub_tip, accountModel.getSelectCourseText()));
        locationView.setText(cityName);
        schoolNameView.setText(schName);
        // The adapter is given only this activity; onSuccess calls notifyDataSetChanged on it once
        // majors load.
        majorAdapter = new MajorListAdapter(this);
        majorListView.setAdapter(majorAdapter);
        ((TextView) findViewById(R.id.tv_topbar_title)).setText(getString(R.string.home_v6_access_zj_title));
    }

    private void setListeners() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        shopView.setOnClickListener(this);
        schoolRow.setOnClickListener(this);
        majorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MajorModel major = (MajorModel) parent.getItemAtPosition(position);
                // A non-standard major only shows a toast. A standard one opens SchMajActivity
                // with the school id, the major id, the account's score, rank, score type and
                // batch, and a level code converted from the major's diploma id.
                if (!major.isStandard()) {
                    Toast.makeText(AccessMajListActivity.this, getString(R.string.tip_not_standard), Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(AccessMajListActivity.this, SchMajActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("sch_id", schId);
                    bundle.putString("major_id", major.getMajorId());
                    bundle.putInt("score", accountModel.getScore());
                    bundle.putInt("score_rank", accountModel.getRank());
                    bundle.putString("score_type", accountModel.getScoreType());
                    bundle.putInt("batch", accountModel.getBatch());
                    bundle.putString("diploma", EnrollmentCodes.levelCodeOf(major.getDiplomaId()));
                    i.putExtras(bundle);
                    startActivity(i);
                }
            }
        });

        // The casts pick the addListener overload for each interface this activity implements.
        // Each registration is matched by a removeListener in onDestroy.
        AppClient.getInstance().getDataManager().addListener((LoginCallback) this);
        AppClient.getInstance().getDataManager().addListener((CardActivateListener)this);
        AppClient.getInstance().getDataManager().addListener((CardActivationListener)this);
    }

    private void loadMajorList() {
        // Runs on create and again after login, card activation and payment success. Each call
        // passes the same schId.
        AppClient.getInstance().getCacheManager().loadMajors(schId, this);
    }

    private void updateIntroVisibility() {
        // The intro text is hidden when the pay manager grants permission 28 and shown otherwise.
        if(AppClient.getInstance().getPayManager().hasPermission(28)){
            findViewById(R.id.tv_access_maj_introduce).setVisibility(View.GONE);
        }else{
            findViewById(R.id.tv_access_maj_introduce).setVisibility(View.VISIBLE);
        }
    }

    private void updateIntroTip() {
        // In onCreate this runs before loadMajorList, so it reads whatever count the cache manager
        // holds at that moment; onSuccess runs it again after a load. For example, a count of 7
        // formats the list text with 5, two fewer. A count of 2 or less uses the "all" text
        // instead.
        int all = AppClient.getInstance().getCacheManager().getMajorCount();
        if (all > 2){
            all -= 2;
            // The colour-span offsets (8 to the length minus 4, or 8 to 10) are tied to the
            // wording of the string resources, so changing that text shifts which characters are
            // coloured.
            SpannableString ss =  CommonUtils.createSpan(getString(R.string.intro_function_access_major_list, all),new ForegroundColorSpan(getResources().getColor(R.color.salary_text_color)),8 , (getString(R.string.intro_function_access_major_list, all)).length() - 4);
            ((TextView) findViewById(R.id.introduce_home_v6_tip)).setText(ss);
        }else{
            SpannableString ss =  CommonUtils.createSpan(getString(R.string.intro_function_access_major_all),new ForegroundColorSpan(getResources().getColor(R.color.salary_text_color)),8 ,10);
            ((TextView) findViewById(R.id.introduce_home_v6_tip)).setText(ss);
        }
    }

    @Override
    public void onSuccess(int type) {
        // The type argument is ignored, so any successful load redraws the list and recomputes the
        // tip.
        majorAdapter.notifyDataSetChanged();
        updateIntroTip();
    }

    @Override
    public void onError(int type, String msg) {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the ids of the three views that setListeners pointed at this listener.
        int id = v.getId();
        if (id == R.id.rl_access_maj_sch) {
            Intent intent = new Intent(this, SchoolDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("sch_id", schId);
            bundle.putString("sch_name", schName);
            intent.putExtras(bundle);
            this.startActivity(intent);
        } else if (id== R.id.tv_introduce_home_v6_shop) {
            Intent intent=new Intent(AccessMajListActivity.this, VipCardShopActivity.class);
            intent.putExtra("intent_from","zj_access_maj_list_open_shop");
            // The intent_from extra and the tracked event use the same string.
            EventTracker.trackEvent(this,"zj_access_maj_list_open_shop");
            startActivity(intent);
        }else if(id==R.id.iv_back){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cache manager is released here, and the three data-manager registrations from
        // setListeners are removed one by one after it.
        AppClient.getInstance().getCacheManager().release();
        AppClient.getInstance().getDataManager().removeListener((LoginCallback) this);
        AppClient.getInstance().getDataManager().removeListener((CardActivateListener) this);
        AppClient.getInstance().getDataManager().removeListener((CardActivationListener)this);
    }

    @Override
    public void onLoginIpinFinished(boolean success) {
        // Login, card activation and payment success all run this same pair of calls, because each
        // can change what the account may see.
        loadMajorList();
        updateIntroVisibility();
    }

    @Override
    public void onLogoutFinished(boolean success) {
        // ignore
    }

    @Override
    public void onCardActivate() {
        loadMajorList();
        updateIntroVisibility();
    }

    @Override
    public void onPaySuccess(int flag) {
        loadMajorList();
        updateIntroVisibility();
    }

    @Override
    public void onPayFail(int flag, String failCode) {

    }
}
