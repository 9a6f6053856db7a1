/*
 * Holds one buyable membership card: its id, names, several prices, validity text, level, the
 * upgrade and can-buy flags, and a nested VipCardDetailModel. decode reads these from one JSON
 * object, then passes its "desc_detail" object to the nested model. That model is created only on
 * the first decode and reused after that.
 */
package m.ipin.common.pay.model;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

public class VipCardModel extends BaseModel {


    private static final long serialVersionUID = 1L;

    /* 服务包ID */
    private String mGoodId;
    /* 服务包名称 */
    private String mGoodName;
    /* 商品价格 */
    private float mGoodPrice;
    /* 商品原价 */
    private float mOriginalPrice;
    /* 商品有效期 */
    private String mValidTime;

    /* 礼包详情 */
    private VipCardDetailModel mDetailModel;
    private String mGoodNamePy;
    private float mDisplayPrice;

    private float mCouponPrice;
    private int mLevel;
    private boolean isUpgrade = false;
    /**
     * Starts as true, but decode overwrites it with getBooleanValue, so a decoded card without
     * "can_buy" is marked not buyable.
     */
    private boolean isCanBuy = true;

    /**
     * @return 服务包ID
     */
    public String getmGoodId() {
        return mGoodId;
    }

    /**
     * @param mGoodId 服务包ID
     */
    public void setmGoodId(String mGoodId) {
        this.mGoodId = mGoodId;
    }

    /**
     * @return 服务包名称
     */
    public String getmGoodName() {
        return mGoodName;
    }

    /**
     * @param mGoodName 服务包名称
     */
    public void setmGoodName(String mGoodName) {
        this.mGoodName = mGoodName;
    }

    /**
     * @return 商品价格
     */
    public float getmGoodPrice() {
        return mGoodPrice;
    }

    /**
     * @param mGoodPrice 商品价格
     */
    public void setmGoodPrice(float mGoodPrice) {
        this.mGoodPrice = mGoodPrice;
    }

    /**
     * @return 商品原价
     */
    public float getmOriginalPrice() {
        return mOriginalPrice;
    }

    /**
     * @param mOriginalPrice 商品原价
     */
    public void setmOriginalPrice(float mOriginalPrice) {
        this.mOriginalPrice = mOriginalPrice;
    }

    /**
     * @return 商品有效期
     */
    public String getmValidTime() {
        return mValidTime;
    }

    /**
     * @param mValidTime 商品有效期
     */
    public void setmValidTime(String mValidTime) {
        this.mValidTime = mValidTime;
    }

    /**
     * @return 礼包详情
     */
    public VipCardDetailModel getmDetailModel() {
        return mDetailModel;
    }

    /**
     * @param mDetailModel 礼包详情
     */
    public void setmDetailModel(VipCardDetailModel mDetailModel) {
        this.mDetailModel = mDetailModel;
    }

    public String getmGoodNamePy() {
        return mGoodNamePy;
    }

    public void setmGoodNamePy(String mGoodNamePy) {
        this.mGoodNamePy = mGoodNamePy;
    }

    public float getmDisplayPrice() {
        return mDisplayPrice;
    }

    public void setmDisplayPrice(float mDisplayPrice) {
        this.mDisplayPrice = mDisplayPrice;
    }

    public float getmCouponPrice() {
        return mCouponPrice;
    }

    public void setmCouponPrice(float mCouponPrice) {
        this.mCouponPrice = mCouponPrice;
    }

    /**
     * @return 卡种等级
     */
    public int getmLevel() {
        return mLevel;
    }

    /**
     * @param mLevel 卡种等级
     */
    public void setmLevel(int mLevel) {
        this.mLevel = mLevel;
    }

    /**
     * @return 是否是升级卡种
     */
    public boolean isUpgrade() {
        return isUpgrade;
    }

    /**
     * @param isUpgrade 是否是升级卡种
     */
    public void setUpgrade(boolean isUpgrade) {
        this.isUpgrade = isUpgrade;
    }

    public boolean isCanBuy() {
        return isCanBuy;
    }

    public void setCanBuy(boolean canBuy) {
        isCanBuy = canBuy;
    }

    @Override
    public void decode(JSONObject vPbj) {
        this.mGoodId = vPbj.getString("goods_id");
        this.mGoodName = vPbj.getString("goods_name");
        // The shown price comes from "activity_price"; a missing key gives 0.
        this.mGoodPrice = vPbj.getFloatValue("activity_price");
        // getFloat returns a boxed Float, which is null when the key is missing. Unboxing it into
        // the float field then throws, and the empty catch keeps the previous original price, 0 on
        // a first decode.
        try {
            this.mOriginalPrice = vPbj.getFloat("original_price");

        } catch (Exception e) {
        }

        this.mValidTime = vPbj.getString("activity_valid_time");


        this.mGoodNamePy = vPbj.getString("goods_name_py");
        // Missing display or coupon prices become 0.
        this.mDisplayPrice = vPbj.getFloatValue("display_price");
        this.mCouponPrice = vPbj.getFloatValue("coupon_price");
        // A missing level becomes 0, and a missing "is_upgrade" becomes false.
        this.mLevel = vPbj.getIntValue("level");
        this.isUpgrade = vPbj.getBooleanValue("is_upgrade");
        this.isCanBuy = vPbj.getBooleanValue("can_buy");

        // The nested model is created once, so later decodes refill the same instance.
        if (this.mDetailModel == null) {
            this.mDetailModel = new VipCardDetailModel();
        }

        // "desc_detail" must be present, because the nested decode reads from the object it gets
        // without checking it.
        this.mDetailModel.decode(vPbj.getJSONObject("desc_detail"));

    }
}
