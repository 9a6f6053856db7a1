/*
 * Holds the logged-in user's account and profile data, filled from a login reply and cached in
 * userInfoData.dat under the AppStorage data path. decode reads the top-level account fields and a
 * nested user_info object. Most setters raise a transient changed flag only when the new value
 * differs, so callers can ask isChange whether the profile was edited and then save. read returns
 * the cached copy with its flag cleared, delete removes the file, and reset clears the flag.
 */
package m.ipin.common.account.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.pelnenex.lib.utils.FileUtils;
import com.pelnenex.lib.utils.log.Logger;
import m.ipin.common.storage.AppStorage;
import m.ipin.common.parse.ReleasableModel;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

public class UserInfoData implements Serializable, ReleasableModel {
    private static final long serialVersionUID = 6845424078603117349L;

    private String mToken;

    private long mUid;

    private String mAccount;

    private String mAccountType;

    private int registerPlatform;

    private boolean isNew = false;

    private int gender;

    private String nickname;

    private int age;

    private String avatar;

    private String school;

    private String grade;

    private String provId;

    private String cityId;


    /**
     * Not serialized; every setter that marks a change dereferences it, so an instance obtained by
     * deserialization needs reset before such a setter runs, and read does this.
     */
    private transient AtomicBoolean changed = new AtomicBoolean(false);

    public UserInfoData() {
        changed = new AtomicBoolean(false);
    }

    /**
     * Fields are assigned directly here, so decoding does not raise the changed flag, except for
     * grade, which goes through setGrade.
     */
    public void decode(JSONObject jsonObject) {
        if (jsonObject != null) {
            mToken = jsonObject.getString("token");
            // A missing uid, register_platform or is_new reads as 0 or false; missing strings
            // become null.
            mUid = jsonObject.getLongValue("uid");
            mAccount = jsonObject.getString("account");
            mAccountType = jsonObject.getString("account_type");
            registerPlatform = jsonObject.getIntValue("register_platform");
            isNew = jsonObject.getBooleanValue("is_new");
            JSONObject userInfoObj = jsonObject.getJSONObject("user_info");
            // Without user_info, the profile fields keep their earlier values.
            if (userInfoObj != null) {
                gender = userInfoObj.getIntValue("gender");
                nickname = userInfoObj.getString("nickname");
                age = userInfoObj.getIntValue("age");
                avatar = userInfoObj.getString("avatar");
                provId = userInfoObj.getString("province_id");
                cityId = userInfoObj.getString("city_id");
                school = userInfoObj.getString("school_name");
                String gradeStr = userInfoObj.getString("grade_name");
                // An empty or missing grade_name leaves grade untouched; for example, a reply with
                // grade_name "" after an earlier grade keeps the old grade and does not set
                // changed.
                if (!TextUtils.isEmpty(gradeStr)) {
                    setGrade(gradeStr);
                }
            }
        }
    }

    public JSONObject encode(Object bean) {
        return null;
    }

    @Override
    public void release() {

    }

    public String getToken() {
        return mToken;
    }

    /**
     * Unlike the profile setters, setToken and setNew never mark a change.
     */
    public void setToken(String token) {
        this.mToken = token;
    }

    public long getmUid() {
        return mUid;
    }

    public void setmUid(long mUid) {
        if (mUid != this.mUid) {
            this.mUid = mUid;
            changed.set(true);
        }
    }

    public String getAccount() {
        return mAccount;
    }

    public void setAccount(String account) {
        // TextUtils.equals treats two nulls as equal, so setting null over null is not a change.
        if (!TextUtils.equals(account, this.mAccount)) {
            this.mAccount = account;
            changed.set(true);
        }
    }

    public String getAccountType() {
        return mAccountType;
    }

    public void setAccountType(String accountType) {
        if (!TextUtils.equals(accountType, this.mAccountType)) {
            this.mAccountType = accountType;
            changed.set(true);
        }
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isnew) {
        isNew = isnew;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        if (gender != this.gender) {
            this.gender = gender;
            changed.set(true);
        }
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {

        if (!TextUtils.equals(nickname, this.nickname)) {
            this.nickname = nickname;
            changed.set(true);
        }
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        if (age != this.age) {
            this.age = age;
            changed.set(true);
        }
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        if (!TextUtils.equals(avatar, this.avatar)) {
            this.avatar = avatar;
            changed.set(true);
        }
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        if (!TextUtils.equals(school, this.school)) {
            this.school = school;
            changed.set(true);
        }
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        if (!TextUtils.equals(grade, this.grade)) {
            this.grade = grade;
            changed.set(true);
        }
    }

    public int getRegisterPlatform() {
        return registerPlatform;
    }


    public String getProvId() {
        return provId;
    }


    public void setProvId(String provId) {
        if (!TextUtils.equals(provId, this.provId)) {
            this.provId = provId;
            changed.set(true);
        }
    }

    public String getCityId() {
        return cityId;
    }


    public void setCityId(String cityId) {
        if (!TextUtils.equals(cityId, this.cityId)) {
            this.cityId = cityId;
            changed.set(true);
        }
    }

    public boolean isChange() {
        return changed.get();
    }

    public void reset() {
        // the flag is transient, so it is null after deserialization
        if (changed == null) {
            changed = new AtomicBoolean(false);
        }
        changed.set(false);
    }

    public synchronized void save() {
        AppStorage app = AppStorage.getInstance();
        FileUtils.writeObjectToFile(this, app.getDataPath() + "userInfoData.dat");
    }

    /**
     * Returns true only when the file existed and File.delete succeeded; a missing file returns
     * false.
     */
    public static synchronized boolean delete() {
        AppStorage app = AppStorage.getInstance();
        String delPath = app.getDataPath() + "userInfoData.dat";
        File file = new File(delPath);
        Logger.debug("ipin", "UserInfoData#delete#file =" + file.getAbsolutePath());
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Returns null when the file is absent, unreadable or holds another type; otherwise returns
     * the stored object with its changed flag cleared.
     */
    public static synchronized UserInfoData read() {
        AppStorage app = AppStorage.getInstance();
        String path = app.getDataPath() + "userInfoData.dat";
        Logger.debug("ipin", "UserInfoData#read path = " + path);
        Object object = FileUtils.readObjectFromFile(path);
        UserInfoData temp = null;
        if (object != null && object instanceof UserInfoData) {
            ((UserInfoData) object).reset();
            temp = (UserInfoData) object;
        }
        return temp;
    }
}
