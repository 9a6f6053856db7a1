/*
 * Top-level result of a custom card request. After the base result decode, it hands the response's
 * data object to an UpdateCardModel and releases that model together with itself.
 */
package m.ipin.common.pay.model;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseResult;

public class UpdateCardResult extends BaseResult {


    private UpdateCardModel updateCardModel;


    public UpdateCardModel getUpdateCardModel() {
        return updateCardModel;
    }

    public void setUpdateCardModel(UpdateCardModel updateCardModel) {
        this.updateCardModel = updateCardModel;
    }


    @Override
    public void decode(JSONObject json) {
        super.decode(json);
        if(json!=null){
            // The model is reused across decodes. A missing data object passes null, which
            // UpdateCardModel.decode forwards to its base decode and otherwise ignores.
            if(updateCardModel==null) updateCardModel=new UpdateCardModel();
            updateCardModel.decode(json.getJSONObject("data"));
        }
    }

    @Override
    public void release() {
        super.release();
        // Releases the whole card tree and drops the reference, so getUpdateCardModel returns null
        // until the next decode.
        if(updateCardModel!=null){
            updateCardModel.release();
            updateCardModel=null;
        }
    }
}
