/*
 * Fetches the signed-in Facebook user's profile and pages through their Facebook friends, matching
 * each friend to an SDK account id. Callers reach both through invoke(), which also answers
 * whether the current Facebook token holds a given permission. acquireThirdPartyInfo takes the
 * open id and token from the Facebook SDK, or else from the stored third-party record of the
 * current user, then queries the Graph "/v2.8/me" endpoint on the SDK's HTTP thread. queryFriends
 * chains Graph paging requests: each page's Facebook ids are sent to the SDK server, and the
 * callback gets one result per page before the next page is requested.
 */
package com.galnotra.sdk.base.strategy.login.facebook;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.ServerProtocol;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.database.AccountSQLiteHelper;
import com.galnotra.sdk.base.manager.BaseManager;
import com.galnotra.sdk.base.model.ThirdPartyInfo;
import com.galnotra.sdk.base.model.ThirdPartyUserInfo;
import com.galnotra.sdk.base.network.HttpsEngine;
import com.galnotra.sdk.base.network.JsonResponse;
import com.galnotra.sdk.base.service.SDKRemoteCallback;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state between calls beyond mResult, so onCreate and onDestroy have nothing to set up or
 * release.
 */
public class FacebookLoginManager extends BaseManager {

	private static final String TAG = "FacebookLoginManager";

	/**
	 * Server path that maps a comma-separated list of Facebook ids to SDK account ids.
	 */
	private static final String FILE_REQUEST_GET_IDS_BY_FBIDS = "/v2/api/sdk/relation/get_ids_by_fbids";

	private Result mResult;

	@Override
	public void onCreate() {}

	@Override
	public void onDestroy() {}

	/**
	 * Dispatches by method name, and params[0] must already be of the type that branch casts to.
	 * Only the permission check returns a value (a boxed Boolean); other names, known or unknown,
	 * return null.
	 */
	@Override
	public Object invoke(String method, Object... params) {
		if ("acquireThirdPartyInfo".equals(method)) {
			acquireThirdPartyInfo((SDKRemoteCallback) params[0]);
		} else if ("isFacebookContainsPermission".equals(method)) {
			return isFacebookContainsPermission((String) params[0]);
		} else if ("queryFriends".equals(method)) {
			queryFriends((SDKRemoteCallback) params[0]);
		}
		return null;
	}

	/**
	 * Reports through callback with a Bundle holding a ThirdPartyUserInfo under
	 * "ThirdPartyUserInfo", even when the request fails. The profile is filled only from fields
	 * the Graph response actually contains.
	 */
	private void acquireThirdPartyInfo(final SDKRemoteCallback callback) {
		String openId = null;
		String accessToken = null;
		// 尝试从Facebook获取
		try {
			AccessToken token = AccessToken.getCurrentAccessToken();
			if (token != null) {
				openId = token.getUserId();
				accessToken = token.getToken();
			}
		} catch (Exception e) {
			LLog.d(TAG, "acquireThirdPartyInfo fail", e);
		}
		// The stored record is used only when the live token lacks either the user id or the token
		// string, and it replaces both values together.
		if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(accessToken)) {
			// 尝试数据库
			UserManager manager = UserManager.getInstance();
			Context context = SDKConfig.INSTANCE.getContext();
			AccountSQLiteHelper databaseHelper = AccountSQLiteHelper.getInstance(context);
			ThirdPartyInfo thirdPartyInfo = databaseHelper.queryThirdPartyInfo(manager.getCurrentUser(), LoginType.TYPE_FACEBOOK_LOGIN);
			if (thirdPartyInfo != null) {
				openId = thirdPartyInfo.getOpenID();
				accessToken = thirdPartyInfo.getAccessToken();
			}
		}

