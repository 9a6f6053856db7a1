/*
 * Hosts the bottom tab bar of the main screen and swaps three child fragments (planning, zhiyuan,
 * me) inside one container, each tagged by its class name. On create it hides any children
 * restored by the fragment manager and re-attaches this as their callback; once the activity
 * exists it shows the planning tab. A tap goes through switchTab, which calls showFragment to show
 * or create the tag's fragment and hide the previous one, then moves icon and item selection. The
 * zhiyuan tab is gated by checkScore, which may open a score page instead; the switch is then
 * completed in onActivityResult.
 */
package m.ipin.main.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseFragment;
import m.ipin.common.prefs.AccountPrefs;
import m.ipin.common.router.Router;
import m.ipin.common.widgets.RedPointImageView;
import com.quametra.widgets.MaterialDialog;
import m.ipin.main.R;
import m.ipin.main.module.home.guihua.PlanningFragment;
import ipin.main.module.home.zhiyuan.HomeFragment;
import m.ipin.main.module.me.MeFragment;

/**
 * 主页Fragment
 */
public class TabFragment extends BaseFragment implements View.OnClickListener, m.ipin.common.BaseFragment.Callback {

    /**
     * Tags are fully qualified class names so that showFragment can pass the same string to
     * Fragment.instantiate when no fragment with that tag exists yet.
     */
    public static final String planningTag = PlanningFragment.class.getName();
    public static final String zhiyuanTag = HomeFragment.class.getName();
    public static final String meTag = MeFragment.class.getName();

    private View rootView;
    private HashSet<String> fragmentTags = new HashSet<>();
    /**
     * The child shown now; showFragment hides it when another is shown. It starts null, so the
     * first showFragment call hides nothing.
     */
    private m.ipin.common.BaseFragment currentFragment;
    private Context activity;

    private MaterialDialog tipDialog;

