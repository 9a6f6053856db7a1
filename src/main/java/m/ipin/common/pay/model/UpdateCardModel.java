/*
 * Decodes a custom membership card package as a tree of nested models, each with its own decode;
 * several also override release. The top model reads package_info into a PackageInfoEntity, which
 * reads the goods fields and passes desc_detail to a DescDetailEntity. That entity in turn reads
 * an InstructionsEntity and lists of BannersEntity and PermissionsEntity. Nested objects are
 * created once and reused on later decodes, so a second response overwrites the same instances
 * rather than replacing them. Every nested decode checks for a null object itself, so a missing
 * branch leaves its fields at their previous or default values.
 */
package m.ipin.common.pay.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

/**
 * 自定义会员卡model
 */
public class UpdateCardModel extends BaseModel {



    /**
     * Created lazily by decode and reused, and null again after release.
     */
    private PackageInfoEntity packageInfo;

    public PackageInfoEntity getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(PackageInfoEntity packageInfo) {
        this.packageInfo = packageInfo;
    }

    @Override
    public void decode(JSONObject json) {
        super.decode(json);
        // When called from UpdateCardResult, json is the response's data object, and package_info
        // is read directly from it.
        if(json!=null) {
            // Reuses an existing PackageInfoEntity, so newly read values overwrite the old ones. A
            // missing package_info passes null and leaves the old values in place.
            if(packageInfo==null) packageInfo=new PackageInfoEntity();
            packageInfo.decode(json.getJSONObject("package_info"));
        }
    }

    @Override
    public void release() {
        // Releases the package tree and drops the reference, so getPackageInfo returns null until
        // the next decode.
        if(packageInfo!=null){
            packageInfo.release();
            packageInfo=null;
        }
    }

    /**
     * Goods details for the card package, plus its description tree in descDetail.
     */
    public static class PackageInfoEntity extends BaseModel{

        private String goodsId;
        private String goodsName;
        private String goodsNamePy;
        private double activityPrice;
        private String activityValidTime;
        private int status;
        private String platform;

        /**
         * Read with getIntValue, while activityPrice uses getDoubleValue, so the two prices are
         * held in different numeric types.
         */
        private int originalPrice;
        private int goodsType;
        private DescDetailEntity descDetail;


        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getGoodsNamePy() {
            return goodsNamePy;
        }

        public void setGoodsNamePy(String goodsNamePy) {
            this.goodsNamePy = goodsNamePy;
        }

        public double getActivityPrice() {
            return activityPrice;
        }

        public void setActivityPrice(double activityPrice) {
            this.activityPrice = activityPrice;
        }

        public String getActivityValidTime() {
            return activityValidTime;
        }

        public void setActivityValidTime(String activityValidTime) {
            this.activityValidTime = activityValidTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }




        public DescDetailEntity getDescDetail() {
            return descDetail;
        }

        public void setDescDetail(DescDetailEntity descDetail) {
            this.descDetail = descDetail;
        }

        public int getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(int originalPrice) {
            this.originalPrice = originalPrice;
        }

        public int getGoodsType() {
            return goodsType;
        }

        public void setGoodsType(int goodsType) {
            this.goodsType = goodsType;
        }

        @Override
        public void decode(JSONObject json) {
            super.decode(json);
            // On a non-null object every goods field is overwritten: missing strings become null
            // and missing numbers become 0.
            if(json!=null){
                goodsId=json.getString("goods_id");
                goodsName=json.getString("goods_name");
                goodsNamePy=json.getString("goods_name_py");
                activityPrice=json.getDoubleValue("activity_price");
                activityValidTime=json.getString("activity_valid_time");
                status=json.getIntValue("status");
                platform=json.getString("platform");
                originalPrice=json.getIntValue("original_price");
                goodsType=json.getIntValue("goods_type");
                // descDetail is created once and reused. When desc_detail is absent,
                // DescDetailEntity.decode receives null and keeps its previous contents.
                if(descDetail==null){
                    descDetail=new DescDetailEntity();
                }
                descDetail.decode(json.getJSONObject("desc_detail"));
            }
        }

        @Override
        public void release() {
            super.release();
        }
    }

    /**
     * Description block of the package: usage instructions, a banner list and a permission list.
     */
    public static class DescDetailEntity extends BaseModel{



