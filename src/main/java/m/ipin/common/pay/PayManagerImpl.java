/*
 * Keeps the app's paid-membership state and calls the pay endpoints: the goods list, order
 * creation, pay-status queries, card activation, coupon binding and the user's membership status.
 * Each request goes through the "httpRequest" parser from AppClient. Results go back either to the
 * caller's listener or to the data manager's onXxxLoaded hooks. Replies fill shared fields:
 * orderId is set by the order requests and is sent by the pay-status query, the goods list fills
 * vipCards and goodIds, and refresh() decodes into the card that getCardInfo() loads lazily from a
 * data file. Most permission checks reduce to hasCardType(), that is login, card validity and the
 * card's level number.
 */
package m.ipin.common.pay;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import m.ipin.common.AppClient;
import m.ipin.common.ApiUrls;
import m.ipin.common.account.callback.ActionCallback;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.account.model.CardInfoModel;
import m.ipin.common.storage.AppStorage;
import m.ipin.common.helper.SignUtils;
import m.ipin.common.location.LocationManager;
import m.ipin.common.pay.callback.JsonResultListener;
import m.ipin.common.pay.callback.OrderListener;
import m.ipin.common.pay.callback.PromoCodeCallback;
import m.ipin.common.pay.callback.PromoCodeListener;
import m.ipin.common.pay.callback.UpdateCardListener;
import m.ipin.common.pay.model.ActivationResultModel;
import m.ipin.common.pay.model.OrderResultModel;
import m.ipin.common.pay.model.PayResultModel;
import m.ipin.common.pay.model.PromoCodeInfoResult;
import m.ipin.common.pay.model.UpdateCardResult;
import m.ipin.common.pay.model.VipCardModel;
import ipin.common.network.HttpRequestManager;
import ipin.common.network.IRequest;
import ipin.common.network.RequestUtils;
import ipin.common.network.ResponseCallback;
import com.pelnenex.lib.utils.FileUtils;

public class PayManagerImpl implements PayManager {

	/**
	 * Cached membership card. It is null until getCardInfo() loads it from the data file or makes
	 * an empty one, and release() drops it so the next read reloads it.
	 */
	private CardInfoModel cardInfo;

	private ActivationResultModel activationResult;

	private PromoCodeInfoResult promoCodeInfo;

	private PayResultModel payResult;

	/**
	 * Vip types that a level-3 card does not cover. The constructor fills it, and
	 * isVipLevelAtLeast() fills it again if it is null.
	 */
	private HashSet<Integer> levelFilter;

	/**
	 * Id of the last created order. requestPayment() and requestPaymentByCard() write it and
	 * removeCard() sends it. It is not cleared after the query.
	 */
	private String orderId;

	/**
	 * Goods keyed by good id and filled by submitOrder(). submitOrder() never clears it, so goods
	 * from earlier loads stay reachable by code.
	 */
	HashMap<String, VipCardModel> vipCards = new HashMap<String, VipCardModel>();

	/**
	 * Good ids in reply order. Positions in this list are the ids that getVipCardById() and
	 * getVipDays() work with.
	 */
	List<String> goodIds = new ArrayList<String>();

	public PayManagerImpl() {
		initLevelFilter();
	}

	/**
	 * Adds to any existing set rather than replacing it. A HashSet ignores repeated values, so a
	 * second call leaves the same eight entries.
	 */
	public void initLevelFilter() {
		if (levelFilter == null) {
			levelFilter = new HashSet<Integer>();
		}
		levelFilter.add(-2);
		levelFilter.add(2);
		levelFilter.add(14);
		levelFilter.add(15);
		levelFilter.add(16);
		levelFilter.add(17);
		levelFilter.add(3);
		levelFilter.add(36);
	}

