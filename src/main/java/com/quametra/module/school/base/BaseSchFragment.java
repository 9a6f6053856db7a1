/*
 * Holds the admission-query inputs and school identity shared by the school-detail tab fragments.
 * onCreate copies them from the fragment arguments into protected fields before calling the
 * parent's onCreate, so subclasses and anything the parent's onCreate triggers already see them.
 * Subclasses override onCreate and call this one first. showContent is called once data is ready:
 * it swaps the loading view for the scroll view.
 */
package com.quametra.module.school.base;

import android.os.Bundle;
import android.view.View;

import com.quametra.R;
import com.quametra.module.school.callback.SelectionListener;
import com.quametra.widgets.parallax.ParallaxScrollFragment;

/** 院校详情Fragment基类*/
public abstract class BaseSchFragment extends ParallaxScrollFragment implements SelectionListener {
  protected String location;
  protected int wenli;
  protected int score;
  protected int scoreRank;
  protected String scoreType;
  protected String optSelectLevel;
  protected String reqSelectLevel;
  protected int batch;
  protected int ysyScore;
  protected int zhScore;
  protected int jsScore;
  protected int zxScore;
  protected int diplomaId;
  protected String schId;
  protected String schName;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Without arguments every field keeps its Java default (null or 0), so subclasses must
    // tolerate a batch of 0 and a null location.
    Bundle bundle = getArguments();
    if (bundle != null) {
      location = bundle.getString("location");
      wenli = bundle.getInt("wenli");
      score = bundle.getInt("score");
      scoreRank = bundle.getInt("score_rank");
      scoreType = bundle.getString("score_type");
      optSelectLevel = bundle.getString("opt_select_level");
      reqSelectLevel = bundle.getString("req_select_level");

      batch = bundle.getInt("batch");
      diplomaId = bundle.getInt("diploma_id");
      ysyScore = bundle.getInt("ysy_score");
      zhScore = bundle.getInt("zh_score");
      jsScore = bundle.getInt("js_score");
      zxScore = bundle.getInt("zx_score");
      // The school id and name fall back to an empty string, not null, when the keys are missing.
      schId = bundle.getString("sch_id", "");
      schName = bundle.getString("sch_name", "");
    }
    super.onCreate(savedInstanceState);
  }

  // 显示布局
  public void showContent() {
    View rootView = getView();
    if (rootView != null) {
      View loadView = rootView.findViewById(R.id.rl_loading);
      // Each view is changed only if it exists and is in the opposite state, so repeated calls do
      // nothing.
      if ((loadView != null) && (loadView.getVisibility() == View.VISIBLE)) {
        loadView.setVisibility(View.GONE);
      }
      View contentView = rootView.findViewById(R.id.scrollView);
      if ((contentView != null) && (contentView.getVisibility() == View.GONE)) {
        contentView.setVisibility(View.VISIBLE);
      }
    }
  }
}
