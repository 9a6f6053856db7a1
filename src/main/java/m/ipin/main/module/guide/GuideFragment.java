/*
 * Shows the guide pages in a ViewPager with a circle indicator and leaves the guide for the main
 * activity when the adapter reports a click. The adapter attaches its click listener only to the
 * last page, so onItemClick fires only from there. It starts CareerMainActivity and finishes the
 * host activity, so going back does not return to the guide. The page change callbacks are
 * registered but do nothing.
 */
package m.ipin.main.module.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import m.ipin.common.global.BaseFragment;
import m.ipin.common.widgets.circleindicator.CircleIndicator;
import m.ipin.main.R;
import m.ipin.main.CareerMainActivity;

public class GuideFragment extends BaseFragment implements ViewPager.OnPageChangeListener, GuidePagerAdapter.OnItemClickListener {

    private GuidePagerAdapter adapter = null;
    private ViewPager viewPager;

    /**
     * Arguments go through setArguments so they survive recreation; null is accepted and is what
     * GuideActivity passes.
     */
    public static GuideFragment newInstance(Bundle args) {
        GuideFragment fragment = new GuideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guidle, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.vp_guide);
        // A new adapter, and with it new page views, is built each time the view is created, and
        // this fragment is registered as its click listener.
        adapter = new GuidePagerAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        CircleIndicator indicator = (CircleIndicator) view.findViewById(R.id.indicator);
        // Called after setAdapter, so the pager already has its adapter when the indicator is
        // attached.
        indicator.setViewPager(viewPager);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onItemClick(View view) {
        // getActivity returns null once the fragment is detached; in that case the click is
        // ignored rather than starting an activity with no context.
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), CareerMainActivity.class));
            getActivity().finish();
        }
    }
}
