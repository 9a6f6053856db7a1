/*
 * Shows the favourites tab for collected careers. It plugs the "zhineng" type, its dirty flag and
 * its empty-view route into FavListFragment. It also supplies a profession adapter in place of the
 * default rows. Opening an item depends on a purchase check, and removal goes through the
 * collector by career id.
 */
package m.ipin.main.module.learntarget;

import android.os.Bundle;
import android.widget.BaseAdapter;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.collect.model.CollectZnModel;
import m.ipin.common.router.Router;

/**
 * 收藏的职能列表
 */
public class CareerFragment extends FavListFragment {

    public static CareerFragment newInstance(Bundle params) {
        CareerFragment fragment = new CareerFragment();
        fragment.setArguments(params);

        return fragment;
    }

    @Override
    protected String getType() {
        return "zhineng";
    }

    @Override
    protected boolean isDirty() {
        return AppClient.getInstance().getCollectManager().isZnDirty();
    }

    @Override
    protected void setDirty(boolean dirty) {
        AppClient.getInstance().getCollectManager().setZnDirty(dirty);
    }

    @Override
    protected String getEmptyRoute() {
        return "/zhineng/home";
    }

    @Override
    protected BaseAdapter createAdapter() {
        // With this adapter, FavListFragment's ItemAdapter and getTexts are not used for this tab.
        return new FavProfessionAdapter(getCollector(), getActivity());
    }

    /**
     * 打开职能详情
     */
    @Override
    protected void openItem(Object item) {
        // As in the career list (QueryCareerActivity): without the career purchase the sample page
        // opens instead of the details.
        if (!AppClient.getInstance().getPayManager().hasPurchased(3)) {
            // These flags go inside a nested bundle handed to the web route, and the web page
            // reads them from there.
            Bundle bundle = new Bundle();
            bundle.putBoolean("hidden_share_btn", true);
            bundle.putBoolean("is_intro_h5", true);
            Router.build("/activity/web")
                    .withString("key_url", ApiUrls.PageUrls.occupationSampleUrl)
                    .withString("key_title", "")
                    .withBundle("bundle", bundle)
                    .navigate();
            return;
        }
        // The cast holds because the collector's "zhineng" list is what the adapter shows, so each
        // row item is a CollectZnModel.
        CollectZnModel zn = (CollectZnModel) item;
        Bundle params = new Bundle();
        params.putString("zhineng_id", zn.getZhinengId());
        params.putString("zhineng_name", zn.getZhinengName());
        params.putString("zhineng_type", zn.getZhinengCategory());

        Router.build("/zhineng/detail")
                .with(params)
                .navigate();
    }

    @Override
    protected void removeItem(Object item, int position) {
        CollectZnModel zn = (CollectZnModel) item;
        // The career id goes in the fifth argument, with the school and major slots left null and
        // 0. The fragment passes itself as the listener, and the progress shown by the confirm
        // dialog is hidden again in onFlagChanged.
        getCollector().removeFavorite("zhineng", position, null, null, zn.getZhinengId(), null, 0, this);
    }
}
