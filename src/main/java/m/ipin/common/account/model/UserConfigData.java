/*
 * Keeps the user's score, province, rank, subject and course fields and persists them to
 * userConfig.dat under the AppStorage data path. The constructor calls load at once, which copies
 * fields from a previously saved instance when the file holds one. save writes the current
 * instance back to the same file.
 */
package m.ipin.common.account.model;

import android.content.Context;

import com.pelnenex.lib.utils.FileUtils;
import com.pelnenex.lib.utils.log.Logger;
import m.ipin.common.storage.AppStorage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserConfigData implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Transient, so a saved file never carries the Context; a loaded copy only supplies its other
     * fields.
     */
    private transient Context context;

    public int mScore;

    public String mProvinceId;

    public long mUid;

    public int mWenLi;

    public int mDiploma;

    public String mNecessarySubject;

    public String mNecessaryLevel;

    public String mUnnessarySubject;

    public String mUnncessaryLevel;

    public List<Integer> mSelectCourse=new ArrayList<Integer>();

    public int mRank;

    /**
     * 1000 stays in place unless a stored config supplies another value.
     */
    public int mModifyCount = 1000;

    public int mBatch;
    public String mScoreType;

    public UserConfigData(Context context) {
        this.context = context;
        load();
    }

    /**
     * save and load lock only this instance, so two instances can still reach the same file at the
     * same time.
     */
    public synchronized void save() {
        AppStorage app = AppStorage.getInstance();
        FileUtils.writeObjectToFile(this, app.getDataPath() + "userConfig.dat");
    }

    public synchronized void clear() {
    }


    private synchronized void load() {
        AppStorage app = AppStorage.getInstance();
        String readPath = app.getDataPath() + "userConfig.dat";
        Object object = FileUtils.readObjectFromFile(readPath);
        Logger.debug("ipin", "UserConfig load paty = " + readPath + " object null? " + (object == null));
        // A missing file, unreadable content or an object of another type leaves every field at
        // its default.
        if (object instanceof UserConfigData) {
            UserConfigData userConfigDataTemp = (UserConfigData) object;
            copyFrom(userConfigDataTemp);
            Logger.debug("ipin", "UserConfig load userconfig =" + userConfigDataTemp.toString());
        }
    }

    private void copyFrom(UserConfigData jsonData) {

        mWenLi = jsonData.mWenLi;
        mScore = jsonData.mScore;
        mUid = jsonData.mUid;
        mDiploma = jsonData.mDiploma;
        mNecessarySubject = jsonData.mNecessarySubject;
        mNecessaryLevel = jsonData.mNecessaryLevel;
        mUnnessarySubject = jsonData.mUnnessarySubject;
        mUnncessaryLevel = jsonData.mUnncessaryLevel;
        mRank = jsonData.mRank;
        mModifyCount = jsonData.mModifyCount;
        mBatch = jsonData.mBatch;
        mProvinceId = jsonData.mProvinceId;
        mScoreType = jsonData.mScoreType;
        // The stored list is adopted by reference, not copied; a null list keeps the empty
        // default.
        if (jsonData.mSelectCourse != null) {
            this.mSelectCourse = jsonData.mSelectCourse;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(getClass().getSimpleName());
        builder.append("ProvinceId:").append(mProvinceId)
                .append(",wenli:").append(mWenLi)
                .append(",bkRatio:")
                .append(",batch:").append(mBatch)
                .append(",diploma:").append(mDiploma)
                .append(",provinceId:").append(mProvinceId);
        return builder.toString();
    }
}
