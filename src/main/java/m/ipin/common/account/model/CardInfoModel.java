/*
 * Parses a card or membership record out of a server JSON reply and keeps it on disk. decode hands
 * the full object to BaseModel, then reads the card fields from data.vip_info. isBindCard and
 * isCardOutOfDate derive their answers from the decoded level number and validity flag. save
 * serializes the whole object to cardinfo.dat under the AppStorage data path. Callers should
 * decode before asking those questions, since a fresh object reports level 0 and not valid.
 */
package m.ipin.common.account.model;

import com.alibaba.fastjson.JSONObject;
import com.pelnenex.lib.utils.FileUtils;

import java.io.Serializable;

import m.ipin.common.parse.BaseModel;
import m.ipin.common.storage.AppStorage;

public class CardInfoModel extends BaseModel implements Serializable {
    /**
     * File name that save joins to the AppStorage data path.
     */
    public static final String CARD_FILE_NAME="cardinfo.dat";
    public static final String CARD_VIP_1="vip1";
    public static final String CARD_VIP_2="vip2";

    private static final long serialVersionUID = 1L;
    private String cardType;
    private Integer cardTypeInt;
    private String cardLevel;
    private int cardLevelInt;
    private String cardNo;
    private String deathTime;
    private String activeTime;
    /**
     * decode sets this from is_valid, and both setIsValid and setValid write it.
     */
    private boolean isValid;
    private boolean isExperience;
    /**
     * Keeps the constructor's default until decode finds vip_info; then it takes province_limit,
     * which fastjson's getLongValue turns into 0 when the key is absent.
     */
    private long provinceFilter;

    public final String KEY_VIP_INFO = "vip_info";
    private final String KEY_CARD_TYPE = "card_type";
    private final String KEY_CARD_TYPE_INT = "card_type_int";
    private final String KEY_CARD_LEVEL = "vip_level";
    private final String KEY_CARD_LEVEL_INT = "vip_level_int";
    private final String KEY_PACKAGE_NAME = "package_name";
    private final String KEY_DEATH_TIME = "death_time";
    private final String KEY_ACTIVE_TIME = "active_time";
    private final String KEY_IS_VALID = "is_valid";
    private final String KEY_USE_COUNTDOWN = "use_countdown";
    private final String KEY_MAX_USE_COUNTDOWN = "max_use_countdown";
    private final String KEY_MODIFY_SCORE_COUNTDOWN = "modify_score_countdown";
    private final String KEY_IS_EXPERIENCE = "is_experience";
    private final String KEY_PROVINCE_LIMIT = "province_limit";
    private final String KEY_FUNCTION_LIST = "function_list";

    public CardInfoModel() {
        provinceFilter = 17179869183L;
    }

    @Override
    public void decode(JSONObject jsonObject) {
        super.decode(jsonObject);
        // When data or data.vip_info is missing, no card field is touched, so values from an
        // earlier decode or from the constructor stay in place.
        JSONObject data = jsonObject.getJSONObject("data");
        if (data != null) {
            JSONObject vipObj = jsonObject.getJSONObject("data").getJSONObject(KEY_VIP_INFO);
            if (vipObj != null) {
                cardType = vipObj.getString(KEY_CARD_TYPE);
                // getInteger keeps a missing card_type_int as null, unlike the int, boolean and
                // long reads below, which fall back to 0 or false.
                cardTypeInt = vipObj.getInteger(KEY_CARD_TYPE_INT);
                cardLevelInt = vipObj.getIntValue(KEY_CARD_LEVEL_INT);
                cardLevel = vipObj.getString(KEY_CARD_LEVEL);
                // cardNo is taken from the package_name key.
                cardNo = vipObj.getString(KEY_PACKAGE_NAME);
                deathTime = vipObj.getString(KEY_DEATH_TIME);
                activeTime = vipObj.getString(KEY_ACTIVE_TIME);
                isValid = vipObj.getBooleanValue(KEY_IS_VALID);
                isExperience = vipObj.getBooleanValue(KEY_IS_EXPERIENCE);
                provinceFilter = vipObj.getLongValue(KEY_PROVINCE_LIMIT);
            }

        }
    }

    /**
     * A card counts as bound when the level number is non-zero; for example, a reply without
     * vip_level_int leaves cardLevelInt at 0, so this returns false.
     */
    public boolean isBindCard() {
        return cardLevelInt != 0;
    }

    public boolean isCardOutOfDate() {
        return !isValid();
    }

    /**
     * Writes this Serializable object, with every decoded field, to the data path plus
     * CARD_FILE_NAME; no method in this class reads it back.
     */
    public void save() {
        AppStorage app = AppStorage.getInstance();
        FileUtils.writeObjectToFile(this, app.getDataPath() + CARD_FILE_NAME);
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardLevel() {
        return cardLevel;
    }

    public void setCardLevel(String cardLevel) {
        this.cardLevel = cardLevel;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getDeathTime() {
        return deathTime;
    }

    public void setDeathTime(String deathTime) {
        this.deathTime = deathTime;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setIsValid(boolean isValid) {
        this.isValid = isValid;
    }

    public int getCardLevelInt() {
        return cardLevelInt;
    }

    public void setCardLevelInt(int cardLevelInt) {
        this.cardLevelInt = cardLevelInt;
    }

    public Integer getCardTypeInt() {
        return cardTypeInt;
    }

    public void setCardTypeInt(Integer cardTypeInt) {
        this.cardTypeInt = cardTypeInt;
    }

    public void setValid(boolean isValid) {
        this.isValid = isValid;
    }

    public boolean isExperience() {
        return isExperience;
    }

    public void setExperience(boolean experience) {
        isExperience = experience;
    }

    public long getProvinceFilter() {
        return provinceFilter;
    }

    public void setProvinceFilter(long provinceFilter) {
        this.provinceFilter = provinceFilter;
    }
}
