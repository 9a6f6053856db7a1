/*
 * Shows the four-letter result passed as job_test, together with the jobs and majors returned for
 * it. On view creation it fills lookup maps from resources, builds the list with a header for the
 * result, draws the header from the result letters and then requests the job-to-major data. The
 * reply arrives through onSuccess, which fills the list, or onError, which shows a retry view.
 * Tapping a major opens its detail screen, the back icon closes the activity with RESULT_OK, and
 * retesting asks for confirmation in a dialog before swapping back to the start fragment.
 */
package com.quametra.module.ceping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.module.major.detail.MajorDetailActivity;
import com.quametra.utils.DialogUtils;
import com.quametra.widgets.MaterialDialog;
import com.quametra.widgets.textview.CircleBgTextView;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.HashMap;
import java.util.Map;

import m.ipin.common.AppClient;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.global.BaseFragment;
import app.ipin.common.misc.CepingCallback;
import m.ipin.common.model.globle.MajorModel;
import m.ipin.common.model.misc.Ceping2MajorResult;
import ipin.common.network.RequestUtils;

/**
 * 描述:职业测评结果
 */
public class CePingResultFragment extends BaseFragment implements View.OnClickListener, CepingCallback.MajorResultListener {

    private View rootView;
    private RelativeLayout loadingView;
    private ViewStub retryStub;
    private MaterialDialog resetDialog;
    /**
     * Maps each letter to a color resource id that showResult resolves, so every result letter
     * must be a key here.
     */
    private HashMap<String, Integer> colorMap = new HashMap<>();

    //key=字母 value=字母含义
    private HashMap<String, String> labelMap = new HashMap<>();

    //key=测评结果 value=描述
    private HashMap<String, String> descMap = new HashMap<>();

    //key=测评结果 value=简单描述
    private HashMap<String, String> simpleDescMap = new HashMap<>();

    /**
     * Rebuilt on each onCreateView; put overwrites existing keys, so repeated calls do not grow
     * the maps. It must run before showResult, which reads all four maps.
     */
    private void initMaps() {

        colorMap.put("e", R.color.ceping_e);
        colorMap.put("f", R.color.ceping_f);
        colorMap.put("i", R.color.ceping_i);
        colorMap.put("j", R.color.ceping_j);
        colorMap.put("n", R.color.ceping_n);
        colorMap.put("p", R.color.ceping_p);
        colorMap.put("s", R.color.ceping_s);
        colorMap.put("t", R.color.ceping_t);

        Context a = getActivity();
        // The text maps need a Context; without an activity they stay empty and showResult sets
        // null labels and descriptions.
        if (a != null) {
            labelMap.put("e", a.getString(R.string.ceping_mbti_e));
            labelMap.put("f", a.getString(R.string.ceping_mbti_f));
            labelMap.put("i", a.getString(R.string.ceping_mbti_i));
            labelMap.put("j", a.getString(R.string.ceping_mbti_j));
            labelMap.put("n", a.getString(R.string.ceping_mbti_n));
            labelMap.put("p", a.getString(R.string.ceping_mbti_p));
            labelMap.put("s", a.getString(R.string.ceping_mbti_s));
            labelMap.put("t", a.getString(R.string.ceping_mbti_t));

            String[] results = a.getResources().getStringArray(R.array.mbti_results);
            String[] descs = a.getResources().getStringArray(R.array.mbti_desc);
            String[] simpleDesc = a.getResources().getStringArray(R.array.mbti_simple_desc);
            // The three arrays are parallel: entry i of results keys entry i of the other two, so
            // both must have at least as many entries as results. showResult looks up the
            // upper-cased result, so a key only matches if it is written that way in the array.
            for (int i = 0; i < results.length; ++i) {
                descMap.put(results[i], descs[i]);
                simpleDescMap.put(results[i], simpleDesc[i]);
            }

        }
    }

    private CePingResultAdapter adapter;
    private ExpandableListView resultList;
    private View emptyView;

    /**
     * The four-letter result, set from arguments or saved state and sent to the server as
     * cp_result.
     */
    private String jobTest;
    private View headerView;

    //职业测评header视图view
    private TextView resultText;
    private TextView desc1Text;
    private TextView desc2Text;
    private TextView desc3Text;
    private TextView desc4Text;
    private TextView simpleText;
    private CircleBgTextView tagView1;
    private CircleBgTextView tagView2;
    private CircleBgTextView tagView3;
    private CircleBgTextView tagView4;
    private ExpandableTextView descText;

