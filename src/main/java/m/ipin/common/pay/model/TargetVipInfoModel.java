/*
 * Holds the card attached to an activation result: card number, level, type, and activation and
 * expiry times. decode copies these from the card's own JSON object. ActivationResultModel creates
 * and fills one on each of its decodes.
 */
package m.ipin.common.pay.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 目标会员卡数据
 */
public class TargetVipInfoModel implements Serializable {
    private static final long serialVersionUID = -715699247057088737L;
    private String cardNo;//会员卡号
    private int cardLevel;//会员卡级别
    private int cardType;//会员卡类型
    private long activeTime;//激活时间
    private long deathTime;//死亡时间

    /**
     * A null object is skipped, leaving the fields as they were: cardNo null and the numbers zero
     * on a fresh instance.
     */
    public void decode(JSONObject targetVip) {
        if (targetVip != null) {
            cardNo = targetVip.getString("card_no");
            cardLevel = targetVip.getInteger("card_level");
            cardType = targetVip.getInteger("card_type");
            // Missing active_time or death_time read as 0 through getLongValue.
            activeTime = targetVip.getLongValue("active_time");
            deathTime = targetVip.getLongValue("death_time");
        }
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public int getCardLevel() {
        return cardLevel;
    }

    public void setCardLevel(int cardLevel) {
        this.cardLevel = cardLevel;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public long getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }

    public long getDeathTime() {
        return deathTime;
    }

    public void setDeathTime(long deathTime) {
        this.deathTime = deathTime;
    }

    @Override
    public String toString() {
        return "TargetVipInfoModel{" +
                "cardNo='" + cardNo + '\'' +
                ", cardLevel=" + cardLevel +
                ", cardType=" + cardType +
                ", activeTime=" + activeTime +
                ", deathTime=" + deathTime +
                '}';
    }
}
