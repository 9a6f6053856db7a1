/*
 * Base class for the three detail-tab fragments. In onCreate it copies the shared argument bundle
 * built by SchMajPagerAdapter into protected fields and fetches the data source from ModuleClient.
 * Subclasses can rely on these fields only after this onCreate has run.
 */
package com.quametra.module.schmaj;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quametra.data.ModuleClient;
import com.quametra.widgets.parallax.ParallaxScrollFragment;

public class SchMajBaseFragment extends ParallaxScrollFragment {

    protected SchMajDataSource dataSource;
    protected String schName;
    protected String majorName;
    protected String schId;
    protected String majorId;
    protected int score;
    protected int scoreRank;
    protected String scoreType;
    protected int wenli;
    protected int batch;
    protected int diplomaId;
    protected String location;

    protected String reqSelectLevel;
    protected String optSelectLevel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires non-null arguments, which the adapter supplies through instantiate. Ids, names
        // and location default to empty strings; scoreType and both select levels may be null; the
        // ints default to 0.
        Bundle args = getArguments();
        schId      = args.getString("sch_id", "");
        majorId    = args.getString("major_id", "");
        schName    = args.getString("sch_name", "");
        majorName  = args.getString("major_name","");
        wenli      = args.getInt("wenli");
        location   = args.getString("location","");
        score      = args.getInt("score");
        scoreRank  = args.getInt("score_rank");
        scoreType  = args.getString("score_type");
        batch      = args.getInt("batch");
        diplomaId  = args.getInt("diploma_id");

        reqSelectLevel = args.getString("req_select_level");
        optSelectLevel = args.getString("opt_select_level");

        dataSource = ModuleClient.getInstance().getSchmajModule();
    }

    /**
     * Adds nothing of its own; view creation is left to ParallaxScrollFragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
