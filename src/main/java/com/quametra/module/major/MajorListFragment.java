/*
 * A fragment that shows the major tree for one diploma id. onCreateView reads the id from its
 * arguments, builds a MajorExpandableAdapter over the major module from ModuleClient, and starts a
 * request with itself as the callback. onSuccess refreshes the adapter only when the result is for
 * this fragment's diploma. onFailure swaps the loading view for a retry view whose button reloads.
 * onDestroyView drops the adapter and releases the data source.
 */
package com.quametra.module.major;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quametra.R;
import com.quametra.data.ModuleClient;

public class MajorListFragment extends MajorBase implements MajorRequestCallback{

    private MajorApi dataSource;
    private static final String TAG = MajorListFragment.class.getSimpleName();


    public static MajorListFragment newInstance(Bundle args){

        MajorListFragment fragment=new MajorListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private ExpandableListView listView;
    private MajorExpandableAdapter adapter;
    private RelativeLayout loadingView;
    private ViewStub retryStub;
    private int diplomaId;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_major,container,false);

        // Must run first, because setupList and loadMajors use listView and loadingView.
        bindViews(rootView);
        Bundle args = getArguments();
        if (args != null) {
            // getInt gives 0 when the key is absent. The id must be read before setupList, because
            // the adapter keeps it from construction.
            diplomaId = args.getInt("diploma_id");
        }

        setupList();

        loadMajors();

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("diploma_id", diplomaId);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // This runs after onCreateView, so the adapter and the first request already use the
            // id from the arguments. The default 7 applies only when the saved bundle lacks the
            // key.
            diplomaId = savedInstanceState.getInt("diploma_id",7);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        release();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void bindViews(View view) {
        listView = (ExpandableListView) view.findViewById(R.id.elv_quary_major);
        loadingView = (RelativeLayout) view.findViewById(R.id.rl_loading);
        final ProgressBar progressBar= (ProgressBar)view.findViewById(R.id.pb_loading);

        // Tints the indeterminate spinner with the primary color.
        progressBar.getIndeterminateDrawable().setColorFilter(this.getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);
    }

    /**
     * 设置列表
     */
    private void setupList() {

        dataSource= ModuleClient.getInstance().getMajorModule();

        adapter=new MajorExpandableAdapter(this.diplomaId,dataSource,getActivity());

        // Removes the list's default group indicator, because group rows draw their own arrow.
        listView.setGroupIndicator(null);

        listView.setAdapter(adapter);

    }



    @Override
    public void onSuccess(int diploma) {
        // Ignores callbacks that arrive after detach or after release has cleared the adapter.
        if(getActivity() == null || adapter == null)
        {
            return ;
        }
        // A response for another diploma is dropped, and the loading view stays up.
        if (diploma!=this.diplomaId){
            return;
        }

        adapter.notifyDataSetChanged();

        hideLoading();
    }

    @Override
    public void onFailure(int code, String msg) {
        if(getActivity() == null)
        {
            return ;
        }
        hideLoading();
        showRetry();
        // showRetry inflates only on the first failure. After inflation, ViewStub forwards
        // visibility to the inflated view, so this call also reshows it on later failures.
        retryStub.setVisibility(View.VISIBLE);
    }

    private void showRetry() {
        if (retryStub==null){
            retryStub = (ViewStub) rootView.findViewById(R.id.vs_retry);
            retryStub.inflate();

            // 重试
            rootView.findViewById(R.id.btn_fail_retry).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    retryStub.setVisibility(View.GONE);
                    loadMajors();
                }
            });
        }

    }

    /**
     * 隐藏加载进度条
     */
    private void hideLoading(){
        if (loadingView.getVisibility()==View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载数据
     */
    private void loadMajors(){
        showLoading();
        // The result comes back through onSuccess or onFailure on this fragment.
        requestMajors(diplomaId);
    }

    private void requestMajors(int diplomaIdId){
        ModuleClient.getInstance()
                .getMajorModule()
                .loadSchools(diplomaIdId,this);
    }



    /**
     * 显示加载进度条
     */
    private void showLoading(){
        //set loading visible
        if (loadingView.getVisibility()==View.GONE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void release() {
        // With the adapter null, a late onSuccess returns early.
        adapter = null;
        dataSource.release();
    }
}