    public static CePingResultFragment newInstance(Bundle bundle) {
        CePingResultFragment fragment = new CePingResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Arguments win, and saved state is read here only when there are none.
            jobTest = bundle.getString("job_test");
        } else {
            if (savedInstanceState != null) {
                jobTest = savedInstanceState.getString("job_test");
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Maps come before views, and views before loadResult, because showResult needs both.
        initMaps();
        rootView = inflater.inflate(R.layout.fragment_ceping_result, container, false);
        initViews(inflater);
        loadResult();
        return rootView;
    }

    private void openMajorDetail(MajorModel m) {
        if(getActivity() != null) {
            Intent i = new Intent(getActivity(), MajorDetailActivity.class);
            i.setAction(Intent.ACTION_VIEW);
            Bundle bundle = new Bundle();
            bundle.putString("major_id", m.getMajorId());
            bundle.putInt("diploma_id", m.getDiplomaId());
            bundle.putString("major_name", m.getMajorName());
            bundle.putString("major_code", m.getMajorCode());
            i.putExtras(bundle);
            getActivity().startActivity(i);

            EventTracker.onEvent(getActivity(), "home_major_character_result_major");
        }
    }

    private void initViews(LayoutInflater inflater) {
        rootView.findViewById(R.id.iv_back).setOnClickListener(this);
        rootView.findViewById(R.id.tv_retesting).setOnClickListener(this);

        resultList = (ExpandableListView) rootView.findViewById(R.id.elv_result);

        // Inflated against the list for its layout params but not attached; onSuccess adds it as a
        // footer when there are no groups.
        emptyView = inflater.inflate(R.layout.layout_empty_data_view, resultList, false);
        resultList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // The adapter field is read when the tap happens, so the instance current at that
                // moment is used, including one rebuilt in onSuccess.
                MajorModel model = (MajorModel) adapter.getChild(groupPosition, childPosition);
                if(model != null) {
                    openMajorDetail(model);
                }
                // Returning false leaves the event unconsumed after the detail screen is opened.
                return false;
            }
        });

        // Hides the built-in group indicator, since group rows draw their own arrow.
        resultList.setGroupIndicator(null);

        headerView = inflater.inflate(R.layout.header_ceping_result, null);
        // The header is added before setAdapter, which older ListView versions require.
        resultList.addHeaderView(headerView);

        adapter = new CePingResultAdapter(getActivity());
        resultList.setAdapter(adapter);

        descText = (ExpandableTextView) headerView.findViewById(R.id.etv_ceping_result_desc);

        resultText = (TextView) headerView.findViewById(R.id.tv_result);

        tagView1 = (CircleBgTextView) headerView.findViewById(R.id.tv_1);
        tagView2 = (CircleBgTextView) headerView.findViewById(R.id.tv_2);
        tagView3 = (CircleBgTextView) headerView.findViewById(R.id.tv_3);
        tagView4 = (CircleBgTextView) headerView.findViewById(R.id.tv_4);

        desc1Text = (TextView) headerView.findViewById(R.id.tv_result_desc_1);
        desc2Text = (TextView) headerView.findViewById(R.id.tv_result_desc_2);
        desc3Text = (TextView) headerView.findViewById(R.id.tv_result_desc_3);
        desc4Text = (TextView) headerView.findViewById(R.id.tv_result_desc_4);

        simpleText = (TextView) headerView.findViewById(R.id.tv_result_simple);

        loadingView = (RelativeLayout) rootView.findViewById(R.id.rl_loading);
        // The loading overlay starts hidden, and requestResult shows the activity's progress
        // dialog instead.
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        // Only switches from GONE, so the retry handler can call it whatever the current state.
        if (loadingView.getVisibility() == View.GONE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void showRetry() {
        // The stub is inflated only once; later calls find retryStub set and do nothing, so
        // callers set its visibility themselves.
        if (retryStub == null) {
            retryStub = (ViewStub) rootView.findViewById(R.id.vs_retry);
            retryStub.inflate();
            rootView.findViewById(R.id.btn_fail_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading();
                    // After inflation, setting the stub's visibility acts on the inflated retry
                    // layout.
                    retryStub.setVisibility(View.GONE);
                    requestResult();
                }
            });
        }
    }


    private void loadResult() {
        // Only a result of exactly four characters is shown and requested; anything else leaves
        // the header empty and the list unloaded.
        if (!TextUtils.isEmpty(jobTest) && jobTest.length() == 4) {
            // The header is drawn from local resources first, so it appears while the network
            // request is pending.
            showResult();
            requestResult();
        }
    }

    private void requestResult() {
        // The request carries the account's province, wenli and token plus this result, with
        // cp_type fixed at simple.
        Map<String, String> params = RequestUtils.commonParamMap();
        params.put("province_id", AppClient.getInstance().getAccountManager().getProvinceId());
        params.put("wenli", String.valueOf(AppClient.getInstance().getAccountManager().getWenLi()));
        params.put("token", AppClient.getInstance().getAccountManager().getToken());
        params.put("cp_type", "simple");
        params.put("cp_result", jobTest);
        ((BaseActivity) getActivity()).showProgress(R.string.loading, true);
        // Passing this fragment as the listener routes the reply to onSuccess or onError, which
        // both hide the progress dialog shown just above; the host must be a BaseActivity.
        AppClient.getInstance().getMiscManager().requestMajorResult(params, this);
    }

    private void showResult() {
        // Splits the result into its four letters; each must be a colorMap key, or unboxing the
        // missing color id throws.
        String a = jobTest.substring(0, 1);
        String b = jobTest.substring(1, 2);
        String c = jobTest.substring(2, 3);
        String d = jobTest.substring(3, 4);
        int c1 = getActivity().getResources().getColor(colorMap.get(a));
        int c2 = getActivity().getResources().getColor(colorMap.get(b));
        int c3 = getActivity().getResources().getColor(colorMap.get(c));
        int c4 = getActivity().getResources().getColor(colorMap.get(d));

        // The spans below assume the formatted string puts the result at character offset 3. For
        // "intj", characters 3 to 6 hold "INTJ": each one gets its own letter's color, and a
        // single RelativeSizeSpan doubles the size over 3 up to 3 + 4 = 7.
        String result = getString(R.string.ceping_iam, jobTest.toUpperCase());
        SpannableString ss = new SpannableString(result);

        ss.setSpan(new ForegroundColorSpan(c1), 3, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(c2), 4, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(c3), 5, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(c4), 6, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ss.setSpan(new RelativeSizeSpan(2), 3, jobTest.length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        resultText.setText(ss);

        // The tags and labels reuse the same four colors so each letter's tag and label match its
        // color in the headline.
        tagView1.setBgColor(c1);
        tagView2.setBgColor(c2);
        tagView3.setBgColor(c3);
        tagView4.setBgColor(c4);

        tagView1.setText(a.toUpperCase());
        tagView2.setText(b.toUpperCase());
        tagView3.setText(c.toUpperCase());
        tagView4.setText(d.toUpperCase());

        desc1Text.setTextColor(c1);
        desc2Text.setTextColor(c2);
        desc3Text.setTextColor(c3);
        desc4Text.setTextColor(c4);

        desc1Text.setText(labelMap.get(a));
        desc2Text.setText(labelMap.get(b));
        desc3Text.setText(labelMap.get(c));
        desc4Text.setText(labelMap.get(d));

        // Descriptions are keyed by the upper-case result, the same form the headline shows.
        descText.setText(descMap.get(jobTest.toUpperCase()));
        simpleText.setText(simpleDescMap.get(jobTest.toUpperCase()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so a recreated fragment without arguments can recover the result in onCreate.
        outState.putString("job_test", jobTest);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Runs after onCreateView, so it changes jobTest for later requests such as a retry,
            // not the header already drawn.
            jobTest = savedInstanceState.getString("job_test");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSuccess(Ceping2MajorResult result) {
        // Replies that arrive after the fragment has left its activity are ignored.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideProgress();
            loadingView.setVisibility(View.GONE);
            // The adapter is normally created in initViews; this rebuilds it only if it is
            // missing.
            if(adapter == null) {
                adapter = new CePingResultAdapter(getActivity());
                resultList.setAdapter(adapter);
            }
            adapter.setData(result.getJob2MajorModels());
            // For an empty reply, the non-selectable empty footer is added once, with the footer
            // count preventing duplicates; otherwise it is removed in case an earlier reply added
            // it.
            if (adapter.getGroupCount() == 0) {
                if (resultList.getFooterViewsCount() == 0) {
                    resultList.addFooterView(emptyView, null, false);
                }
            } else {
                resultList.removeFooterView(emptyView);
            }
        }
    }

    @Override
    public void onError(int errCode, String errMsg) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideProgress();
            // showRetry makes sure the stub exists before its visibility is set.
            showRetry();
            retryStub.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Retesting goes through a confirmation dialog, while the back icon reports RESULT_OK to
        // the starting activity before closing it through BaseActivity.
        if (id == R.id.tv_retesting) {
            showResetDialog();
        } else if (id == R.id.iv_back) {
            ((BaseActivity) getActivity()).setResult(BaseActivity.RESULT_OK);
            ((BaseActivity)getActivity()).close();
        }
    }

    private void showResetDialog() {
        // The dialog is built once and reused on later taps. Confirming replaces this fragment
        // with a fresh start fragment and logs the reset event, and the cancel button is given
        // only its label.
        if (resetDialog == null) {
            resetDialog = DialogUtils.showDialog(getActivity(),
                    R.string.ceping_remove_dialog_title,
                    R.string.ceping_remove_dialog_content,
                    R.string.ok,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getFragmentManager().beginTransaction().replace(R.id.fl_container, CepingStartFragment.newInstance(null)).commit();

                            EventTracker.onEvent(getActivity(), "home_major_character_result_reset");
                        }
                    },
                    R.string.cancel);
        }
        resetDialog.show();
    }

}