    private RedPointImageView zhiyuanIcon, planningIcon;
    private RedPointImageView myIcon;
    /**
     * The tab item view currently marked selected; switchTab ignores taps on it and moves the
     * selected state from it to the tapped item.
     */
    private View selectedTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerTags();
        // Runs before onActivityCreated shows the planning tab, so restored children are already
        // hidden and have their callbacks back before one is shown.
        restoreFragments();
    }

    private void registerTags() {
        fragmentTags.add(planningTag);
        fragmentTags.add(zhiyuanTag);
        fragmentTags.add(meTag);
    }

    /**
     * After the process is recreated, the fragment manager brings back the child fragments but not
     * their callback. Each one found by tag is hidden and given this as callback, all in one
     * transaction; if none is found, an empty transaction is committed.
     */
    private void restoreFragments() {
        // if phone restart. the fragment will be restored automatically,we need to reasign the callback
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            m.ipin.common.BaseFragment planningFragment = (m.ipin.common.BaseFragment) fm.findFragmentByTag(planningTag);
            if (planningFragment != null) {
                transaction.hide(planningFragment);
                planningFragment.setCallback(this);
            }

            m.ipin.common.BaseFragment zhiyuanFragment = (m.ipin.common.BaseFragment) fm.findFragmentByTag(zhiyuanTag);
            if (zhiyuanFragment != null) {
                transaction.hide(zhiyuanFragment);
                zhiyuanFragment.setCallback(this);
            }

            m.ipin.common.BaseFragment meFragment = (m.ipin.common.BaseFragment) fm.findFragmentByTag(meTag);
            if (meFragment != null) {
                transaction.hide(meFragment);
                meFragment.setCallback(this);
            }

            transaction.commit();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tab, container, false);
        // Must follow the inflate above, because initViews looks up every tab item through
        // rootView.
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initViews() {
        View planningItem = rootView.findViewById(R.id.ll_tab_item_planning);
        planningItem.setOnClickListener(this);

        View myItem = rootView.findViewById(R.id.ll_tab_item_my);
        myItem.setOnClickListener(this);

        View zyItem = rootView.findViewById(R.id.ll_tab_item_zy);
        zyItem.setOnClickListener(this);

        planningIcon = (RedPointImageView) planningItem.findViewById(R.id.iv_tab_item_planning);
        zhiyuanIcon = (RedPointImageView) zyItem.findViewById(R.id.iv_tab_item_zy);
        myIcon = (RedPointImageView) myItem.findViewById(R.id.iv_tab_item_my);

        collectTabIcons();
        updateRedPoints();
    }

    /**
     * Shows the red point on the me icon only when the misc manager reports a pending tip for that
     * tab.
     */
    private void updateRedPoints() {
        boolean hasMsg = AppClient.getInstance().getMiscManager().hasMeTip();
        myIcon.setShow(hasMsg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept here because showFragment uses this context to instantiate fragments, and the call
        // below is the first one that needs it.
        this.activity = getActivity();
        showFragment(planningTag, null);
        selectedTab = rootView.findViewById(R.id.ll_tab_item_planning);
        selectedTab.setSelected(true);
    }

    /**
     * Routes through onClick so it behaves exactly like a tap, which means nothing happens if
     * planning is already the selected tab.
     */
    public void selectPlanningTab() {
        onClick(rootView.findViewById(R.id.ll_tab_item_planning));
    }

    @Override
    public void onClick(View v) {
        switchTab(v, null);
    }

    /**
     * Tab items are compared by identity with selectedTab. For the zhiyuan tab, a failed
     * checkScore returns before any selection change, so the old tab stays selected until
     * onActivityResult calls this again. Fragment and icon updates run first, and only then does
     * the item selection move from the old view to v.
     */
    private void switchTab(View v, Bundle args) {
        if (v != selectedTab) {
            int id = v.getId();
            if (id == R.id.ll_tab_item_planning) {
                showFragment(planningTag, args);
                planningIcon.setSelected(true);
                myIcon.setSelected(false);
                zhiyuanIcon.setSelected(false);

                planningIcon.playSelectAnimation();
            } else if (id == R.id.ll_tab_item_my) {
                showFragment(meTag, args);
                myIcon.setSelected(true);
                zhiyuanIcon.setSelected(false);
                planningIcon.setSelected(false);

                myIcon.playSelectAnimation();
                // Opening the me tab clears its red point, which updateRedPoints may have set.
                myIcon.setShow(false);

                EventTracker.onEvent(getActivity(), "home_search");
            } else if (id == R.id.ll_tab_item_zy) {
                if (checkScore()) {
                    showFragment(zhiyuanTag, args);

                    myIcon.setSelected(false);
                    zhiyuanIcon.setSelected(true);
                    planningIcon.setSelected(false);
                    zhiyuanIcon.playSelectAnimation();
                } else {
                    return;
                }

                EventTracker.onEvent(getActivity(), "home_tab_information");
            }

            selectedTab.setSelected(false);
            // Clears the pressed look on the old item along with its selected state.
            selectedTab.setPressed(false);
            v.setSelected(true);
            selectedTab = v;
        }
    }

    /**
     * Looks the fragment up by tag. If it is missing, it is instantiated from the tag's class
     * name, given args and this callback, and added to the container; if it exists, it is only
     * shown, and args are then ignored. The previous fragment is hidden in the same transaction.
     * commitAllowingStateLoss lets a switch made after state is saved, such as from
     * onActivityResult, go through instead of throwing, at the cost that the change may be lost.
     * An empty tag does nothing.
     */
    private void showFragment(String tag, Bundle args) {
        if (!TextUtils.isEmpty(tag)) {
            FragmentManager fragmentMgr = getFragmentManager();
            FragmentTransaction transaction = fragmentMgr.beginTransaction();
            m.ipin.common.BaseFragment fragment = (m.ipin.common.BaseFragment) fragmentMgr.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = (m.ipin.common.BaseFragment) Fragment.instantiate(activity, tag);
                fragment.setArguments(args);

                transaction.add(R.id.fl_container, fragment, tag);
                fragment.setCallback(this);
            } else {
                transaction.show(fragment);
            }

            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            currentFragment = fragment;
            transaction.commitAllowingStateLoss();
        }
    }

    //校验分数,未填写时跳转到分数页
    private boolean checkScore() {
        // Passes when the user is logged in or the volunteer info flag is stored. Otherwise it
        // opens the score page with add_score_type 2 under request code 1006 and returns false, so
        // the caller stops.
        boolean result = true;
        if (!AppClient.getInstance().getAccountManager().isLoggedIn() && !AccountPrefs.isVolunteerInfo(getActivity())) {
            Router.build("/info/score")
                    .withInt("add_score_type", 2)
                    .startForResult(getActivity(), 1006);
            result = false;
        }

        return result;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 99: once the user is logged in, any tip dialog still open is dismissed.
        if (requestCode == 99) {
            if (AppClient.getInstance().getAccountManager().isLoggedIn() && tipDialog != null) {
                tipDialog.dismiss();
            }
        } else if (resultCode == Activity.RESULT_OK && 1006 == requestCode) {
            // The flag is stored before switchTab so that checkScore passes in that call and the
            // zhiyuan tab opens instead of reopening the score page.
            AccountPrefs.setVolunteerInfo(getActivity());
            switchTab(rootView.findViewById(R.id.ll_tab_item_zy), null);
        }
    }

    private void collectTabIcons() {
        List<RedPointImageView> icons = new ArrayList();
        icons.add(planningIcon);
        icons.add(zhiyuanIcon);
        icons.add(myIcon);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
