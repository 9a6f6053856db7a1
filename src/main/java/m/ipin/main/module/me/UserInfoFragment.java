/*
 * Shows the signed-in user's profile and lets the user edit gender, age, region and school. Each
 * edit is written straight into the shared UserInfoData object held by the account manager.
 * onCreateView inflates the layout, finds the views and wires listeners in initViews, then fills
 * the fields from that shared object in bindUserInfo. Each picker's select callback updates the
 * object and calls bindUserInfo again to redraw the fields. saveUserInfo is called from outside
 * the fragment: when the object reports a change, it sends the fields to the server and, on
 * success, backs out of the screen.
 */
package m.ipin.main.module.me;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import com.bigkoo.pickerview.OptionsPickerView;
import com.pelnenex.lib.utils.log.Logger;
import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.account.manager.AccountManagerApi;
import m.ipin.common.account.model.UserInfoData;
import m.ipin.common.global.BaseFragment;
import m.ipin.common.helper.SubjectMapper;
import m.ipin.common.location.LocationManager;
import m.ipin.common.location.LocationModel;
import m.ipin.common.widgets.CircleImageView;
import m.ipin.main.R;
import m.ipin.main.utils.DataUtils;

public class UserInfoFragment extends BaseFragment implements View.OnClickListener {

    private ViewGroup rootView;

    private CircleImageView avatarView;
    private TextView nicknameView;
    private EditText genderView;
    private EditText ageView;
    private EditText cityView;
    private EditText schoolView;
    private EditText gradeView;

    /**
     * The bundle is stored with setArguments, so the framework keeps it when it recreates the
     * fragment.
     */
    public static UserInfoFragment newInstance(Bundle arguments) {
        UserInfoFragment fragment = new UserInfoFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle
            savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself; attaching here would add it twice.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_user_info, container, false);

