/*
 * Turns JSON response text from a server into Android Bundles, with one public static method for
 * each kind of response. Each method parses the text and runs a status check that copies "state"
 * and "message" into a new Bundle and decides success. Only on success does it copy selected
 * fields, either flat into the Bundle or as lists of HashMaps stored under a list key. The string
 * constants serve both as the JSON keys read and as the Bundle and map keys written, so callers
 * read results with the same constants. The methods share no state, and malformed JSON or a field
 * of the wrong JSON type raises JSONException to the caller.
 */
package com.obbero.http;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and key constants and keeps nothing between calls; every call builds
 * its own JSONObject and Bundle.
 */
public class ParserUtil {
	/**
	 * Key of the status code in every response. Both status checks copy it into the Bundle as an
	 * int whenever it is present, success or not, so callers can tell failure codes apart by
	 * value.
	 */
	public static final String STATE = "state";
	/**
	 * Key of the payload. Depending on the method, the payload is read as an array of objects, as
	 * a single object, or as plain text. A value of the other JSON type makes getJSONArray or
	 * getJSONObject throw JSONException.
	 */
	public static final String DATA = "data";
	public static final String TYPE = "type";
	public static final String ID = "id";
	public static final String POSITION = "position";
	public static final String PARENTID = "parentId";
	public static final String AREANAME = "areaName";
	/**
	 * The status checks copy this as a String into the Bundle whenever it is present, including on
	 * failure, so it is where an error text reaches the caller.
	 */
	public static final String MESSAGE = "message";
	/**
	 * Read from the top level of the response, beside the data object rather than inside it, by
	 * the login and mobile code parsers.
	 */
	public static final String TOKEN = "token";
	public static final String NAME = "name";
	public static final String MOBILE = "mobile";
	public static final String EMAIL = "email";
	public static final String NICKNAME = "nickName";
	public static final String SEX = "sex";
	public static final String USERID = "userId";
	public static final String LINKURL = "linkurl";
	public static final String FILENAME = "fileName";
	public static final String DISPLAYNAME = "displayName";
	public static final String UNITPRICE = "unitPrice";
	public static final String LISTPRICE = "listPrice";
	public static final String UNIT = "unit";
	public static final String SMALLPICTURE = "smallPicture";
	public static final String POPPICTURE = "popPicture";
	public static final String PRODUCTID = "productId";
	public static final String STATUS = "status";
	public static final String HEADIMAGE = "headImage";
	public static final String PERINTEGRAL = "perintegral";
	public static final String LEVELNAME = "levelName";
	public static final String LEVELID = "levelId";
	public static final String COUNTRY = "country";
	public static final String PROVINCIAL = "provincial";
	public static final String CITY = "city";
	public static final String ZIPCODE = "zipCode";
	public static final String IDCARD = "idCard";
	public static final String COMPANYPHONE = "companyPhone";
	public static final String COMPANYADDRESS = "companyAddress";
	public static final String HOMEPHONE = "homePhone";
	public static final String HOMEADDRESS = "homeAddress";
	public static final String REGION = "region";
	public static final String ISDEFAULT = "isdefault";
	public static final String CREATETIME = "createTime";
	public static final String ORGID = "orgId";
	public static final String FULLAREANAME = "fullAreaName";
	public static final String APPLEVEL = "appLevel";
	public static final String APPTIME = "appTime";
	public static final String APPUSER = "appUser";
	public static final String DESCRIPTION = "description";
	public static final String PRODUCTNAME = "productName";
	public static final String PRODUCTSHORTNAME = "productShortName";
	public static final String PRODUCTPOPPICTURE = "productPopPicture";
	public static final String PRODUCTMODEL = "productmodel";
	public static final String PRODUCTSHORTNAMECOLOR = "productShortNameColor";
	public static final String PRODUCTSPEC = "productSpec";
	public static final String PRODUCTUNITPRICE = "productUnitPrice";
	public static final String SPECVALUE1 = "specValue1";
	public static final String SPECVALUE2 = "specValue2";
	public static final String MODELNUM = "modelNum";
	public static final String MODELNO = "modelNo";
	public static final String MODELPRICE = "modelPrice";
	public static final String QUANTITY = "quantity";
	public static final String PRODUCTNO = "productNo";
	public static final String SPECNAME1 = "specName1";
	public static final String SPECNAME2 = "specName2";
	public static final String PRODUCTINFO = "productInfo";
	public static final String PMLIST = "pmList";
	public static final String LIKELIST = "likeList";
	public static final String CATEGORYID = "categoryId";
	public static final String CATEGORYNAME = "categoryName";
	public static final String NAVIMAGE = "navImage";
	public static final String INDEX = "index";
	public static final String SUBLIST = "subList";
	/**
	 * These constants are used to look up the arrays in parserGetIndexByCategoryIds, while the
	 * resulting lists are written under string literals with the same values. Changing a constant
	 * here therefore changes only the JSON key that is read.
	 */
	public static final String CHANNEL1 = "channel1";
	public static final String CHANNEL2 = "channel2";
	public static final String CHANNEL3 = "channel3";
	public static final String USER_NAME = "user_name";
	public static final String USER_PATH = "user_path";
	public static final String PATH = "path";
	/**
	 * Same key string as POPPICTURE, so both constants read and write one and the same entry.
	 */
	public static final String POPPICTURETWO = "popPicture";
	public static final String TITLE = "title";
	public static final String URL = "url";
	public static final String RECEIVERNAME = "receiverName";
	public static final String RECEIVERMOBILETELEPHONE = "receiverMobileTelephone";
	public static final String RECEIVERADDRESS = "receiverAddress";
	public static final String INVOICETITLE = "invoiceTitle";
	public static final String INVOICENOTE = "invoiceNote";
	public static final String INVOICECONTENT = "invoiceContent";
	public static final String EXPRESSNO = "expressno";
	public static final String TOTALCOST = "totalCost";
	public static final String SPECCOLOR = "specColor";
	public static final String COUNT = "count";
	public static final String GOODCOUNT = "goodCount";
	public static final String MIDCOUNT = "midCount";
	public static final String BADCOUNT = "badCount";
	public static final String ORDERID = "orderId";
	public static final String ORDERDATE = "orderDate";
	public static final String STATUSNAME = "statusName";
	public static final String PAYSATUS = "paySatus";
	public static final String AFFIXATION = "affixation";
	public static final String PRODUCTCOST = "productCost";
	public static final String PROMOTIONCARTPRICE = "promotionCartPrice";
	public static final String PROMOTIONCARTDISCOUNT = "promotionCartDiscount";
	public static final String HAVESUBORDERS = "haveSubOrders";
	public static final String DETAILLIST = "detailList";
	public static final String NUMBER = "number";
	public static final String MODEL1VALUE = "model1Value";
	public static final String MODEL2VALUE = "model2Value";
	public static final String CONTENT = "content";
	public static final String SENDTIME = "sendTime";
	public static final String YOUHUI = "youHui";
	public static final String JINGPIN = "jingPin";
	public static final String MINGQI = "mingQi";
	public static final String BESTBANKID = "bestBankId";
	public static final String BANKNO = "bankNo";
	public static final String BESTBANKACCOUNT = "bestBankAccount";
	/**
	 * The only key read as a boolean, through optBoolean in parserGetUserBestBankById.
	 */
	public static final String ISBIND = "isBind";
	public static final String BESTUSERID = "bestUserId";
	public static final String ISAPP = "isApp";
	public static final String APPID = "appId";
	public static final String APPDESCRIPTION = "appDescription";
	public static final String STOREID = "storeId";
	public static final String TOTALPRICE = "totalPrice";

