/*
 * Shows the favourites tab for collected schools. It names the "sch" type, its dirty flag and an
 * empty-view route to school filtering. Rows use the default adapter with the school's name,
 * location and type. Tapping a row opens the school page, and removal goes by school id.
 */
package m.ipin.main.module.learntarget;

import android.os.Bundle;

import m.ipin.common.AppClient;
import m.ipin.common.model.search.SchoolModel;
import m.ipin.common.router.Router;

/**
 * 收藏的学校列表
 */
public class SchFragment extends FavListFragment {

    public static SchFragment newInstance(Bundle params) {
        SchFragment fragment = new SchFragment();
        fragment.setArguments(params);

        return fragment;
    }

    @Override
    protected String getType() {
        return "sch";
    }

    @Override
    protected boolean isDirty() {
        return AppClient.getInstance().getCollectManager().isSchDirty();
    }

    @Override
    protected void setDirty(boolean dirty) {
        AppClient.getInstance().getCollectManager().setSchDirty(dirty);
    }

    @Override
    protected String getEmptyRoute() {
        // This is the same route VolunteerFragment uses for its empty view.
        return "/select/sch/filter";
    }

    @Override
    protected String[] getTexts(Object item) {
        SchoolModel school = (SchoolModel) item;
        // The texts fill the name, category and sub-category columns of item_fav_major, in that
        // order.
        return new String[]{school.getSchName(), school.getSchLoc(), school.getSchType()};
    }

    /**
     * 打开学校详情
     */
    @Override
    protected void openItem(Object item) {
        SchoolModel school = (SchoolModel) item;
        // The school page receives its name, logo, 211/985 flags and diploma id along with the id.
        Bundle params = new Bundle();
        params.putString("sch_id", school.getSchId());
        params.putString("sch_name", school.getSchName());
        params.putString("sch_type", school.getSchType());
        params.putString("sch_logo", school.getSchLogo());
        params.putBoolean("is_211", school.is211());
        params.putBoolean("is_985", school.is985());
        params.putInt("diploma_id", school.getmDiplomaId());

        Router.build("/college/sch")
                .with(params)
                .navigate();
    }

    @Override
    protected void removeItem(Object item, int position) {
        SchoolModel school = (SchoolModel) item;
        // Only the school id is given; the other id slots are null and the diploma argument is 0.
        getCollector().removeFavorite("sch", position, school.getSchId(), null, null, null, 0, this);
    }
}