        // initViews must run before bindUserInfo, because binding writes into the view fields that
        // initViews assigns.
        initViews();
        bindUserInfo();
        return rootView;
    }

    private void initViews() {
        avatarView = (CircleImageView) rootView.findViewById(R.id.civ_profile_avatar);
        nicknameView = (TextView) rootView.findViewById(R.id.tv_nickname);
        genderView = (EditText) rootView.findViewById(R.id.et_gender);
        ageView = (EditText) rootView.findViewById(R.id.et_age);
        cityView = (EditText) rootView.findViewById(R.id.et_city);
        schoolView = (EditText) rootView.findViewById(R.id.et_sch);
        gradeView = (EditText) rootView.findViewById(R.id.et_grade);

        gradeView.setOnClickListener(this);
        genderView.setOnClickListener(this);
        ageView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        // School has no picker; every text change is copied into the shared profile as it is
        // typed.
        schoolView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Empty text is skipped, so clearing the field leaves the previous school name in
                // the profile.
                if(!TextUtils.isEmpty(text)) {
                    AppClient.getInstance().getAccountManager().getUserInfo().setSchool(text);
                }
            }
        });
    }

    /**
     * A field is overwritten only by a non-empty string or a positive number, so an unset value
     * leaves whatever text the field already shows. This matters because every picker calls this
     * method again after an edit.
     */
    private void bindUserInfo() {
        UserInfoData info = AppClient.getInstance().getAccountManager().getUserInfo();
        if(info != null) {
            String avatar = info.getAvatar();
            if(!TextUtils.isEmpty(avatar)) {
                avatarView.setImageUrl(avatar);
            }

            String nickname  = info.getNickname();
            if(!TextUtils.isEmpty(nickname)) {
                nicknameView.setText(nickname);
            }

            int gender = info.getGender();
            // The gender picker stores 1 or 2, so 0 or less is treated as unset.
            if(gender > 0) {
                genderView.setText(DataUtils.getGenderText(gender, getContext()));
            }

            int age = info.getAge();
            if(age > 0) {
                ageView.setText(String.valueOf(age));
            }

            String schoolName = info.getSchool();
            if(!TextUtils.isEmpty(schoolName)) {
                schoolView.setText(schoolName);
            }

            String grade = info.getGrade();
            if(!TextUtils.isEmpty(grade)) {
                gradeView.setText(SubjectMapper.getGradeName(grade));
            }

            String province = info.getProvId();
            String city = info.getCityId();

            // Fall back to the account's province when the profile has none
            if(TextUtils.isEmpty(province)) {
                // The fallback is written into the shared profile, not just shown, so
                // showCityPicker and saveUserInfo see it later.
                info.setProvId(AppClient.getInstance().getAccountManager().getProvinceId());
                province = info.getProvId();
            }

            String cityText = "";
            if(!TextUtils.isEmpty(province)) {
                cityText = LocationManager.getInstance().findCityName(province);

            }

            if(!TextUtils.isEmpty(city)) {
                // The city name is appended directly after the province name with no separator;
                // with no province, only the city name shows.
                cityText += LocationManager.getInstance().findNameByRegion(city);
            }

            cityView.setText(cityText);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Returns true when an update request was started and false when nothing changed. true does
     * not mean the save succeeded, because the request completes later in the callback. isChange
     * is read before setUserInfo hands the object back to the manager.
     */
    public boolean saveUserInfo() {
        AccountManager man = AppClient.getInstance().getAccountManager();
        final UserInfoData data = man.getUserInfo();
        boolean isChanged = data.isChange();
        man.setUserInfo(data);

        boolean hasChange = false;
        if(isChanged) {
            man.updateUserInfo(data.getGender(), data.getAge(), data.getSchool(), data.getGrade(),
                    data.getProvId(), data.getCityId(), new AccountManagerApi.UserCallback() {
                @Override
                public void onSuccess() {
                    // reset runs only on success; after an error the object is left as it was for
                    // a later save.
                    data.reset();

                    // getActivity is checked because the reply can arrive after the fragment has
                    // been detached.
                    if(getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }

                @Override
                public void onError(int code, String message) {
                    // The network manager has already shown the errors that came with a
                    // reply; a request that got none (-1) is reported here.
                    if(code == -1 && getActivity() != null) {
                        AppClient.getInstance().getNetworkManager().handleErrorCode(code, message);
                    }
                }
            });

            hasChange = true;
        }

        return hasChange;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(id == R.id.civ_profile_avatar) {
            onAvatarClick();
        }  else if(id == R.id.et_gender) {
            showGenderPicker(v);
        } else if(id == R.id.et_age) {
            showAgePicker();
        } else if(id == R.id.et_city) {
            showCityPicker();
        } else if(id == R.id.et_sch) {
            onSchoolClick();
        } else if(id == R.id.et_grade) {
        }
    }

    private void onAvatarClick() {

    }

    private void showGenderPicker(View anchor) {
        String[] data = getActivity().getResources().getStringArray(R.array.gender_arrays);
        final List<String> items = Arrays.asList(data);
        OptionsPickerView picker = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Logger.log("view", "UserInfoFragment#handleClickGender#onOptionsSelect#option1 = " + options1 + "  option2 = " + options2);
                int gender = 1;
                // Picker row 0 maps to gender 1 and row 1 to gender 2; any other index also yields
                // 1.
                if(options1 == 1) {
                    gender = 2;
                }
                AppClient.getInstance().getAccountManager().getUserInfo().setGender(gender);
                bindUserInfo();
            }
        }).build();

        picker.setPicker(items);

        int gender = AppClient.getInstance().getAccountManager().getUserInfo().getGender();
        // This is the reverse of the select mapping: a stored 2 selects row 1, and anything else,
        // including unset 0, selects row 0.
        int position = gender == 2 ? 1 : 0;
        picker.setSelectOptions(position);
        picker.show();
    }

    private void showAgePicker() {
        int age = AppClient.getInstance().getAccountManager().getUserInfo().getAge();
        final List<Integer> items = DataUtils.getAgeRange();
        // Unset age opens the picker on row 2. A set age opens on its row in the range list, or on
        // row 0 when it is not in the list.
        int position = 2;
        if(age > 0) {
            position = 0;
            for(int i = 0; i < items.size(); ++i) {
                // The Integer element is unboxed, so this compares values, not references.
                if(items.get(i) == age) {
                    position = i;
                    break;
                }
            }
        }

        OptionsPickerView picker = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Logger.log("view", "UserInfoFragment#handleClickAge#onOptionsSelect#option1 = " + options1 + "  option2 = " + options2);
                // options1 is the row index into the same list passed to setPicker, so it maps
                // directly back to the chosen age.
                int age = items.get(options1);
                AppClient.getInstance().getAccountManager().getUserInfo().setAge(age);
                bindUserInfo();
            }
        }).build();

        picker.setPicker(items);
        picker.setSelectOptions(position);
        picker.show();
    }



    private void showCityPicker() {
        final List<LocationModel> options1Items = LocationManager.getInstance().getCities();
        // Holds one city list for each province, added in province order; a province with no
        // entry in the prefix map gets an empty list.
        final List<List<LocationModel>> options2Items = new ArrayList<>();
        HashMap<String, List<LocationModel>> subItems = LocationManager.getInstance().getCitiesByPrefix();
        for(LocationModel pro : options1Items) {
            if(subItems.containsKey(pro.getId())) {
                options2Items.add(subItems.get(pro.getId()));
            } else {
                options2Items.add(new ArrayList<LocationModel>());
            }
        }

        String province = AppClient.getInstance().getAccountManager().getUserInfo().getProvId();
        int position = 0;
        // Only the province column is preselected. An empty or unknown province id leaves row 0.
        if(!TextUtils.isEmpty(province)) {
            for(int i = 0;i < options1Items.size(); ++i) {
                if(TextUtils.equals(province, options1Items.get(i).getId())) {
                    position = i;
                    break;
                }
            }
        }

        OptionsPickerView picker = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Logger.log("view", "UserInfoFragment#onOptionsSelect#option1 = " + options1 + "  option2 = " + options2);
                // The bounds checks keep a stale or out-of-range index from throwing. Selecting a
                // province with an empty city list matches no city, so nothing is saved.
                if(options1 < options1Items.size() && options1 < options2Items.size()) {
                    LocationModel pro = options1Items.get(options1);
                    List<LocationModel> citys = options2Items.get(options1);
                    if(options2 < citys.size()) {
                        LocationModel city = citys.get(options2);
                        saveRegion(pro, city);
                        bindUserInfo();
                    }
                }
            }
        }).build();

        picker.setPicker(options1Items, options2Items);
        picker.setSelectOptions(position);
        picker.show();
    }

    /**
     * Only ids are stored; bindUserInfo resolves them back into display names through
     * LocationManager.
     */
    private void saveRegion(LocationModel pro, LocationModel city) {
        AppClient.getInstance().getAccountManager().getUserInfo().setProvId(pro.getId());
        AppClient.getInstance().getAccountManager().getUserInfo().setCityId(city.getId());
    }

    private void onSchoolClick() {

    }
}
