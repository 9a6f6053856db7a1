/*
 * Implements the QQ SDK listener with callbacks that take no action; a JSON completion result is
 * only cast to JSONObject.
 */
package m.ipin.common.account.share;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class EmptyQqListener implements IUiListener {

    @Override
    public void onComplete(Object o) {
        if (o instanceof JSONObject) {
            JSONObject obj = (JSONObject) o;
        }
    }

    @Override
    public void onError(UiError uiError) {
    }

    @Override
    public void onCancel() {
    }
}