	@Override
	public void requestPayment(String province, int wen, String token,
			String channel, final String mId, int platform,
			final OrderListener listener) {
		HttpRequestManager httpRequest = (HttpRequestManager) AppClient.getInstance().getParser(
				"httpRequest");
		String url = ApiUrls.PayUrls.getOrderUrl;
		HashMap<String, String> params = RequestUtils.commonParamMap();
		params.put("token", token);
		params.put("pay_type", channel);
		params.put("goods_id", mId);
		// When the listener is not null it gets exactly one of onOrderFail() or onOrderCreated().
		// Failures use -3 for an empty reply and -1 for a missing data object, order type or
		// payment info.
		httpRequest.get(url, params, new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				if (listener != null) {
					if (response == null) {
						listener.onOrderFail(-3, "");
					} else {
						OrderResultModel orderResult = new OrderResultModel();
						orderResult.decode(response);
						int code = orderResult.getCode();
						String msg = orderResult.getMsg();
						// A non-zero server code is passed on with its message before the data
						// object is looked at.
						if (code != 0) {
							listener.onOrderFail(code, msg);
						} else {
							JSONObject data = response.getJSONObject("data");
							if (data == null) {
								listener.onOrderFail(-1, "");
							} else {
								// For "wechat" the pre_info must be present, and for "alipay" the
								// order info must be present. Any other non-empty type goes on
								// without either check.
								String orderType = orderResult.getOrderType();
								if (!SignUtils.isEmpty(orderType)) {
									if (orderType.equals("wechat")) {
										if (orderResult.getPreInfo() == null) {
											listener.onOrderFail(-1, "");
											return;
										}
									} else {
										if (orderType.equals("alipay")) {
											if (orderResult.getOrderInfo() == null) {
												listener.onOrderFail(-1, "");
												return;
											}
										}
									}
									// This runs only after the checks above, so for "wechat"
									// getPreInfo() is non-null here. Example: type "wechat" with
									// pre_info {order_id:"A1"} stores "A1", while type "alipay"
									// stores getAlipayOrderId() instead.
									if (orderResult.getOrderType().equals(
											"wechat")) {
										orderId = orderResult.getPreInfo()
												.getString("order_id");
									} else {
										orderId = orderResult.getAlipayOrderId();
									}
									listener.onOrderCreated(
											orderResult.getOrderType(),
											orderResult.getPreInfo(),
											orderResult.getOrderInfo());
								} else {
									listener.onOrderFail(-1, "");
								}
							}
						}
					}
				}
			}

			// String replies are not used by this call; only the JSON overload reports back.
			@Override
			public void onSuccess(String response) {
			}

			@Override
			public void onError(int code) {
				if (listener != null) {
					listener.onOrderFail(code, "");
				}
			}
		});
	}

	@Override
	public void submitOrder(final String province, final int wen) {
		HttpRequestManager httpRequest = (HttpRequestManager) AppClient.getInstance().getParser(
				"httpRequest");
		String url = ApiUrls.PayUrls.getGoodsListUrl;
		HashMap<String, String> params = new HashMap<String, String>();
		// An empty province is left out of the query rather than sent blank.
		if (!TextUtils.isEmpty(province)) {
			params.put("province_id", province);
		}
		params.put("wenli", String.valueOf(wen));
		params.put("target_platform", String.valueOf(3));
		httpRequest.get(url, params, new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				if (response == null) {
					AppClient.getInstance().getDataManager()
							.onGoodsListLoaded(false, -3, "");
				} else {
					int code = response.getIntValue("code");
					if (code != 0) {
						String msg = response.getString("msg");
						AppClient.getInstance().getDataManager()
								.onGoodsListLoaded(false, code, msg);
					} else {
						// Cleared only after a code-0 reply, so a failed load keeps the previous
						// list. A code-0 reply without data still empties it before failing.
						goodIds.clear();
						JSONObject data = response.getJSONObject("data");
						if (data == null) {
							AppClient.getInstance().getDataManager()
									.onGoodsListLoaded(false, -3, "");
						} else {
							JSONArray jArray = data.getJSONArray("goods_list");
							VipCardModel _vipCard;
							for (int i = 0; i < jArray.size(); i++) {
								JSONObject j = jArray.getJSONObject(i);
								_vipCard = new VipCardModel();
								_vipCard.decode(j);
								// A good id seen twice keeps the later model in the map but
								// appears twice in goodIds.
								vipCards.put(_vipCard.getmGoodId(), _vipCard);
								goodIds.add(_vipCard.getmGoodId());
							}
							AppClient.getInstance().getDataManager()
									.onGoodsListLoaded(true, 0, "");
						}
					}
				}
			}

			@Override
			public void onSuccess(String response) {
			}

			@Override
			public void onError(int code) {
				AppClient.getInstance().getDataManager()
						.onGoodsListLoaded(false, code, "");
			}
		});
	}

	@Override
	public void removeCard(final String channel) {
		// Needs an order from requestPayment() or requestPaymentByCard(). Without one it fails at
		// once with code -1 and sends no request.
		if (TextUtils.isEmpty(orderId)) {
			AppClient.getInstance().getDataManager()
					.onPayStatusLoaded(false, -1, "获取开通结果失败");
		} else {
			HttpRequestManager httpRequest = (HttpRequestManager) AppClient.getInstance()
					.getParser("httpRequest");
			String url = ApiUrls.PayUrls.queryOrderPayStatusUrl;
			HashMap<String, String> params = RequestUtils.commonParamMap();
			params.put("token", AppClient.getInstance().getAccountManager()
					.getToken());
			params.put("order_id", orderId);
			params.put("order_type", channel);
			httpRequest.get(url, params, new ResponseCallback() {
				@Override
				public void onSuccess(JSONObject response) {
					if (response == null) {
						AppClient.getInstance().getDataManager()
								.onPayStatusLoaded(false, -3, "");
					} else {
						// Stored for getPayResult() before any check, so even a failed reply
						// replaces the previous result.
						payResult = new PayResultModel();
						payResult.decode(response);
						JSONObject data = response.getJSONObject("data");
						// A reply without data fails with whatever code it carries, 0 included.
						// The code check below therefore only sees replies that have data.
						if (data == null) {
							AppClient.getInstance().getDataManager()
									.onPayStatusLoaded(false, payResult.getCode(), payResult.getMsg());
							return;
						}
						if (payResult.getCode() == 0) {
							// On success the second argument is the pay status from data, not the
							// reply code.
							AppClient.getInstance().getDataManager()
									.onPayStatusLoaded(true, payResult.getPayStatus(), "");
						} else {
							AppClient.getInstance().getDataManager()
									.onPayStatusLoaded(false, payResult.getCode(), payResult.getMsg());
						}
					}
				}

				@Override
				public void onSuccess(String response) {
				}

				@Override
				public void onError(int code) {
					AppClient.getInstance().getDataManager()
							.onPayStatusLoaded(false, code, "");
				}
			});
		}
	}

	@Override
	public void activateCard(String cardNum, String cardPwd,
			boolean isOffline, final ActionCallback callback) {
		AccountManager mAccountManager = AppClient.getInstance()
				.getAccountManager();
		IRequest httpRequest = (IRequest) AppClient.getInstance().getParser(
				"httpRequest");
		String url = ApiUrls.PayUrls.bindCardUrl;
		String token = mAccountManager.getToken();
		Map<String, String> params = RequestUtils.commonParamMap();
		params.put("token", token);
		params.put("card_no", cardNum);
		params.put("card_pwd", cardPwd);
		params.put("province_id", mAccountManager.getProvinceId());
		// The card number and password go as a JSON body through postJson, unlike the GET calls
		// elsewhere in this class.
		httpRequest.postJson(url, params, false, new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				if (callback != null) {
					if (response == null) {
						callback.onFailure();
					} else {
						// Any non-null reply counts as success here, whatever its code. The status
						// reload starts first, then the activation result is decoded and stored,
						// and then the data manager and the callback are told.
						refresh();
						activationResult = new ActivationResultModel();
						activationResult.decode(response);
						AppClient.getInstance().getDataManager().onCardActivated();
						callback.onSuccess();
					}
				}
			}

			@Override
			public void onSuccess(String response) {
			}

			@Override
			public void onError(int code) {
			    callback.onFailure();
			}
		});
	}

	@Override
	public void refresh() {
		String token = AppClient.getInstance().getAccountManager().getToken();
		if (TextUtils.isEmpty(token)) {
			// Without a login there is no card to load: the waiting listeners hear a failed load.
			AppClient.getInstance().getDataManager().onVipStatusLoaded(false, -3, "");
			return;
		}
		HttpRequestManager httpRequest = (HttpRequestManager) AppClient.getInstance().getParser(
				"httpRequest");
		String url = ApiUrls.PayUrls.userVipStatusUrl;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		httpRequest.get(url, params, false, new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				if (response == null) {
					AppClient.getInstance().getDataManager()
							.onVipStatusLoaded(false, -3, "");
				} else {
					// Decodes into the cached card rather than a fresh model, loading it from file
					// first if needed, and saves it only on success.
					cardInfo = getCardInfo();
					cardInfo.decode(response);
					int code = cardInfo.getCode();
					String message = cardInfo.getMsg();
					// Code 11121 is handled like 0: the card is saved and the load is reported as
					// successful with that code.
					if (code != 0 && code != 11121) {
						AppClient.getInstance().getDataManager()
								.onVipStatusLoaded(false, code, message);
					} else {
						cardInfo.save();
						AppClient.getInstance().getDataManager()
								.onVipStatusLoaded(true, code, message);
					}
				}
			}

			@Override
			public void onSuccess(String response) {
			}

			@Override
			public void onError(int code) {
				AppClient.getInstance().getDataManager()
						.onVipStatusLoaded(false, code, "");
			}
		});
	}

	@Override
	public void requestPaymentByAccount(String province, int wen, String token,
			final UpdateCardListener listener) {
		HttpRequestManager httpRequest = (HttpRequestManager) AppClient.getInstance().getParser(
				"httpRequest");
		String url = ApiUrls.PayUrls.updatePackageInfoUrl;
		HashMap<String, String> params = RequestUtils.commonParamMap();
		params.put("province_id", province);
		params.put("wenli", String.valueOf(wen));
		params.put("token", token);
		httpRequest.get(url, params, new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				// A null reply is reported as code -1 with an empty message. The listener takes
				// the message first and then the code.
				if (response == null) {
					listener.onUpdateFail("", -1);
				} else {
					UpdateCardResult result = new UpdateCardResult();
					result.decode(response);
					if (result.getCode() == 0) {
						listener.onUpdateSuccess(result);
					} else {
						listener.onUpdateFail(result.getMsg(), result.getCode());
					}
				}
			}

			@Override
			public void onSuccess(String response) {
			}

			@Override
			public void onError(int code) {
				listener.onUpdateFail("", code);
			}
		});
	}

	@Override
	public void requestPaymentByCard(String province, int wen, String token,
			String order, final JsonResultListener listener) {
		final HttpRequestManager httpRequest = (HttpRequestManager) AppClient.getInstance()
				.getParser("httpRequest");
		String url = ApiUrls.PayUrls.getUpdateOrderUrl;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("province_id", province);
		params.put("wenli", String.valueOf(wen));
		params.put("token", token);
		params.put("pay_type", order);
		httpRequest.get(url, params, new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				if (listener != null) {
					if (response == null) {
						listener.onStatusError("", -3);
					} else {
						int code = response.getIntValue("code");
						String msg = response.getString("msg");
						JSONObject data = response.getJSONObject("data");
						// Data and pre_info are checked before the code. A failing reply that
						// lacks them reports -1 with no message instead of its own code and
						// message.
						if (data == null) {
							listener.onStatusError("", -1);
						} else {
							JSONObject preInfo = data.getJSONObject("pre_info");
							if (preInfo == null) {
								listener.onStatusError("", -1);
							} else {
								preInfo = data.getJSONObject("pre_info");
								if (code == 0) {
									// Replaces the order id that removeCard() will query.
									orderId = preInfo.getString("order_id");
									listener.onDataDecoded(preInfo);
								} else {
									listener.onStatusError(msg, code);
								}
							}
						}
					}
				}
			}

			@Override
			public void onSuccess(String response) {
			}

			@Override
			public void onError(int code) {
				listener.onStatusError("", code);
			}
		});
	}

	@Override
	public void requestPaymentWithCallback(String token, String code,
			final PromoCodeListener listener) {
		HttpRequestManager httpRequest = (HttpRequestManager) AppClient.getInstance().getParser(
				"httpRequest");
		String url = ApiUrls.PayUrls.bindCouponUrl;
		HashMap<String, String> params = RequestUtils.commonParamMap();
		params.put("token", token);
		params.put("coupon_code", code);
		httpRequest.get(url, params, false, new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				// The same PromoCodeInfoResult object is reused by queryPayResult(), so each reply
				// overwrites the object an earlier listener received.
				if (promoCodeInfo == null) {
					promoCodeInfo = new PromoCodeInfoResult();
				}
				promoCodeInfo.decode(response);
				int status = promoCodeInfo.getCode();
				if (status == 0) {
					if (listener != null) {
						listener.onPromoCodeLoaded(promoCodeInfo);
					}
				} else {
					if (listener != null) {
						listener.onPromoCodeFail(status, promoCodeInfo.getMsg());
					}
				}
			}

			@Override
			public void onSuccess(String response) {
			}

			@Override
			public void onError(int code) {
				if (listener != null) {
					listener.onPromoCodeFail(code, "");
				}
			}
		});
	}

	@Override
	public void queryPayResult(String token, final PromoCodeCallback callback) {
		HttpRequestManager httpRequest = (HttpRequestManager) AppClient.getInstance().getParser(
				"httpRequest");
		String url = ApiUrls.PayUrls.bindedCouponInfoUrl;
		HashMap<String, String> params = RequestUtils.commonParamMap();
		params.put("token", token);
		httpRequest.get(url, params, false, new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				// Shares promoCodeInfo with requestPaymentWithCallback(); the last reply of either
				// call wins.
				if (promoCodeInfo == null) {
					promoCodeInfo = new PromoCodeInfoResult();
				}
				promoCodeInfo.decode(response);
				int status = promoCodeInfo.getCode();
				if (status == 0) {
					if (callback != null) {
						callback.onPromoCodeSuccess(promoCodeInfo);
					}
				} else {
					if (callback != null) {
						callback.onPromoCodeError(status,
								promoCodeInfo.getMsg());
					}
				}
			}

			@Override
			public void onSuccess(String response) {
			}

			@Override
			public void onError(int code) {
				if (callback != null) {
					callback.onPromoCodeError(code, "");
				}
			}
		});
	}

	@Override
	public ActivationResultModel getActivationResult() {
		return activationResult;
	}

	@Override
	public CardInfoModel getCardInfo() {
		// Loads lazily. The first call reads the serialized card from cardinfo.dat in the data
		// directory, and a null read gives an empty card, so this never returns null.
		if (cardInfo == null) {
			cardInfo = (CardInfoModel) FileUtils.readObjectFromFile(AppStorage
					.getDataDir() + "cardinfo" + ".dat");
			if (cardInfo == null) {
				cardInfo = new CardInfoModel();
			}
		}
		return cardInfo;
	}

	@Override
	public PayResultModel getPayResult() {
		return payResult;
	}

	@Override
	public boolean isVip() {
		// A logged-out user is never a vip; when logged in, the card's bind flag decides.
		return AppClient.getInstance().getAccountInfoManager().isLoggedIn() ? getCardInfo()
				.isBindCard() : false;
	}

	@Override
	public boolean isPaying() {
		// Logged out counts as paying (true), which keeps hasCardType() and the level-based checks
		// false until login.
		return AppClient.getInstance().getAccountInfoManager().isLoggedIn() ? getCardInfo()
				.isCardOutOfDate() : true;
	}

	@Override
	public boolean hasCardType(int vipType) {
		// All three conditions must hold. Example: a logged-in, bound, current card at level 3
		// asked for type 14 gives false because 14 is in levelFilter, while the same card asked
		// for type 5 gives true.
		return isVip()
				&& !isPaying()
				&& isVipLevelAtLeast(getCardInfo().getCardLevelInt(),
						vipType);
	}

	@Override
	public boolean isVipLevelAtLeast(int vipLevel, int vipType) {
		boolean result = false;
		// Levels 1, 2 and 1000 cover every type, level 3 covers every type outside levelFilter,
		// and any other level, 0 included, covers none.
		if (vipLevel == 1
				|| vipLevel == 2
				|| vipLevel == 3
				|| vipLevel == 1000) {
			if (vipLevel == 1
					|| vipLevel == 2
					|| vipLevel == 1000) {
				result = true;
			} else {
				// level 3 covers every type except the filtered ones
				if (levelFilter == null) {
					initLevelFilter();
				}
				// Example: level 3 with type 36 gives false, and level 3 with type 4 gives true.
				result = levelFilter.contains(vipType) ? false : true;
			}
		}
		return result;
	}

	@Override
	public void setVipState(boolean isValid, int price) {
		// Changes and saves the cached card. Example: (true, 2) stores card number "2", level
		// "vip2" and level number 2. (true, 3) stores "vip1" and 3. (true, 7) stores an empty
		// level and 0, which no level check accepts. false clears the number and the level.
		CardInfoModel cardInfo = getCardInfo();
		if (isValid) {
			cardInfo.setIsValid(true);
			cardInfo.setCardNo(String.valueOf(price));
			if (price != 1
					&& price != 2) {
				if (price == 3) {
					cardInfo.setCardLevel("vip1");
					cardInfo.setCardLevelInt(price);
				} else {
					cardInfo.setCardLevel("");
					cardInfo.setCardLevelInt(0);
				}
			} else {
				cardInfo.setCardLevel("vip2");
				cardInfo.setCardLevelInt(price);
			}
		} else {
			cardInfo.setIsValid(false);
			cardInfo.setCardNo("");
			cardInfo.setCardLevel("");
			cardInfo.setCardLevelInt(0);
		}
		cardInfo.save();
	}

	@Override
	public boolean isPayEnabled() {
		// True when the current card is at level 3, at level 1 or 2, or at level 1000. Each of
		// those checks also requires a vip who is not paying.
		return isAutoRenew() || isActivated() || isTrialAvailable();
	}

	@Override
	public boolean isEnabled() {
		return isPayEnabled();
	}

	@Override
	public boolean isPaid(int vipType) {
		// This method and the same-shaped checks below all answer through hasCardType().
		return hasCardType(vipType);
	}

	@Override
	public boolean hasPermission(int vipType) {
		return hasCardType(vipType);
	}

	@Override
	public boolean hasFeature(int vipType) {
		return hasCardType(vipType);
	}

	@Override
	public boolean hasPrivilege(int vipType) {
		return hasCardType(vipType);
	}

	@Override
	public boolean hasPurchased(int vipType) {
		return hasCardType(vipType);
	}

	@Override
	public boolean isItemPaid(int vipType) {
		return hasCardType(vipType);
	}

	@Override
	public boolean hasVipFunction(int vipType) {
		return hasCardType(vipType);
	}

	@Override
	public boolean hasPaidFunction(int vipType) {
		return hasCardType(vipType);
	}

	@Override
	public boolean isFeatureEnabled(int vipType) {
		return hasCardType(vipType);
	}

	@Override
	public boolean isModuleOpen(int vipType) {
		return hasCardType(vipType);
	}

	@Override
	public boolean isEnabled(int vipType) {
		return hasCardType(vipType);
	}

	@Override
	public boolean isProvinceOpen(String province) {
		// Both province checks reduce to isCardValid().
		return isCardValid(province);
	}

	@Override
	public boolean isProvinceEnabled(String province) {
		return isCardValid(province);
	}

	@Override
	public String getPaidProvinceId() {
		// Returns getOrderId(), which reads the card's province filter, not the order id stored by
		// the order requests.
		return getOrderId();
	}

	@Override
	public boolean canUpgrade() {
		return isAutoRenew();
	}

	@Override
	public boolean isTrialAvailable() {
		// The level-name null check comes first, so a card with no level name fails even when its
		// level number matches.
		return isVip() && !isPaying()
				&& getCardInfo().getCardLevel() != null
				&& (getCardInfo().getCardLevelInt() == 1000);
	}

	@Override
	public boolean isActivated() {
		return isVip()
				&& !isPaying()
				&& getCardInfo().getCardLevel() != null
				&& (getCardInfo().getCardLevelInt() == 1 || getCardInfo()
						.getCardLevelInt() == 2);
	}

	@Override
	public boolean isAutoRenew() {
		return isVip()
				&& !isPaying()
				&& getCardInfo().getCardLevel() != null
				&& getCardInfo().getCardLevelInt() == 3;
	}

	@Override
	public VipCardModel getVipCardByCode(String mGoodId) {
		return vipCards.get(mGoodId);
	}

	@Override
	public VipCardModel getVipCardById(int id) {
		// Out-of-range ids, negative ones included, give null instead of throwing.
		if (id >= 0 && id < goodIds.size()) {
			return vipCards.get(goodIds.get(id));
		}
		return null;
	}

	@Override
	public List<String> getPayChannels() {
		return goodIds;
	}

	@Override
	public int getVipDays(int level) {
		// Returns the list position of the first good with the given level. It returns 0 when none
		// matches or the list is empty.
		for (String s : goodIds) {
			if (vipCards.get(s).getmLevel() == level) {
				return goodIds.indexOf(s);
			}
		}
		return 0;
	}

	// Returns the province only when exactly one bit of the province filter is set
	@Override
	public String getOrderId() {
		// The province filter is a bit mask: bit i set means province number i + 1.
		long provinceId = getCardInfo().getProvinceFilter();
		int count = 0;
		String result = "";
		// Only the low 34 bits are scanned. result keeps the province of the last set bit, and
		// count keeps how many bits are set.
		for (int i = 0; i < 34; i++) {
			long bit = (provinceId >> i) & 1;
			if (bit == 1) {
				result = LocationManager.getInstance().getProvinceCode(i + 1);
			}
			count += bit;
		}
		// Example: filter 4 (binary 100) sets only bit 2, so count is 1 and the code of province 3
		// is returned. Filter 5 sets two bits and 0 sets none, and both give an empty string.
		if (count != 1) {
			return "";
		}
		return result;
	}

	public boolean isProvinceUnlimited() {
		// A filter with no bits set means the card has no province limit.
		return getCardInfo().getProvinceFilter() == 0L;
	}

	@Override
	public boolean isCardValid(String province) {
		if (isProvinceUnlimited()) {
			return true;
		} else {
			int _provinceIndex = LocationManager.getInstance()
					.getProvinceIndex(province);
			// Example: with filter 6 (binary 110) and a province at index 2, shifting by 1 leaves
			// 11 and its low bit is 1, so the card is valid. A province at index 1 reads bit 0,
			// which is clear.
			if (((getCardInfo().getProvinceFilter() >> (_provinceIndex - 1)) & 1) == 1L) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void release() {
		// cardInfo is only dropped, not saved, so the next getCardInfo() reads the file again.
		// promoCodeInfo is released before it is dropped.
		if (cardInfo != null) {
			cardInfo = null;
		}
		if (promoCodeInfo != null) {
			promoCodeInfo.release();
			promoCodeInfo = null;
		}
	}
}
