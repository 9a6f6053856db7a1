/*
 * Sends user feedback to the server and reports a boolean outcome through ResultCallback.
 * submitFeedback builds form parameters with buildParams (common request parameters, an optional
 * contact, the current token if one is held, and the content) and posts them to the feedback URL
 * through the shared "httpRequest" request object. The reply is taken in its string form, parsed
 * as JSON, and reported as true only when its code is 0; empty or unparsable replies, nonzero
 * codes and network errors all report false.
 */
package m.ipin.common.feedback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

import ipin.common.network.IRequest;
import ipin.common.network.RequestUtils;
import ipin.common.network.ResponseCallback;
import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;

public class FeedbackManager implements FeedbackApi {

	private static FeedbackManager instance;
	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());

	public FeedbackManager(Context context) {
		super();
		this.context = context;
		init();
	}

	public void init() {

	}

	public void submitFeedback(String contact, String content,
			final ResultCallback callback) {
		final String feedbackUrl = ApiUrls.AccountUrls.feedbackUrl;

		IRequest request = (IRequest) AppClient.getInstance().getParser(
				"httpRequest");
		request.post(feedbackUrl, buildParams(contact, content),
				new ResponseCallback() {

					@Override
					public void onSuccess(JSONObject object) {

					}

					@Override
					public void onSuccess(String response) {
						// With no callback the reply is not examined at all.
						if (callback != null) {
							if (TextUtils.isEmpty(response)) {
								callback.onResult(false);
								return;
							}
							JSONObject object = null;
							try {
								object = JSON.parseObject(response);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (object == null) {
								callback.onResult(false);
								return;
							}

							// A parsed reply lacking "code" also reads as 0 through fastjson's
							// getIntValue, so it reports true.
							if (object.getIntValue("code") == 0) {
								callback.onResult(true);
							} else {
								callback.onResult(false);
							}
						}

					}

					@Override
					public void onError(int error) {
						if (callback != null)
							callback.onResult(false);
					}
				});

	}

	private HashMap<String, String> buildParams(String contact, String content) {
		HashMap<String, String> params = RequestUtils.commonParamMap();
		// An empty or null contact is left out of the request rather than sent blank.
		if (!TextUtils.isEmpty(contact)) {
			params.put("contact_info", contact);
		}
		// The token is attached only when the account manager holds a non-empty one, so anonymous
		// feedback is sent without it.
		String token = AppClient.getInstance().getAccountManager().getToken();
		if (!TextUtils.isEmpty(token)) {
			params.put("token", token);
		}
		params.put("content", content);
		return params;
	}

	@Override
	public void release() {
		context = null;
		instance = null;
	}

}
