/*
 * Holds the outcome of a card activation, read from a response's data object by decode after the
 * whole json has gone through the base decode. The activated user's id, account, name, platform,
 * expiry date, repeat and binding flags, account type and package name are copied field by field.
 * The card details go to a nested TargetVipInfoModel that decode builds itself. Getters and
 * setters expose the values, and toString prints them followed by the base class text.
 */
package m.ipin.common.pay.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import m.ipin.common.parse.BaseModel;

/**
 * 卡片激活结果
 */
public class ActivationResultModel extends BaseModel implements Serializable {
    private static final long serialVersionUID = 484311389490381680L;
    //用户信息相关的
    private long uid = 0;//用户ID
    private String account;//用户账号
    private String nickName;//用户名称
    private int registerPlatform;//注册平台
    private String validDate;//会员到期时间
    private boolean isRepeat;//是否重复激活
    private boolean isBindCurrentUser;//是否绑定到当前用户
    private String accountType;//账号类型
    private TargetVipInfoModel cardInfo;//会员卡信息
    private String packageName;//卡名称

    @Override
    public void decode(JSONObject json) {
        super.decode(json);
        // Expects a non-null json. When data is absent every field keeps its prior value, so uid
        // stays 0 on a fresh instance. Missing keys inside data become 0, false or null, depending
        // on the fastjson getter used.
        if (json.getJSONObject("data") != null) {
            JSONObject data = json.getJSONObject("data");
            uid = data.getLongValue("uid");
            account = data.getString("account");
            nickName = data.getString("nick_name");
            registerPlatform = data.getIntValue("register_platform");
            validDate = data.getString("valid_date");
            isRepeat = data.getBooleanValue("is_repeat");
            isBindCurrentUser = data.getBooleanValue("is_bind_current_user");
            accountType = data.getString("account_type");
            packageName = data.getString("package_name");
            // A new card object is made on every decode, even if card_info is missing.
            // TargetVipInfoModel.decode skips a null object, so in that case cardNo is null and
            // the numbers are zero.
            cardInfo = new TargetVipInfoModel();
            cardInfo.decode(data.getJSONObject("card_info"));
        }
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean isRepeat() {
        return isRepeat;
    }

    public void setRepeat(boolean repeat) {
        isRepeat = repeat;
    }

    public boolean isBindCurrentUser() {
        return isBindCurrentUser;
    }

    public void setBindCurrentUser(boolean bindCurrentUser) {
        isBindCurrentUser = bindCurrentUser;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public TargetVipInfoModel getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(TargetVipInfoModel cardInfo) {
        this.cardInfo = cardInfo;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getRegisterPlatform() {
        return registerPlatform;
    }

    public void setRegisterPlatform(int registerPlatform) {
        this.registerPlatform = registerPlatform;
    }

    public String getValidDate() {
        // Never returns null: a missing valid_date comes back as an empty string.
        return validDate == null ? "" : validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "ActivationResultModel{" +
                "uid=" + uid +
                ", account='" + account + '\'' +
                ", nickName='" + nickName + '\'' +
                ", registerPlatform=" + registerPlatform +
                ", validDate='" + validDate + '\'' +
                ", isRepeat=" + isRepeat +
                ", isBindCurrentUser=" + isBindCurrentUser +
                ", accountType='" + accountType + '\'' +
                ", cardInfo=" + cardInfo +
                ", packageName='" + packageName + '\'' +
                "} " + super.toString();
    }
}
