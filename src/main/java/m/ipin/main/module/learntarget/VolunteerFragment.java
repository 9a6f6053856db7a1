/*
 * Shows the favourites tab for collected school-major pairs. It names the "schmaj" type, its dirty
 * flag and an empty-view route to school filtering. Rows show the major and the school, with a
 * blank third column. Both opening and removing an item identify it by school id, major id and
 * diploma id.
 */
package m.ipin.main.module.learntarget;

import android.os.Bundle;

import m.ipin.common.AppClient;
import m.ipin.common.collect.model.CollectSchMajModel;
import m.ipin.common.router.Router;

/**
 * 收藏的志愿(学校专业)列表
 */
public class VolunteerFragment extends FavListFragment {

    public static VolunteerFragment newInstance(Bundle params) {
        VolunteerFragment fragment = new VolunteerFragment();
        fragment.setArguments(params);

        return fragment;
    }

    @Override
    protected String getType() {
        return "schmaj";
    }

    @Override
    protected boolean isDirty() {
        return AppClient.getInstance().getCollectManager().isSchMajDirty();
    }

    @Override
    protected void setDirty(boolean dirty) {
        AppClient.getInstance().getCollectManager().setSchMajDirty(dirty);
    }

    @Override
    protected String getEmptyRoute() {
        return "/select/sch/filter";
    }

    @Override
    protected String[] getTexts(Object item) {
        CollectSchMajModel schMaj = (CollectSchMajModel) item;
        // The third column stays empty, since only two texts are shown for a pair.
        return new String[]{schMaj.getMajorName(), schMaj.getSchName(), ""};
    }

    /**
     * 打开学校专业详情; wenli, location and score come from the account there.
     */
    @Override
    protected void openItem(Object item) {
        CollectSchMajModel schMaj = (CollectSchMajModel) item;
        // Only ids, names and the diploma id go to the detail route.
        Bundle params = new Bundle();
        params.putString("sch_id", schMaj.getSchId());
        params.putString("sch_name", schMaj.getSchName());
        params.putString("major_id", schMaj.getMajorId());
        params.putString("major_name", schMaj.getMajorName());
        params.putInt("diploma_id", schMaj.getDiplomaId());

        Router.build("/college/schmaj")
                .with(params)
                .navigate();
    }

    @Override
    protected void removeItem(Object item, int position) {
        CollectSchMajModel schMaj = (CollectSchMajModel) item;
        // Unlike the other tabs, removal also passes the major id and the pair's diploma id, so
        // the same major at another diploma level is kept.
        getCollector().removeFavorite("schmaj", position, schMaj.getSchId(), schMaj.getMajorId(), null, null,
                schMaj.getDiplomaId(), this);
    }
}