	/**
	 * Success check shared by all parsers except parserBestLogin. It writes "state" and "message"
	 * into the given Bundle as side effects and returns true only for state 1. Example:
	 * {"state":0,"message":"fail"} leaves state 0 and message "fail" in the Bundle and returns
	 * false, while {"state":1} stores state 1 and returns true.
	 */
	private static boolean isResultSuccess(Bundle bundle, JSONObject jsonObject)
			throws JSONException {
		boolean isScuess = false;
		// Without a "state" key nothing is written, not even the message, and the result stays
		// false. A returned Bundle lacking STATE therefore means the response had no status at
		// all.
		if (jsonObject.has(STATE)) {
			// optInt falls back to 0 when the value cannot be read as an int, and 0 counts as
			// failure like every state other than 1.
			int state = jsonObject.optInt(STATE);
			bundle.putInt(ParserUtil.STATE, state);
			if (state == 1) {
				isScuess = true;
			}
			// The message check sits inside the state check and runs on both outcomes, so the
			// message reaches the caller even when the call failed.
			if (jsonObject.has(MESSAGE)) {
				bundle.putString(ParserUtil.MESSAGE,
						jsonObject.optString(MESSAGE));
			}
		}
		return isScuess;
	}

	/**
	 * Reads an array of area records. Each element becomes a HashMap holding only those of type,
	 * id, position, parentId and areaName that the element has, all as Strings. Example:
	 * [{"id":"3","areaName":"A"}] yields a list with one map containing just id "3" and areaName
	 * "A".
	 */
	public static Bundle parserGetSystemAreaById(String result)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		// All payload work is gated on the status check, so on failure the returned Bundle holds
		// at most state and message.
		if (isResultSuccess(bundle, jsonObject)) {
			// A successful response without "data" produces no DATA entry at all rather than an
			// empty list, so the list key can be absent even on success.
			if (jsonObject.has(DATA)) {
				JSONArray jsonArray = jsonObject.getJSONArray(DATA);
				// The raw ArrayList lets HashMap elements be stored through
				// putParcelableArrayList. Readers get the list back by DATA and cast each element
				// to a Map.
				ArrayList data = new ArrayList();
				for (int i = 0; i < jsonArray.length(); i++) {
					// getJSONObject throws JSONException if an element is not an object. That
					// aborts the whole parse, so one bad element loses the entire list and the
					// Bundle.
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					// Each has check keeps an absent key out of the map instead of storing an
					// empty value, so a missing field reads back as null from the map.
					if (jsonItem.has(ParserUtil.TYPE)) {
						map.put(ParserUtil.TYPE,
								jsonItem.getString(ParserUtil.TYPE));
					}
					if (jsonItem.has(ParserUtil.ID)) {
						map.put(ParserUtil.ID,
								jsonItem.getString(ParserUtil.ID));
					}
					if (jsonItem.has(ParserUtil.POSITION)) {
						map.put(ParserUtil.POSITION,
								jsonItem.getString(ParserUtil.POSITION));
					}
					if (jsonItem.has(ParserUtil.PARENTID)) {
						map.put(ParserUtil.PARENTID,
								jsonItem.getString(ParserUtil.PARENTID));
					}
					if (jsonItem.has(ParserUtil.AREANAME)) {
						map.put(ParserUtil.AREANAME,
								jsonItem.getString(ParserUtil.AREANAME));
					}
					// The JSON array order is kept: element i becomes list entry i, and an empty
					// array gives an empty list under DATA.
					data.add(map);
				}
				bundle.putParcelableArrayList(ParserUtil.DATA, data);
			}
		}
		// A Bundle is returned in every case that does not throw, never null, so success is read
		// from STATE rather than from the return value.
		return bundle;
	}

	/**
	 * Acknowledgement parser with an empty success branch. The Bundle carries only state and
	 * message whatever the outcome, and callers decide success by reading STATE.
	 */
	public static Bundle parserCompleteData(String result)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
		}
		return bundle;
	}

	/**
	 * Parses a login response. User fields come from the data object and go flat into the Bundle
	 * as Strings, while the token is read from the top level. Both are copied only when state is
	 * 1.
	 */
	public static Bundle parserLogin(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
			if (jsonObject.has(DATA)) {
				// getJSONObject throws JSONException when data is present but is not an object,
				// for example an array or a plain string.
				JSONObject jsonData = jsonObject.getJSONObject(DATA);
				if (jsonData.has(ID)) {
					// optString after the has check returns the value as text, so numeric ids
					// arrive as Strings.
					bundle.putString(ID, jsonData.optString(ID));
				}
				if (jsonData.has(NAME)) {
					bundle.putString(NAME, jsonData.optString(NAME));
				}
				if (jsonData.has(MOBILE)) {
					bundle.putString(MOBILE, jsonData.optString(MOBILE));
				}
				if (jsonData.has(EMAIL)) {
					bundle.putString(EMAIL, jsonData.optString(EMAIL));
				}
				if (jsonData.has(NICKNAME)) {
					bundle.putString(NICKNAME, jsonData.optString(NICKNAME));
				}
				if (jsonData.has(SEX)) {
					bundle.putString(SEX, jsonData.optString(SEX));
				}
			}
			// The token check sits outside the data block, so a token is kept even when the
			// response has no data object.
			if (jsonObject.has(TOKEN)) {
				bundle.putString(ParserUtil.TOKEN, jsonObject.optString(TOKEN));
			}
		}

		// Fields that the data object lacks are simply absent, so the Bundle can hold any subset
		// of the six user fields.
		return bundle;
	}

	/**
	 * Stores the whole data value as one String. optString renders a nested object or array as its
	 * JSON text, so the caller gets raw JSON to parse again.
	 */
	public static Bundle parserGetUserById(String result)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
			if (jsonObject.has(DATA)) {
				bundle.putString(DATA, jsonObject.optString(DATA));
			}
		}
		return bundle;
	}

	/**
	 * The token is read from the top level, and userId and code are the only fields taken from
	 * data. code uses a string literal, and the same literal is the Bundle key.
	 */
	public static Bundle parserGetMoblieCode(String result)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
			if (jsonObject.has(TOKEN)) {
				bundle.putString(TOKEN, jsonObject.optString(TOKEN));
			}
			if (jsonObject.has(DATA)) {
				JSONObject jsonData = jsonObject.getJSONObject(DATA);
				if (jsonData.has(USERID)) {
					bundle.putString(USERID, jsonData.optString(USERID));
				}
				if (jsonData.has("code")) {
					bundle.putString("code", jsonData.optString("code"));
				}
			}
		}
		return bundle;
	}

	/**
	 * Same empty-branch shape as parserCompleteData: only state and message are returned.
	 */
	public static Bundle parserRegister(String result)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
		}
		return bundle;
	}

	public static Bundle parserFindPwd(String result)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
		}
		return bundle;
	}

	public static Bundle parserChangePwd(String result)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
		}
		return bundle;
	}

	/**
	 * Each ad element becomes a map with linkurl and fileName, each present only when the element
	 * has it.
	 */
	public static Bundle parserGetAds(String result)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
			if (jsonObject.has(DATA)) {
				JSONArray jsonArray = jsonObject.getJSONArray(DATA);
				ArrayList data = new ArrayList();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					if (jsonItem.has(ParserUtil.LINKURL)) {
						map.put(ParserUtil.LINKURL,
								jsonItem.getString(ParserUtil.LINKURL));
					}
					if (jsonItem.has(ParserUtil.FILENAME)) {
						map.put(ParserUtil.FILENAME,
								jsonItem.getString(ParserUtil.FILENAME));
					}
					data.add(map);
				}
				bundle.putParcelableArrayList(ParserUtil.DATA, data);
			}
		}
		return bundle;
	}

	/**
	 * Each map holds at most the displayName entry. An element without it becomes an empty map but
	 * still takes its slot in the list.
	 */
	public static Bundle parserGetHotWords(String result)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
			if (jsonObject.has(DATA)) {
				JSONArray jsonArray = jsonObject.getJSONArray(DATA);
				ArrayList data = new ArrayList();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					if (jsonItem.has(ParserUtil.DISPLAYNAME)) {
						map.put(ParserUtil.DISPLAYNAME,
								jsonItem.getString(ParserUtil.DISPLAYNAME));
					}
					data.add(map);
				}
				bundle.putParcelableArrayList(ParserUtil.DATA, data);
			}
		}
		return bundle;
	}

	/**
	 * Uses the product-list shape shared with parserGetFavoriteById, parserGetProductByCategoryId
	 * and the index channels: name, unitPrice, listPrice, unit, smallPicture, popPicture and
	 * productId, each only when present. Prices stay Strings and are never parsed as numbers here.
	 */
	public static Bundle parserSearch(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
			if (jsonObject.has(DATA)) {
				JSONArray jsonArray = jsonObject.getJSONArray(DATA);
				ArrayList data = new ArrayList();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					if (jsonItem.has(NAME)) {
						map.put(NAME,
								jsonItem.getString(NAME));
					}
					if (jsonItem.has(UNITPRICE)) {
						map.put(UNITPRICE,
								jsonItem.getString(UNITPRICE));
					}
					if (jsonItem.has(LISTPRICE)) {
						map.put(LISTPRICE,
								jsonItem.getString(LISTPRICE));
					}
					if (jsonItem.has(UNIT)) {
						map.put(UNIT,
								jsonItem.getString(UNIT));
					}
					if (jsonItem.has(SMALLPICTURE)) {
						map.put(SMALLPICTURE,
								jsonItem.getString(SMALLPICTURE));
					}
					if (jsonItem.has(POPPICTURE)) {
						map.put(POPPICTURE,
								jsonItem.getString(POPPICTURE));
					}
					if (jsonItem.has(PRODUCTID)) {
						map.put(PRODUCTID,
								jsonItem.getString(PRODUCTID));
					}
					data.add(map);
				}
				bundle.putParcelableArrayList(DATA, data);
			}
		}
		return bundle;
	}

	/**
	 * Reads a customer profile from the data object into flat Bundle Strings. Eleven fields are
	 * each copied only when present, so the Bundle may hold any subset of them beside state and
	 * message.
	 */
	public static Bundle parserGetCustomerById(String result)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
			if (jsonObject.has(DATA)) {
				JSONObject jsonData = jsonObject.getJSONObject(DATA);
				if (jsonData.has(ID)) {
					bundle.putString(ID, jsonData.optString(ID));
				}
				if (jsonData.has(NAME)) {
					bundle.putString(NAME, jsonData.optString(NAME));
				}
				if (jsonData.has(MOBILE)) {
					bundle.putString(MOBILE, jsonData.optString(MOBILE));
				}
				if (jsonData.has(EMAIL)) {
					bundle.putString(EMAIL, jsonData.optString(EMAIL));
				}
				if (jsonData.has(NICKNAME)) {
					bundle.putString(NICKNAME, jsonData.optString(NICKNAME));
				}
				if (jsonData.has(STATUS)) {
					bundle.putString(STATUS, jsonData.optString(STATUS));
				}
				if (jsonData.has(SEX)) {
					bundle.putString(SEX, jsonData.optString(SEX));
				}
				if (jsonData.has(HEADIMAGE)) {
					bundle.putString(HEADIMAGE, jsonData.optString(HEADIMAGE));
				}
				if (jsonData.has(PERINTEGRAL)) {
					bundle.putString(PERINTEGRAL, jsonData.optString(PERINTEGRAL));
				}
				if (jsonData.has(LEVELNAME)) {
					bundle.putString(LEVELNAME, jsonData.optString(LEVELNAME));
				}
				if (jsonData.has(LEVELID)) {
					bundle.putString(LEVELID, jsonData.optString(LEVELID));
				}
			}
		}
		return bundle;
	}

	public static Bundle parserUpdateCustomerById(String result)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
		}
		return bundle;
	}

	/**
	 * Reads a single address. The data object's address fields go flat into the Bundle through
	 * getString, each guarded by has so a missing field is left out rather than raising an error.
	 * Unlike the list form in parserGetAddressById, no id is copied here.
	 */
	public static Bundle parserGetDefaultAddressById(
			String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
			if (jsonObject.has(DATA)) {
				JSONObject jsonData = jsonObject.getJSONObject(DATA);
				if (jsonData.has(COUNTRY)) {
					bundle.putString(COUNTRY, jsonData.getString(COUNTRY));
				}
				if (jsonData.has(PROVINCIAL)) {
					bundle.putString(PROVINCIAL, jsonData.getString(PROVINCIAL));
				}
				if (jsonData.has(CITY)) {
					bundle.putString(CITY, jsonData.getString(CITY));
				}
				if (jsonData.has(SEX)) {
					bundle.putString(SEX, jsonData.getString(SEX));
				}
				if (jsonData.has(MOBILE)) {
					bundle.putString(MOBILE, jsonData.getString(MOBILE));
				}
				if (jsonData.has(ZIPCODE)) {
					bundle.putString(ZIPCODE, jsonData.getString(ZIPCODE));
				}
				if (jsonData.has(IDCARD)) {
					bundle.putString(IDCARD, jsonData.getString(IDCARD));
				}
				if (jsonData.has(COMPANYPHONE)) {
					bundle.putString(COMPANYPHONE, jsonData.getString(COMPANYPHONE));
				}
				if (jsonData.has(COMPANYADDRESS)) {
					bundle.putString(COMPANYADDRESS, jsonData.getString(COMPANYADDRESS));
				}
				if (jsonData.has(HOMEPHONE)) {
					bundle.putString(HOMEPHONE, jsonData.getString(HOMEPHONE));
				}
				if (jsonData.has(HOMEADDRESS)) {
					bundle.putString(HOMEADDRESS, jsonData.getString(HOMEADDRESS));
				}
				if (jsonData.has(EMAIL)) {
					bundle.putString(EMAIL, jsonData.getString(EMAIL));
				}
				if (jsonData.has(REGION)) {
					bundle.putString(REGION, jsonData.getString(REGION));
				}
				if (jsonData.has(NAME)) {
					bundle.putString(NAME, jsonData.getString(NAME));
				}
				if (jsonData.has(USERID)) {
					bundle.putString(USERID, jsonData.getString(USERID));
				}
				// isdefault is copied as a String, so callers compare its text rather than reading
				// a boolean.
				if (jsonData.has(ISDEFAULT)) {
					bundle.putString(ISDEFAULT, jsonData.getString(ISDEFAULT));
				}
				if (jsonData.has(CREATETIME)) {
					bundle.putString(CREATETIME, jsonData.getString(CREATETIME));
				}
				if (jsonData.has(AREANAME)) {
					bundle.putString(AREANAME, jsonData.getString(AREANAME));
				}
				if (jsonData.has(ORGID)) {
					bundle.putString(ORGID, jsonData.getString(ORGID));
				}
				if (jsonData.has(PARENTID)) {
					bundle.putString(PARENTID, jsonData.getString(PARENTID));
				}
				if (jsonData.has(FULLAREANAME)) {
					bundle.putString(FULLAREANAME, jsonData.getString(FULLAREANAME));
				}
			}
		}
		return bundle;
	}

	/**
	 * Reads an address list with the same fields as the single address plus id. Each map holds
	 * only the keys that element has.
	 */
	public static Bundle parserGetAddressById(String result)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
			if (jsonObject.has(DATA)) {
				JSONArray jsonArray = jsonObject.getJSONArray(DATA);
				ArrayList data = new ArrayList();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					if (jsonItem.has(COUNTRY)) {
						map.put(COUNTRY, jsonItem.getString(COUNTRY));
					}
					if (jsonItem.has(PROVINCIAL)) {
						map.put(PROVINCIAL, jsonItem.getString(PROVINCIAL));
					}
					if (jsonItem.has(CITY)) {
						map.put(CITY, jsonItem.getString(CITY));
					}
					if (jsonItem.has(SEX)) {
						map.put(SEX, jsonItem.getString(SEX));
					}
					if (jsonItem.has(MOBILE)) {
						map.put(MOBILE, jsonItem.getString(MOBILE));
					}
					if (jsonItem.has(ZIPCODE)) {
						map.put(ZIPCODE, jsonItem.getString(ZIPCODE));
					}
					if (jsonItem.has(IDCARD)) {
						map.put(IDCARD, jsonItem.getString(IDCARD));
					}
					if (jsonItem.has(COMPANYPHONE)) {
						map.put(COMPANYPHONE, jsonItem.getString(COMPANYPHONE));
					}
					if (jsonItem.has(COMPANYADDRESS)) {
						map.put(COMPANYADDRESS, jsonItem.getString(COMPANYADDRESS));
					}
					if (jsonItem.has(HOMEPHONE)) {
						map.put(HOMEPHONE, jsonItem.getString(HOMEPHONE));
					}
					if (jsonItem.has(HOMEADDRESS)) {
						map.put(HOMEADDRESS, jsonItem.getString(HOMEADDRESS));
					}
					if (jsonItem.has(EMAIL)) {
						map.put(EMAIL, jsonItem.getString(EMAIL));
					}
					if (jsonItem.has(REGION)) {
						map.put(REGION, jsonItem.getString(REGION));
					}
					if (jsonItem.has(NAME)) {
						map.put(NAME, jsonItem.getString(NAME));
					}
					if (jsonItem.has(USERID)) {
						map.put(USERID, jsonItem.getString(USERID));
					}
					if (jsonItem.has(ISDEFAULT)) {
						map.put(ISDEFAULT, jsonItem.getString(ISDEFAULT));
					}
					if (jsonItem.has(CREATETIME)) {
						map.put(CREATETIME, jsonItem.getString(CREATETIME));
					}
					if (jsonItem.has(AREANAME)) {
						map.put(AREANAME, jsonItem.getString(AREANAME));
					}
					if (jsonItem.has(ORGID)) {
						map.put(ORGID, jsonItem.getString(ORGID));
					}
					if (jsonItem.has(PARENTID)) {
						map.put(PARENTID, jsonItem.getString(PARENTID));
					}
					if (jsonItem.has(FULLAREANAME)) {
						map.put(FULLAREANAME, jsonItem.getString(FULLAREANAME));
					}
					if (jsonItem.has(ID)) {
						map.put(ID, jsonItem.getString(ID));
					}
					data.add(map);
				}
				bundle.putParcelableArrayList(DATA, data);
			}
		}
		return bundle;
	}

	public static Bundle parserUpdateAddressById(String result)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
		}
		return bundle;
	}

	/**
	 * Favorites use the product-list field set. The order of the checks differs from parserSearch,
	 * which has no effect on the maps.
	 */
	public static Bundle parserGetFavoriteById(String result)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
			if (jsonObject.has(DATA)) {
				JSONArray jsonArray = jsonObject.getJSONArray(DATA);
				ArrayList data = new ArrayList();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					if (jsonItem.has(NAME)) {
						map.put(NAME,
								jsonItem.getString(NAME));
					}
					if (jsonItem.has(PRODUCTID)) {
						map.put(PRODUCTID,
								jsonItem.getString(PRODUCTID));
					}
					if (jsonItem.has(UNITPRICE)) {
						map.put(UNITPRICE,
								jsonItem.getString(UNITPRICE));
					}
					if (jsonItem.has(LISTPRICE)) {
						map.put(LISTPRICE,
								jsonItem.getString(LISTPRICE));
					}
					if (jsonItem.has(UNIT)) {
						map.put(UNIT,
								jsonItem.getString(UNIT));
					}
					if (jsonItem.has(SMALLPICTURE)) {
						map.put(SMALLPICTURE,
								jsonItem.getString(SMALLPICTURE));
					}
					if (jsonItem.has(POPPICTURE)) {
						map.put(POPPICTURE,
								jsonItem.getString(POPPICTURE));
					}
					data.add(map);
				}
				bundle.putParcelableArrayList(DATA, data);
			}
		}
		return bundle;
	}

	/**
	 * Adding and deleting a favorite both return only the status pair, so the caller learns the
	 * outcome from STATE and MESSAGE.
	 */
	public static Bundle parserAddFavorite(String result)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
		}
		return bundle;
	}

	public static Bundle parserDeleteFavorite(String result)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
		}
		return bundle;
	}

	/**
	 * Appraisal list that mixes the appraisal fields (appLevel, appTime, appUser, description)
	 * with product fields for the rated product. All values are Strings, each copied only when
	 * present.
	 */
	public static Bundle parserGetAppraisalById(String result)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
			if (jsonObject.has(DATA)) {
				JSONArray jsonArray = jsonObject.getJSONArray(DATA);
				ArrayList data = new ArrayList();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					if (jsonItem.has(APPLEVEL)) {
						map.put(APPLEVEL,
								jsonItem.getString(APPLEVEL));
					}
					if (jsonItem.has(APPTIME)) {
						map.put(APPTIME,
								jsonItem.getString(APPTIME));
					}
					if (jsonItem.has(APPUSER)) {
						map.put(APPUSER,
								jsonItem.getString(APPUSER));
					}
					if (jsonItem.has(PRODUCTID)) {
						map.put(PRODUCTID,
								jsonItem.getString(PRODUCTID));
					}
					if (jsonItem.has(DESCRIPTION)) {
						map.put(DESCRIPTION,
								jsonItem.getString(DESCRIPTION));
					}
					if (jsonItem.has(PRODUCTNAME)) {
						map.put(PRODUCTNAME,
								jsonItem.getString(PRODUCTNAME));
					}
					if (jsonItem.has(PRODUCTSHORTNAME)) {
						map.put(PRODUCTSHORTNAME,
								jsonItem.getString(PRODUCTSHORTNAME));
					}
					if (jsonItem.has(PRODUCTPOPPICTURE)) {
						map.put(PRODUCTPOPPICTURE,
								jsonItem.getString(PRODUCTPOPPICTURE));
					}
					if (jsonItem.has(PRODUCTMODEL)) {
						map.put(PRODUCTMODEL,
								jsonItem.getString(PRODUCTMODEL));
					}
					if (jsonItem.has(PRODUCTSHORTNAMECOLOR)) {
						map.put(PRODUCTSHORTNAMECOLOR,
								jsonItem.getString(PRODUCTSHORTNAMECOLOR));
					}
					if (jsonItem.has(PRODUCTSPEC)) {
						map.put(PRODUCTSPEC,
								jsonItem.getString(PRODUCTSPEC));
					}
					if (jsonItem.has(PRODUCTUNITPRICE)) {
						map.put(PRODUCTUNITPRICE,
								jsonItem.getString(PRODUCTUNITPRICE));
					}
					data.add(map);
				}
				bundle.putParcelableArrayList(DATA, data);
			}
		}
		return bundle;
	}
	/**
	 * Same field set and shape as parserSearch, so the two produce interchangeable lists.
	 */
	public static Bundle parserGetProductByCategoryId(String result)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
			if (jsonObject.has(DATA)) {
				JSONArray jsonArray = jsonObject.getJSONArray(DATA);
				ArrayList data = new ArrayList();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					if (jsonItem.has(NAME)) {
						map.put(NAME,
								jsonItem.getString(NAME));
					}
					if (jsonItem.has(UNITPRICE)) {
						map.put(UNITPRICE,
								jsonItem.getString(UNITPRICE));
					}
					if (jsonItem.has(LISTPRICE)) {
						map.put(LISTPRICE,
								jsonItem.getString(LISTPRICE));
					}
					if (jsonItem.has(UNIT)) {
						map.put(UNIT,
								jsonItem.getString(UNIT));
					}
					if (jsonItem.has(SMALLPICTURE)) {
						map.put(SMALLPICTURE,
								jsonItem.getString(SMALLPICTURE));
					}
					if (jsonItem.has(POPPICTURE)) {
						map.put(POPPICTURE,
								jsonItem.getString(POPPICTURE));
					}
					if (jsonItem.has(PRODUCTID)) {
						map.put(PRODUCTID,
								jsonItem.getString(PRODUCTID));
					}
					data.add(map);
				}
				bundle.putParcelableArrayList(DATA, data);
			}
		}
		return bundle;
	}
	/**
	 * Here data is an object holding up to three arrays under channel1, channel2 and channel3.
	 * Each present array becomes its own list in the Bundle, and a missing channel leaves that key
	 * absent while the others are still filled.
	 */
	public static Bundle parserGetIndexByCategoryIds(String result)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
			if (jsonObject.has(DATA)) {
				JSONObject jsonResult = jsonObject.getJSONObject(DATA);
				if (jsonResult.has(CHANNEL1)) {
					JSONArray jsonArray = jsonResult.getJSONArray(CHANNEL1);
					ArrayList channel1 = new ArrayList();

					// Each channel loop builds maps with the product-list fields. The three blocks
					// are identical apart from the source key and the target list, so a field
					// added to one has to be added to the others to keep the channels alike.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonItem = jsonArray.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						if (jsonItem.has(NAME)) {
							map.put(NAME,
									jsonItem.getString(NAME));
						}
						if (jsonItem.has(UNITPRICE)) {
							map.put(UNITPRICE,
									jsonItem.getString(UNITPRICE));
						}
						if (jsonItem.has(LISTPRICE)) {
							map.put(LISTPRICE,
									jsonItem.getString(LISTPRICE));
						}
						if (jsonItem.has(UNIT)) {
							map.put(UNIT,
									jsonItem.getString(UNIT));
						}
						if (jsonItem.has(SMALLPICTURE)) {
							map.put(SMALLPICTURE,
									jsonItem.getString(SMALLPICTURE));
						}
						if (jsonItem.has(POPPICTURE)) {
							map.put(POPPICTURE,
									jsonItem.getString(POPPICTURE));
						}
						if (jsonItem.has(PRODUCTID)) {
							map.put(PRODUCTID,
									jsonItem.getString(PRODUCTID));
						}
						channel1.add(map);
					}
					// Stored under "channel1", which equals CHANNEL1, so callers can read the list
					// with either.
					bundle.putParcelableArrayList("channel1", channel1);
				}
				if (jsonResult.has(CHANNEL2)) {
					JSONArray jsonArray = jsonResult.getJSONArray(CHANNEL2);
					ArrayList channel2 = new ArrayList();

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonItem = jsonArray.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						if (jsonItem.has(NAME)) {
							map.put(NAME,
									jsonItem.getString(NAME));
						}
						if (jsonItem.has(UNITPRICE)) {
							map.put(UNITPRICE,
									jsonItem.getString(UNITPRICE));
						}
						if (jsonItem.has(LISTPRICE)) {
							map.put(LISTPRICE,
									jsonItem.getString(LISTPRICE));
						}
						if (jsonItem.has(UNIT)) {
							map.put(UNIT,
									jsonItem.getString(UNIT));
						}
						if (jsonItem.has(SMALLPICTURE)) {
							map.put(SMALLPICTURE,
									jsonItem.getString(SMALLPICTURE));
						}
						if (jsonItem.has(POPPICTURE)) {
							map.put(POPPICTURE,
									jsonItem.getString(POPPICTURE));
						}
						if (jsonItem.has(PRODUCTID)) {
							map.put(PRODUCTID,
									jsonItem.getString(PRODUCTID));
						}
						channel2.add(map);
					}
					bundle.putParcelableArrayList("channel2", channel2);
				}
				if (jsonResult.has(CHANNEL3)) {
					JSONArray jsonArray = jsonResult.getJSONArray(CHANNEL3);
					ArrayList channel3 = new ArrayList();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonItem = jsonArray.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						if (jsonItem.has(NAME)) {
							map.put(NAME,
									jsonItem.getString(NAME));
						}
						if (jsonItem.has(UNITPRICE)) {
							map.put(UNITPRICE,
									jsonItem.getString(UNITPRICE));
						}
						if (jsonItem.has(LISTPRICE)) {
							map.put(LISTPRICE,
									jsonItem.getString(LISTPRICE));
						}
						if (jsonItem.has(UNIT)) {
							map.put(UNIT,
									jsonItem.getString(UNIT));
						}
						if (jsonItem.has(SMALLPICTURE)) {
							map.put(SMALLPICTURE,
									jsonItem.getString(SMALLPICTURE));
						}
						if (jsonItem.has(POPPICTURE)) {
							map.put(POPPICTURE,
									jsonItem.getString(POPPICTURE));
						}
						if (jsonItem.has(PRODUCTID)) {
							map.put(PRODUCTID,
									jsonItem.getString(PRODUCTID));
						}
						channel3.add(map);
					}
					bundle.putParcelableArrayList("channel3", channel3);
				}
			}
		}
		return bundle;
	}

	/**
	 * Parses a product detail whose data holds three parts: likeList, a list in the product-list
	 * shape; pmList, a list of spec and model entries; and productInfo, a single object. Each part
	 * is handled on its own and left out of the Bundle when absent.
	 */
	public static Bundle parserGetProductById(String result)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
			if (jsonObject.has(DATA)) {
				JSONObject jsonResult = jsonObject.getJSONObject(DATA);

				if (jsonResult.has(LIKELIST)) {
					JSONArray jsonArray = jsonResult.getJSONArray(LIKELIST);
					ArrayList likeList = new ArrayList();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonItem = jsonArray.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						if (jsonItem.has(NAME)) {
							map.put(NAME,
									jsonItem.getString(NAME));
						}
						if (jsonItem.has(UNITPRICE)) {
							map.put(UNITPRICE,
									jsonItem.getString(UNITPRICE));
						}
						if (jsonItem.has(LISTPRICE)) {
							map.put(LISTPRICE,
									jsonItem.getString(LISTPRICE));
						}
						if (jsonItem.has(UNIT)) {
							map.put(UNIT,
									jsonItem.getString(UNIT));
						}
						if (jsonItem.has(SMALLPICTURE)) {
							map.put(SMALLPICTURE,
									jsonItem.getString(SMALLPICTURE));
						}
						if (jsonItem.has(POPPICTURE)) {
							map.put(POPPICTURE,
									jsonItem.getString(POPPICTURE));
						}
						if (jsonItem.has(PRODUCTID)) {
							map.put(PRODUCTID,
									jsonItem.getString(PRODUCTID));
						}
						likeList.add(map);
					}
					bundle.putParcelableArrayList(LIKELIST, likeList);
				}
				if (jsonResult.has(PMLIST)) {
					JSONArray jsonArray = jsonResult.getJSONArray(PMLIST);
					ArrayList pmlist = new ArrayList();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonItem = jsonArray.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						// pmList entries use a different field set: specValue1, specValue2,
						// modelNum, modelNo, modelPrice and productId, each only when present.
						if (jsonItem.has(SPECVALUE1)) {
							map.put(SPECVALUE1,
									jsonItem.getString(SPECVALUE1));
						}
						if (jsonItem.has(SPECVALUE2)) {
							map.put(SPECVALUE2,
									jsonItem.getString(SPECVALUE2));
						}
						if (jsonItem.has(MODELNUM)) {
							map.put(MODELNUM,
									jsonItem.getString(MODELNUM));
						}
						if (jsonItem.has(MODELNO)) {
							map.put(MODELNO,
									jsonItem.getString(MODELNO));
						}
						if (jsonItem.has(MODELPRICE)) {
							map.put(MODELPRICE,
									jsonItem.getString(MODELPRICE));
						}
						if (jsonItem.has(PRODUCTID)) {
							map.put(PRODUCTID,
									jsonItem.getString(PRODUCTID));
						}
						pmlist.add(map);
					}
					bundle.putParcelableArrayList(PMLIST, pmlist);
				}
				if (jsonResult.has(PRODUCTINFO)) {
					// productInfo is read with optString and no has checks, so all eight keys are
					// always present and a missing field becomes an empty string. This differs
					// from the list maps above, where missing keys are absent.
					JSONObject jsonProduct = jsonResult.getJSONObject(PRODUCTINFO);
					Map<String, String> productInfo = new HashMap<String, String>();
						productInfo.put(NAME, jsonProduct.optString(NAME));
						productInfo.put(UNITPRICE, jsonProduct.optString(UNITPRICE));
						productInfo.put(LISTPRICE, jsonProduct.optString(LISTPRICE));
						productInfo.put(QUANTITY, jsonProduct.optString(QUANTITY));
						productInfo.put(PRODUCTNO, jsonProduct.optString(PRODUCTNO));
						productInfo.put(DESCRIPTION, jsonProduct.optString(DESCRIPTION));
						productInfo.put(POPPICTURE, jsonProduct.optString(POPPICTURE));
						productInfo.put(PRODUCTID, jsonProduct.optString(PRODUCTID));
						// HashMap implements Serializable, so the cast always succeeds. The map is
						// stored with putSerializable and comes back through getSerializable with
						// a cast to Map.
						bundle.putSerializable(PRODUCTINFO, (Serializable) productInfo);
				}

			}
		}
		return bundle;
	}

	/**
	 * Categories form a two-level tree. Each top-level map holds its own fields and, when subList
	 * is present, a list of child maps stored inside the map under SUBLIST.
	 */
	public static Bundle parserGetProductCategory(String result)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
			if (jsonObject.has(DATA)) {
				JSONArray jsonArray = jsonObject.getJSONArray(DATA);
				ArrayList data = new ArrayList();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					if (jsonItem.has(CATEGORYID)) {
						map.put(CATEGORYID,
								jsonItem.getString(CATEGORYID));
					}
					if (jsonItem.has(CATEGORYNAME)) {
						map.put(CATEGORYNAME,
								jsonItem.getString(CATEGORYNAME));
					}
					if (jsonItem.has(PARENTID)) {
						map.put(PARENTID,
								jsonItem.getString(PARENTID));
					}
					if (jsonItem.has(NAVIMAGE)) {
						map.put(NAVIMAGE,
								jsonItem.getString(NAVIMAGE));
					}
					if (jsonItem.has(INDEX)) {
						map.put(INDEX,
								jsonItem.getString(INDEX));
					}
					if (jsonItem.has(SUBLIST)) {
						// Children are built with optString, so each child map always has
						// categoryId, categoryName, parentId, index and navImage, empty when
						// missing, while the parent map has only the keys the JSON supplied. Any
						// nesting below the children is not read.
						ArrayList<Object> sublist = new ArrayList<Object>();
						JSONArray subListArray = jsonItem.getJSONArray(SUBLIST);
						for (int j = 0; j < subListArray.length(); j++) {
							JSONObject subObject = subListArray.getJSONObject(j);
							Map<String, String> sublistMap = new HashMap<String, String>();
							sublistMap.put(CATEGORYID, subObject.optString(CATEGORYID));
							sublistMap.put(CATEGORYNAME, subObject.optString(CATEGORYNAME));
							sublistMap.put(PARENTID, subObject.optString(PARENTID));
							sublistMap.put(INDEX, subObject.optString(INDEX));
							sublistMap.put(NAVIMAGE, subObject.optString(NAVIMAGE));
							sublist.add(sublistMap);
						}
						// The child list is stored as a map value rather than in the Bundle, which
						// is why the outer maps are typed Map<String, Object>.
						map.put(SUBLIST, sublist);
					}
					data.add(map);
				}
				bundle.putParcelableArrayList(DATA, data);
			}
		}
		return bundle;
	}

	/**
	 * Parses an order detail. The receiver, invoice, express and cost fields of the data object go
	 * flat into the Bundle, and detailList becomes a list of line-item maps under DETAILLIST.
	 */
	public static Bundle parserGetOrderDetail(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
			if (jsonObject.has(DATA)) {
				JSONObject jsonTotal = jsonObject.getJSONObject(DATA);
				Map<String, String> map = new HashMap<String, String>();
				// Receiver and invoice fields use getString, and the cost breakdown from
				// affixation onward uses optString. All are guarded by has, so neither adds a key
				// that the JSON lacks.
				if (jsonTotal.has(RECEIVERNAME)) {
					bundle.putString(RECEIVERNAME,
							jsonTotal.getString(RECEIVERNAME));
				}
				if (jsonTotal.has(RECEIVERMOBILETELEPHONE)) {
					bundle.putString(RECEIVERMOBILETELEPHONE,
							jsonTotal.getString(RECEIVERMOBILETELEPHONE));
				}
				if (jsonTotal.has(RECEIVERADDRESS)) {
					bundle.putString(RECEIVERADDRESS,
							jsonTotal.getString(RECEIVERADDRESS));
				}
				if (jsonTotal.has(INVOICETITLE)) {
					bundle.putString(INVOICETITLE,
							jsonTotal.getString(INVOICETITLE));
				}
				if (jsonTotal.has(INVOICENOTE)) {
					bundle.putString(INVOICENOTE,
							jsonTotal.getString(INVOICENOTE));
				}
				if (jsonTotal.has(INVOICECONTENT)) {
					bundle.putString(INVOICECONTENT,
							jsonTotal.getString(INVOICECONTENT));
				}
				if (jsonTotal.has(EXPRESSNO)) {
					bundle.putString(EXPRESSNO,
							jsonTotal.getString(EXPRESSNO));
				}
				if (jsonTotal.has(TOTALCOST)) {
					bundle.putString(TOTALCOST,
							jsonTotal.getString(TOTALCOST));
				}
				if (jsonTotal.has(AFFIXATION)) {
					bundle.putString(AFFIXATION, jsonTotal.optString(AFFIXATION));
				}
				if (jsonTotal.has(PRODUCTCOST)) {
					bundle.putString(PRODUCTCOST, jsonTotal.optString(PRODUCTCOST));
				}
				if (jsonTotal.has(PROMOTIONCARTDISCOUNT)) {
					bundle.putString(PROMOTIONCARTDISCOUNT, jsonTotal.optString(PROMOTIONCARTDISCOUNT));
				}
				if (jsonTotal.has(PROMOTIONCARTPRICE)) {
					bundle.putString(PROMOTIONCARTPRICE, jsonTotal.optString(PROMOTIONCARTPRICE));
				}
				if (jsonTotal.has(DETAILLIST)) {
					JSONArray detailArray = jsonTotal.getJSONArray(DETAILLIST);
					ArrayList detailList = new ArrayList();
					// Every line item gets all of its keys through optString, with empty strings
					// for fields the item lacks, so reading any of them from the map never yields
					// null.
					for (int i = 0; i < detailArray.length(); i++) {
						JSONObject detailObject = detailArray.getJSONObject(i);
						Map<String, String> detailmap = new HashMap<String, String>();
						detailmap.put(POPPICTURE, detailObject.optString(POPPICTURE));
						detailmap.put(QUANTITY, detailObject.optString(QUANTITY));
						detailmap.put(PRODUCTNAME, detailObject.optString(PRODUCTNAME));
						detailmap.put(SPECVALUE1, detailObject.optString(SPECVALUE1));
						detailmap.put(TOTALPRICE, detailObject.optString(TOTALPRICE));
						detailmap.put(PRODUCTNAME, detailObject.optString(PRODUCTNAME));
						detailmap.put(SPECVALUE2, detailObject.optString(SPECVALUE2));
						detailmap.put(ISAPP, detailObject.optString(ISAPP));
						detailmap.put(APPID, detailObject.optString(APPID));
						detailmap.put(APPLEVEL, detailObject.optString(APPLEVEL));
						detailmap.put(PRODUCTID, detailObject.optString(PRODUCTID));
						detailmap.put(ORDERID, detailObject.optString(ORDERID));
						detailmap.put(STOREID, detailObject.optString(STOREID));
						detailmap.put(APPDESCRIPTION, detailObject.optString(APPDESCRIPTION));
						detailList.add(detailmap);
					}
					// An empty detailList array still produces an empty list under DETAILLIST,
					// while a missing one leaves the key absent.
					bundle.putParcelableArrayList(DETAILLIST, detailList);
				}
			}

		}
		return bundle;
	}

	/**
	 * Reads the appraisals of one product. The four counts sit at the top level of the response
	 * beside data, not inside it, and are copied as Strings. data is an array of maps, each with
	 * appLevel, appTime, appUser, description, headImage, name and productId when present.
	 */
	public static Bundle parserGetProductAppraisalById(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
			if (jsonObject.has(COUNT)) {
				bundle.putString(COUNT, jsonObject.optString(COUNT));
			}
			if (jsonObject.has(GOODCOUNT)) {
				bundle.putString(GOODCOUNT, jsonObject.optString(GOODCOUNT));
			}
			if (jsonObject.has(MIDCOUNT)) {
				bundle.putString(MIDCOUNT, jsonObject.optString(MIDCOUNT));
			}
			if (jsonObject.has(BADCOUNT)) {
				bundle.putString(BADCOUNT, jsonObject.optString(BADCOUNT));
			}
			if (jsonObject.has(DATA)) {
				JSONArray dataArray = jsonObject.getJSONArray(DATA);
				ArrayList data = new ArrayList();
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject dataObject = dataArray.getJSONObject(i);
					Map<String, String> datamap = new HashMap<String, String>();
					if (dataObject.has(APPLEVEL)) {
						datamap.put(APPLEVEL, dataObject.getString(APPLEVEL));
					}
					if (dataObject.has(APPTIME)) {
						datamap.put(APPTIME, dataObject.getString(APPTIME));
					}
					if (dataObject.has(APPUSER)) {
						datamap.put(APPUSER, dataObject.getString(APPUSER));
					}
					if (dataObject.has(DESCRIPTION)) {
						datamap.put(DESCRIPTION, dataObject.getString(DESCRIPTION));
					}
					if (dataObject.has(HEADIMAGE)) {
						datamap.put(HEADIMAGE, dataObject.getString(HEADIMAGE));
					}
					if (dataObject.has(NAME)) {
						datamap.put(NAME, dataObject.getString(NAME));
					}
					if (dataObject.has(PRODUCTID)) {
						datamap.put(PRODUCTID, dataObject.getString(PRODUCTID));
					}
					data.add(datamap);
				}
				// Counts and list are read independently, so a response can yield counts without a
				// list or the reverse.
				bundle.putParcelableArrayList(DATA, data);
			}
		}
		return bundle;
	}

	/**
	 * A cancellation returns only state and message.
	 */
	public static Bundle parserCancel(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {

		}
		return bundle;
	}

	/**
	 * Payment amounts are read from the top level, not from data. totalCost uses getString and the
	 * rest use optString, each only when the key exists.
	 */
	public static Bundle parserOrderPay(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
			if (jsonObject.has(TOTALCOST)) {
				bundle.putString(TOTALCOST, jsonObject.getString(TOTALCOST));
			}
			if (jsonObject.has(AFFIXATION)) {
				bundle.putString(AFFIXATION, jsonObject.optString(AFFIXATION));
			}
			if (jsonObject.has(PRODUCTCOST)) {
				bundle.putString(PRODUCTCOST, jsonObject.optString(PRODUCTCOST));
			}
			if (jsonObject.has(PROMOTIONCARTDISCOUNT)) {
				bundle.putString(PROMOTIONCARTDISCOUNT, jsonObject.optString(PROMOTIONCARTDISCOUNT));
			}
			if (jsonObject.has(PROMOTIONCARTPRICE)) {
				bundle.putString(PROMOTIONCARTPRICE, jsonObject.optString(PROMOTIONCARTPRICE));
			}
		}
		return bundle;
	}

	/**
	 * Parses an order list. Each order map holds its summary fields and, when present, a nested
	 * detailList of line items.
	 */
	public static Bundle parserGetOrderList(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
			if (jsonObject.has(DATA)) {
				JSONArray dataArray = jsonObject.getJSONArray(DATA);
				ArrayList data = new ArrayList();
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject dataObject = dataArray.getJSONObject(i);
					Map<String, Object> datamap = new HashMap<String, Object>();
					if (dataObject.has(ORDERID)) {
						datamap.put(ORDERID, dataObject.getString(ORDERID));
					}
					if (dataObject.has(ORDERDATE)) {
						datamap.put(ORDERDATE, dataObject.getString(ORDERDATE));
					}
					if (dataObject.has(STATUS)) {
						datamap.put(STATUS, dataObject.getString(STATUS));
					}
					if (dataObject.has(STATUSNAME)) {
						datamap.put(STATUSNAME, dataObject.getString(STATUSNAME));
					}
					if (dataObject.has(TOTALCOST)) {
						datamap.put(TOTALCOST, dataObject.getString(TOTALCOST));
					}
					if (dataObject.has(PAYSATUS)) {
						datamap.put(PAYSATUS, dataObject.getString(PAYSATUS));
					}
					if (dataObject.has(AFFIXATION)) {
						datamap.put(AFFIXATION, dataObject.getString(AFFIXATION));
					}
					if (dataObject.has(PRODUCTCOST)) {
						datamap.put(PRODUCTCOST, dataObject.getString(PRODUCTCOST));
					}
					if (dataObject.has(PROMOTIONCARTPRICE)) {
						datamap.put(PROMOTIONCARTPRICE, dataObject.getString(PROMOTIONCARTPRICE));
					}
					if (dataObject.has(PROMOTIONCARTDISCOUNT)) {
						datamap.put(PROMOTIONCARTDISCOUNT, dataObject.getString(PROMOTIONCARTDISCOUNT));
					}
					if (dataObject.has(DETAILLIST)) {
						JSONArray detailArray = dataObject.getJSONArray(DETAILLIST);
						ArrayList<Object> detailList = new ArrayList<Object>();
						for (int j = 0; j < detailArray.length(); j++) {
							JSONObject detailObject = detailArray.getJSONObject(j);
							// Line items here carry only popPicture and quantity, always both and
							// empty when missing. The fuller item fields come from
							// parserGetOrderDetail.
							Map<String, String> detailMap = new HashMap<String, String>();
							detailMap.put(POPPICTURE, detailObject.optString(POPPICTURE));
							detailMap.put(QUANTITY, detailObject.optString(QUANTITY));
							detailList.add(detailMap);
						}
						datamap.put(DETAILLIST, detailList);
					}
					data.add(datamap);
				}
				// Each order map mixes String values with a nested list, so entries are typed
				// Map<String, Object>.
				bundle.putParcelableArrayList(DATA, data);
			}
		}
		return bundle;
	}

	/**
	 * For a saved order, data is taken as plain text through optString, beside the cost breakdown
	 * and the haveSubOrders value read from the top level.
	 */
	public static Bundle parserSaveOrder(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
			if (jsonObject.has(DATA)) {
				bundle.putString(DATA, jsonObject.optString(DATA));
			}
			if (jsonObject.has(TOTALCOST)) {
				bundle.putString(TOTALCOST, jsonObject.optString(TOTALCOST));
			}
			if (jsonObject.has(AFFIXATION)) {
				bundle.putString(AFFIXATION, jsonObject.optString(AFFIXATION));
			}
			if (jsonObject.has(PRODUCTCOST)) {
				bundle.putString(PRODUCTCOST, jsonObject.optString(PRODUCTCOST));
			}
			if (jsonObject.has(PROMOTIONCARTDISCOUNT)) {
				bundle.putString(PROMOTIONCARTDISCOUNT, jsonObject.optString(PROMOTIONCARTDISCOUNT));
			}
			if (jsonObject.has(PROMOTIONCARTPRICE)) {
				bundle.putString(PROMOTIONCARTPRICE, jsonObject.optString(PROMOTIONCARTPRICE));
			}
			if (jsonObject.has(HAVESUBORDERS)) {
				bundle.putString(HAVESUBORDERS, jsonObject.optString(HAVESUBORDERS));
			}
		}
		return bundle;
	}
	/**
	 * Same as parserSaveOrder except that haveSubOrders is not read.
	 */
	public static Bundle parserSaveOrderOneKey(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
			if (jsonObject.has(DATA)) {
				bundle.putString(DATA, jsonObject.optString(DATA));
			}
			if (jsonObject.has(TOTALCOST)) {
				bundle.putString(TOTALCOST, jsonObject.optString(TOTALCOST));
			}
			if (jsonObject.has(AFFIXATION)) {
				bundle.putString(AFFIXATION, jsonObject.optString(AFFIXATION));
			}
			if (jsonObject.has(PRODUCTCOST)) {
				bundle.putString(PRODUCTCOST, jsonObject.optString(PRODUCTCOST));
			}
			if (jsonObject.has(PROMOTIONCARTDISCOUNT)) {
				bundle.putString(PROMOTIONCARTDISCOUNT, jsonObject.optString(PROMOTIONCARTDISCOUNT));
			}
			if (jsonObject.has(PROMOTIONCARTPRICE)) {
				bundle.putString(PROMOTIONCARTPRICE, jsonObject.optString(PROMOTIONCARTPRICE));
			}
		}
		return bundle;
	}
	/**
	 * A refund request returns only the status pair.
	 */
	public static Bundle parserApplyReturnMoney(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {

		}
		return bundle;
	}
	/**
	 * Product entries mix two styles. The fields id through specName1 are copied only when
	 * present, while specName2 onward are always written, empty when missing, so those keys exist
	 * in every map.
	 */
	public static Bundle parserListProducts(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
			if (jsonObject.has(DATA)) {
				JSONArray dataArray = jsonObject.getJSONArray(DATA);
				ArrayList data = new ArrayList();
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject dataObject = dataArray.getJSONObject(i);
					Map<String, Object> datamap = new HashMap<String, Object>();
					if (dataObject.has(ID)) {
						datamap.put(ID, dataObject.getString(ID));
					}
					if (dataObject.has(NUMBER)) {
						datamap.put(NUMBER, dataObject.getString(NUMBER));
					}
					if (dataObject.has(POPPICTURE)) {
						datamap.put(POPPICTURE, dataObject.getString(POPPICTURE));
					}
					if (dataObject.has(PRODUCTID)) {
						datamap.put(PRODUCTID, dataObject.getString(PRODUCTID));
					}
					if (dataObject.has(SMALLPICTURE)) {
						datamap.put(SMALLPICTURE, dataObject.getString(SMALLPICTURE));
					}
					if (dataObject.has(SPECNAME1)) {
						datamap.put(SPECNAME1, dataObject.getString(SPECNAME1));
					}
					// From here each key is set unconditionally, so a containsKey test finds these
					// keys even when the JSON lacked them.
					datamap.put(SPECNAME2, dataObject.optString(SPECNAME2));
					datamap.put(SPECVALUE1, dataObject.optString(SPECVALUE1));
					datamap.put(SPECVALUE2, dataObject.optString(SPECVALUE2));
					datamap.put(TYPE, dataObject.optString(TYPE));
					datamap.put(UNITPRICE, dataObject.optString(UNITPRICE));
					datamap.put(NAME, dataObject.optString(NAME));
					datamap.put(MODEL1VALUE, dataObject.optString(MODEL1VALUE));
					datamap.put(MODEL2VALUE, dataObject.optString(MODEL2VALUE));
					// The nested pmList uses the same spec and model keys as in
					// parserGetProductById but always fills all six, empty when missing.
					if (dataObject.has(PMLIST)) {
						JSONArray pmArray = dataObject.getJSONArray(PMLIST);
						ArrayList<Object> pmlist = new ArrayList<Object>();
						for (int j = 0; j < pmArray.length(); j++) {
							JSONObject pmObject = pmArray.getJSONObject(j);
							Map<String, String> pmmap = new HashMap<String, String>();
							pmmap.put(SPECVALUE1, pmObject.optString(SPECVALUE1));
							pmmap.put(SPECVALUE2, pmObject.optString(SPECVALUE2));
							pmmap.put(MODELNUM, pmObject.optString(MODELNUM));
							pmmap.put(MODELNO, pmObject.optString(MODELNO));
							pmmap.put(MODELPRICE, pmObject.optString(MODELPRICE));
							pmmap.put(PRODUCTID, pmObject.optString(PRODUCTID));
							pmlist.add(pmmap);
						}
						datamap.put(PMLIST, pmlist);
					}
					data.add(datamap);
				}
				// Each product map holds Strings plus, when present, the nested pmList, so the
				// entries are typed Map<String, Object>.
				bundle.putParcelableArrayList(DATA, data);
			}
		}
		return bundle;
	}
	/**
	 * Each message map holds title, content and sendTime when present.
	 */
	public static Bundle parserGetMessageByName(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
			if (jsonObject.has(DATA)) {
				JSONArray dataArray = jsonObject.getJSONArray(DATA);
				ArrayList data = new ArrayList();
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject dataObject = dataArray.getJSONObject(i);
					Map<String, String> datamap = new HashMap<String, String>();
					if (dataObject.has(TITLE)) {
						datamap.put(TITLE, dataObject.getString(TITLE));
					}
					if (dataObject.has(CONTENT)) {
						datamap.put(CONTENT, dataObject.getString(CONTENT));
					}
					if (dataObject.has(SENDTIME)) {
						datamap.put(SENDTIME, dataObject.getString(SENDTIME));
					}
					data.add(datamap);
				}
				bundle.putParcelableArrayList(DATA, data);
			}
		}
		return bundle;
	}

	/**
	 * The upload result is whatever data holds, rendered as text by optString.
	 */
	public static Bundle parserUploadImg(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
			if (jsonObject.has(DATA)) {
				bundle.putString(DATA, jsonObject.optString(DATA));
			}
		}
		return bundle;
	}

	/**
	 * Each bank element yields bankNo, createTime, id and name when present.
	 */
	public static Bundle parserGetBoceBestBank(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
			if (jsonObject.has(DATA)) {
				JSONArray dataArray = jsonObject.getJSONArray(DATA);
				ArrayList data = new ArrayList();
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject dataObject = dataArray.getJSONObject(i);
					Map<String, String> datamap = new HashMap<String, String>();
					if (dataObject.has(BANKNO)) {
						datamap.put(BANKNO, dataObject.getString(BANKNO));
					}
					if (dataObject.has(CREATETIME)) {
						datamap.put(CREATETIME, dataObject.getString(CREATETIME));
					}
					if (dataObject.has(ID)) {
						datamap.put(ID, dataObject.getString(ID));
					}
					if (dataObject.has(NAME)) {
						datamap.put(NAME, dataObject.getString(NAME));
					}
					data.add(datamap);
				}
				bundle.putParcelableArrayList(DATA, data);
			}
		}
		return bundle;
	}

	/**
	 * The three string fields of the binding record are always written, empty when missing, but
	 * only when data exists.
	 */
	public static Bundle parserGetUserBestBankById(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultSuccess(bundle, jsonObject)) {
			if (jsonObject.has(DATA)) {
				JSONObject dataObject = jsonObject.getJSONObject(DATA);
				bundle.putString(BESTBANKACCOUNT, dataObject.optString(BESTBANKACCOUNT));
				bundle.putString(BESTBANKID, dataObject.optString(BESTBANKID));
				bundle.putString(BESTUSERID, dataObject.optString(BESTUSERID));
				// optBoolean gives false when isBind is absent, so a record without it reads as
				// not bound.
				bundle.putBoolean(ISBIND, dataObject.optBoolean(ISBIND));
			}
		}
		return bundle;
	}
	/**
	 * Same field handling as parserLogin, but success comes from isResultBestSuc, which also
	 * accepts states 2 and 3. The stored STATE value tells the three apart.
	 */
	public static Bundle parserBestLogin(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		Bundle bundle = new Bundle();
		if (isResultBestSuc(bundle, jsonObject)) {
			if (jsonObject.has(DATA)) {
				JSONObject jsonData = jsonObject.getJSONObject(DATA);
				if (jsonData.has(ID)) {
					bundle.putString(ID, jsonData.optString(ID));
				}
				if (jsonData.has(NAME)) {
					bundle.putString(NAME, jsonData.optString(NAME));
				}
				if (jsonData.has(MOBILE)) {
					bundle.putString(MOBILE, jsonData.optString(MOBILE));
				}
				if (jsonData.has(EMAIL)) {
					bundle.putString(EMAIL, jsonData.optString(EMAIL));
				}
				if (jsonData.has(NICKNAME)) {
					bundle.putString(NICKNAME, jsonData.optString(NICKNAME));
				}
				if (jsonData.has(SEX)) {
					bundle.putString(SEX, jsonData.optString(SEX));
				}
			}
			if (jsonObject.has(TOKEN)) {
				bundle.putString(ParserUtil.TOKEN, jsonObject.optString(TOKEN));
			}
		}

		return bundle;
	}

	// States 1, 2 and 3 all count as a successful login here
	private static boolean isResultBestSuc(Bundle bundle, JSONObject jsonObject) {
		// Mirrors isResultSuccess step for step apart from the accepted states; state and message
		// are written only when "state" is present. Example: {"state":2,"message":"m"} stores 2
		// and "m" and returns true, while {"state":4} stores 4 and returns false.
		boolean isScuess = false;
		if (jsonObject.has(STATE)) {
			int state = jsonObject.optInt(STATE);
			bundle.putInt(ParserUtil.STATE, state);
			if (state == 1 || state == 2 || state == 3) {
				isScuess = true;
			}
			if (jsonObject.has(MESSAGE)) {
				bundle.putString(ParserUtil.MESSAGE,
						jsonObject.optString(MESSAGE));
			}
		}
		return isScuess;
	}
}