		// With no usable credentials, no request is made and the callback gets code 40 with no
		// data.
		if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(accessToken)) {
			if (callback != null) {
				callback.onCallback(false, 40, null);
			}
			return;
		}

		final ThirdPartyUserInfo info = new ThirdPartyUserInfo();
		info.setOpenId(openId);
		info.setAccessToken(accessToken);
		final Map<String, String> params = new HashMap<>();
		// Graph fields requested; the access token travels as a query parameter rather than a
		// header.
		params.put("fields", "name,picture,email,gender");
		params.put("access_token", accessToken);
		SDKRuntime.getInstance().getThreadManager().getHttpThreadHandler().post(new Runnable() {
			@Override
			public void run() {
				// The request is issued from the SDK's HTTP thread, so callback runs off the
				// caller's thread.
				SDKRuntime.getInstance().getHttpsEngine().getHttpsRequestAsync(ServerProtocol.getGraphUrlBase(), 443, "/v2.8/me",
						params, null, new HttpsEngine.HttpRequestListener() {
							@Override
							public void onSuccess(int requestID, String body, Bundle extData) {
								int errCode = 0;
								try {
									JSONObject json = new JSONObject(body);
									// A body carrying an "error" object counts as failure with
									// code 40, but the Bundle still carries the open id and token.
									if (json.has("error")) {
										// 有错误
										errCode = 40;
									} else {
										if (json.has("name")) {
											info.setName(json.optString("name"));
										}
										if (json.has("gender")) {
											String gender = json.optString("gender");
											// Gender matching ignores case: "Female" becomes 1,
											// "MALE" becomes 2, and any other value leaves gender
											// unset.
											if ("female".equalsIgnoreCase(gender)) {
												info.setGender(1);
											} else if ("male".equalsIgnoreCase(gender)) {
												info.setGender(2);
											}
										}
										if (json.has("email")) {
											info.setEmail(json.optString("email"));
										}
										// The avatar sits two levels deep, e.g.
										// {"picture":{"data":{"url":"..."}}}; a missing level just
										// leaves the URL unset.
										if (json.has("picture")) {
											JSONObject picJson = json.optJSONObject("picture");
											if (picJson != null && picJson.has("data")) {
												JSONObject dataJson = picJson.optJSONObject("data");
												if (dataJson != null && dataJson.has("url")) {
													info.setAvatarUrl(dataJson.optString("url"));
												}
											}
										}
									}
								} catch (JSONException e) {
									// A body that is not valid JSON is reported the same way as a
									// Graph error, with code 40.
									errCode = 40;
									e.printStackTrace();
								}
								Bundle data = new Bundle();
								data.putSerializable("ThirdPartyUserInfo", info);
								if (callback != null) {
									callback.onCallback((errCode == 0), errCode, data);
								}
							}

							@Override
							public void onFail(int requestID, Exception ex, Bundle extData) {
								Bundle data = new Bundle();
								data.putSerializable("ThirdPartyUserInfo", info);
								if (callback != null) {
									callback.onCallback(false, -2, data);
								}
							}
						}, 3);
			}
		});
	}

	/***********
	 * 是否有某权限
	 * 
	 * @param permission
	 *            权限
	 * @return 是 or 否
	 */
	private boolean isFacebookContainsPermission(String permission) {
		// Returns false, rather than throwing, for a null name, no current token or no permission
		// set.
		if (permission == null) {
			return false;
		}
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token == null) {
			return false;
		}
		Set<String> permissions = token.getPermissions();
		if (permissions == null) {
			return false;
		}
		return permissions.contains(permission);
	}

	/**
	 * Both methods are synchronized, so copy() never sees one field updated without the other from
	 * a concurrent setValues().
	 */
	private static final class Result {
		private boolean bSuccess = false;
		private int errCode = -1;

		private synchronized void setValues(boolean bSuccess, int errCode) {
			this.bSuccess = bSuccess;
			this.errCode = errCode;
		}

		private synchronized Result copy() {
			Result copy = new Result();
			copy.errCode = this.errCode;
			copy.bSuccess = this.bSuccess;
			return copy;
		}
	}

	/**
	 * Starts paging at index 0; if there is no current token, the request may be null, which the
	 * overload below reports as an empty success.
	 */
	void queryFriends(final SDKRemoteCallback callback) {
		GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), null);
		queryFriends(request, 0, callback);
	}

	/**
	 * Handles one page and recurses for the next, so pageIndex counts up from 0 per page. Every
	 * exit calls onResult with "pageIndex" and "hasNext", and any failure sets hasNext false,
	 * which ends the chain.
	 */
	private void queryFriends(final GraphRequest request, final int pageIndex, final SDKRemoteCallback callback) {
		if (request == null) {
			if (callback != null) {
				Bundle data = new Bundle();
				data.putInt("pageIndex", pageIndex);
				data.putBoolean("hasNext", false);
				try {
					// Exceptions from callback are caught here and at every other onResult call,
					// so a faulty listener cannot interrupt paging.
					callback.onResult(true, 0, data);
				} catch (Exception e) {
					e.printStackTrace();// catch Exception, 不能影响下面流程
				}
			}
			return;
		}
		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,name,email,gender");
		// Each page asks for up to 25 friends with these fields.
		parameters.putInt("limit", 25);
		request.setParameters(parameters);
		request.setCallback(new GraphRequest.Callback() {

			@Override
			public void onCompleted(GraphResponse response) {
				if (response == null) {
					// 失败
					if (callback != null) {
						Bundle data = new Bundle();
						data.putInt("pageIndex", pageIndex);
						data.putBoolean("hasNext", false);
						try {
							callback.onResult(false, -1, data);
						} catch (Exception e) {
							e.printStackTrace();// catch Exception, 不能影响下面流程
						}
					}
					return;
				}
				FacebookRequestError error = response.getError();
				if (error != null) {
					// 失败
					if (callback != null) {
						Bundle data = new Bundle();
						data.putInt("pageIndex", pageIndex);
						data.putBoolean("hasNext", false);
						data.putString("errMsg", error.getErrorMessage());
						try {
							callback.onResult(false, -1, data);
						} catch (Exception e) {
							e.printStackTrace();// catch Exception, 不能影响下面流程
						}
					}
					return;
				}
				// The Graph SDK exposes a next-page request only when more results exist, so this
				// doubles as the stop condition.
				boolean hasNext = (response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT) != null);
				JSONObject json = response.getJSONObject();
				if (json != null && json.has("data")) {
					final JSONArray dataArray = json.optJSONArray("data");
					// An empty page still counts as success and paging continues, so callers may
					// get pages with no "userInfoList".
					if (dataArray != null && dataArray.length() <= 0) {
						// 正常逻辑，没有数据
						if (callback != null) {
							Bundle data = new Bundle();
							data.putInt("pageIndex", pageIndex);
							data.putBoolean("hasNext", hasNext);
							try {
								callback.onResult(true, 0, data);// 没有数据，也算成功
							} catch (Exception e) {
								e.printStackTrace();// catch Exception, 不能影响下面流程
							}
						}
						if (hasNext) {
							queryFriends(response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT), pageIndex + 1, callback);
						}
						return;
					}

					// 查询Facebook好友对应的账号ID
					StringBuilder fb_ids = new StringBuilder();
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject dataJson = dataArray.optJSONObject(i);
						if (dataJson != null && dataJson.has("id")) {
							fb_ids.append(dataJson.optString("id"));
							if (i < dataArray.length() - 1) {
								fb_ids.append(',');
							}
						}
					}
					final Map<String, String> postParams = new HashMap<>();
					postParams.put("fb_ids", fb_ids.toString());
					// Copied into a final local so the anonymous listener below can read it.
					final boolean finalHasNext = hasNext;
					SDKRuntime.getInstance().getThreadManager().getHttpThreadHandler().post(new Runnable() {
						@Override
						public void run() {
							SDKRuntime.getInstance().getHttpsEngine().postHttpsRequestAsync(FILE_REQUEST_GET_IDS_BY_FBIDS, postParams,
									new HttpsEngine.HttpRequestListener() {
										@Override
										public void onSuccess(int requestID, String body, Bundle extData) {
											JsonResponse jsonResponse = JsonResponse.parseData(FILE_REQUEST_GET_IDS_BY_FBIDS, body);
											// Only friends whose Facebook id is a key in the
											// server's data object are returned; friends with no
											// SDK account are dropped.
											if (jsonResponse != null && jsonResponse.isSuccess()) {
												ArrayList<ThirdPartyUserInfo> userInfoList = new ArrayList<>();
												JSONObject json = jsonResponse.getData();
												if (json != null) {
													for (int i = 0; i < dataArray.length(); i++) {
														JSONObject dataJson = dataArray.optJSONObject(i);
														if (dataJson != null && dataJson.has("id")) {
															String id = dataJson.optString("id");
															if (json.has(id)) {
																ThirdPartyUserInfo userInfo = new ThirdPartyUserInfo();
																// The open id becomes the mapped SDK account id, not
																// the Facebook id: a data object of {"22":5001}
																// gives friend 22 the open id "5001".
																userInfo.setOpenId(String.valueOf(json.optLong(id)));
																userInfo.setName(dataJson.optString("name"));
																// The avatar URL is built from the Facebook id
																// instead of being read from the Graph response.
																String url_str = String.format(Locale.US, "https://graph.facebook.com/%s/picture", id);
																userInfo.setAvatarUrl(url_str);
																userInfo.setEmail(dataJson.optString("email"));
																String gender = dataJson.optString("gender");
																// Unlike the profile lookup, matching here is
																// case-sensitive, and anything other than exact
																// "male" or "female" is stored as 0.
																if ("male".equals(gender)) {
																	userInfo.setGender(2);
																} else if ("female".equals(gender)) {
																	userInfo.setGender(1);
																} else {
																	userInfo.setGender(0);
																}
																userInfoList.add(userInfo);
															}
														}
													}

												}
												if (callback != null) {
													Bundle data = new Bundle();
													data.putInt("pageIndex", pageIndex);
													data.putBoolean("hasNext", finalHasNext);
													data.putSerializable("userInfoList", userInfoList);
													try {
														callback.onResult(true, 0, data);
													} catch (Exception e) {
														e.printStackTrace();// catch
																			// Exception,
																			// 不能影响下面流程
													}
												}

												// The next page is requested only after this page's
												// result has been delivered, so pages reach callback
												// in order.
												if (finalHasNext) {
													queryFriends(response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT), pageIndex + 1, callback);
												}
											} else if (callback != null) {
												Bundle data = new Bundle();
												data.putInt("pageIndex", pageIndex);
												data.putBoolean("hasNext", false);
												// When the body cannot be parsed, the raw body
												// itself becomes errMsg and the code is -1;
												// otherwise the server's message and code are passed
												// on.
												data.putString("errMsg", jsonResponse == null ? body : jsonResponse.getErrMsg());
												try {
													callback.onResult(false, jsonResponse == null ? -1 : jsonResponse.getErrCode(), data);
												} catch (Exception e) {
													e.printStackTrace();// catch
																		// Exception,
																		// 不能影响下面流程
												}
											}
										}

										@Override
										public void onFail(int requestID, Exception ex, Bundle extData) {
											if (callback != null) {
												Bundle data = new Bundle();
												data.putInt("pageIndex", pageIndex);
												data.putBoolean("hasNext", false);
												if (ex != null) {
													data.putString("errMsg", ex.getLocalizedMessage());
												}
												try {
													// Transport failure uses code -2 and stops paging.
													callback.onResult(false, -2, data);
												} catch (Exception e) {
													e.printStackTrace();// catch
																		// Exception,
																		// 不能影响下面流程
												}
											}
										}
									});
						}
					});
				} else {
					// 正常逻辑，没有数据
					if (callback != null) {
						Bundle data = new Bundle();
						data.putInt("pageIndex", pageIndex);
						data.putBoolean("hasNext", hasNext);
						try {
							callback.onResult(true, 0, data);// 没有数据，也算成功
						} catch (Exception e) {
							e.printStackTrace();// catch Exception, 不能影响下面流程
						}
					}
				}
			}
		});
		// Runs asynchronously; onCompleted above fires once the Graph response arrives.
		request.executeAsync();
	}
}