        private InstructionsEntity instructions;
        private List<BannersEntity> banners;
        private List<PermissionsEntity> permissions;


        public InstructionsEntity getInstructions() {
            return instructions;
        }

        public void setInstructions(InstructionsEntity instructions) {
            this.instructions = instructions;
        }

        public List<BannersEntity> getBanners() {
            return banners;
        }

        public void setBanners(List<BannersEntity> banners) {
            this.banners = banners;
        }

        public List<PermissionsEntity> getPermissions() {
            return permissions;
        }

        public void setPermissions(List<PermissionsEntity> permissions) {
            this.permissions = permissions;
        }

        @Override
        public void decode(JSONObject json) {
            super.decode(json);
            if(json!=null){
                // instructions is reused like the other nested models, and a missing instructions
                // object leaves its fields unchanged.
                if(instructions==null) instructions=new InstructionsEntity();
                instructions.decode(json.getJSONObject("instructions"));
                JSONArray array;
                array=json.getJSONArray("banners");
                // A present banners array clears the list and refills it in array order. An absent
                // array leaves the list, possibly from an earlier decode, as it was. Example: a
                // two-item array yields two BannersEntity objects, with index 0 first.
                if(array!=null){
                    if(banners==null) banners=new ArrayList<>();
                    else banners.clear();
                    for(int i=0;i<array.size();i++){
                        // A fresh entity is made for each element, so entries from earlier decodes
                        // are never reused.
                        BannersEntity banner=new BannersEntity();
                        banner.decode(array.getJSONObject(i));
                        banners.add(banner);
                    }
                }
                array=json.getJSONArray("permissions");
                // Same clear-and-refill rule as banners: an absent permissions array keeps the old
                // list.
                if(array!=null){
                    if(permissions==null) permissions=new ArrayList<>();
                    else permissions.clear();
                    for(int i=0;i<array.size();i++){
                        PermissionsEntity permission=new PermissionsEntity();
                        permission.decode(array.getJSONObject(i));
                        permissions.add(permission);
                    }
                }
            }
        }

        @Override
        public void release() {
            super.release();
            // The lists are cleared and set to null, so their getters return null after release.
            // instructions is released but its reference is kept.
            if(permissions!=null){
                permissions.clear();
                permissions=null;
            }
            if(banners!=null){
                banners.clear();
                banners=null;
            }
            if(instructions!=null){
                instructions.release();
            }
        }
    }

    /**
     * Usage terms of the package: suitable batch, validity and suitable user, all kept as raw
     * strings.
     */
    public static class InstructionsEntity extends BaseModel{

        private String suitableBatch;
        private String validDate;
        private String suitableUser;

        public String getSuitableBatch() {
            return suitableBatch;
        }

        public void setSuitableBatch(String suitableBatch) {
            this.suitableBatch = suitableBatch;
        }

        public String getValidDate() {
            return validDate;
        }

        public void setValidDate(String validDate) {
            this.validDate = validDate;
        }

        public String getSuitableUser() {
            return suitableUser;
        }

        public void setSuitableUser(String suitableUser) {
            this.suitableUser = suitableUser;
        }

        @Override
        public void decode(JSONObject json) {
            super.decode(json);
            // Missing keys become null, and a null object leaves the previous values.
            if(json!=null){
                suitableUser=json.getString("suitable_user");
                suitableBatch=json.getString("suitable_batch");
                validDate=json.getString("valid_date");
            }
        }
    }

    /**
     * One banner entry, with title, picture, link and action strings copied as they are.
     */
    public static class BannersEntity extends BaseModel{

        private String title;
        private String pic;
        private String url;
        private String action;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        @Override
        public void decode(JSONObject json) {
            super.decode(json);
            // Missing keys become null, and a null object leaves the previous values.
            if(json!=null){
                title=json.getString("title");
                pic=json.getString("pic");
                url=json.getString("url");
                action=json.getString("action");
            }
        }
    }

    /**
     * One permission entry: a logo and a description string.
     */
    public static class PermissionsEntity extends BaseModel{

        private String logo;
        private String desc;

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        @Override
        public void decode(JSONObject json) {
            super.decode(json);
            // Missing keys become null, and a null object leaves the previous values.
            if(json!=null){
                logo=json.getString("logo");
                desc=json.getString("desc");
            }
        }
    }
}
