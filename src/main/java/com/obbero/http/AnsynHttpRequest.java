/*
 * Sends the app's HTTP calls through a caller-supplied Volley RequestQueue and loads images into
 * views. requestGetOrPost encodes the URL with encodeUrl and queues a POST or GET StringRequest
 * whose reply is decoded as GBK. isContinue then judges the reply's JSON state field to choose
 * SUCCESS_HTTP or FAILURE_HTTP for the ObserverCallBack, which also receives the caller's
 * requestCode. getUrl builds query strings for the same server, and readBitmapViaVolley fetches a
 * size-limited bitmap with the launcher icon as fallback.
 */
package com.obbero.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.obbero.bohaiexchange.R;
import com.obbero.utls.LogUtil;
import com.obbero.utls.StringUtil;
import com.obbero.utls.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state: every member is static and the queue comes in with each call, so the caller owns
 * the queue and its lifetime.
 */
public class AnsynHttpRequest {
    /**
     * Values for sendType; any other value reaches the default branch, which queues nothing and
     * never calls back.
     */
    public static final int POST = 1;
    public static final int GET = 2;

    /**
     * Used by encodeUrl, by getUrl, for POST form bodies and for every reply body, matching the
     * charset=gbk sent in the UrlConfig URLs.
     */
    public static final String ENCODED_TYPE = "GBK";

    /**
     * get或post请求方法
     */
    public static void requestGetOrPost(final int sendType, final Context context,
                                        String url, final Map<String, String> map, final ObserverCallBack callBack,
                                        RequestQueue mQueue, final int requestCode) {
        // Done once before the switch so both request types, and the log line, use the encoded
        // URL.
        url = encodeUrl(url);
        LogUtil.d("dev=========url===:" + url);
        switch (sendType) {
            case POST:
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                LogUtil.d("dev=========POST===:" + response);
                                // The reply text is passed in both branches, so a FAILURE_HTTP
                                // caller here still gets the server's JSON with its message,
                                // unlike the error path, which passes null.
                                if (isContinue(context, response)) {
                                    callBack.back(response, HttpStaticApi.SUCCESS_HTTP, requestCode);
                                } else {
                                    callBack.back(response, HttpStaticApi.FAILURE_HTTP, requestCode);
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Also reached when parseNetworkResponse returns a ParseError, so a
                        // decoding failure shows the same network toast.
                        ToastUtil.makeShortText(context, "请检查网络连接");
                        LogUtil.e(error.toString());
                        callBack.back(null, HttpStaticApi.FAILURE_HTTP, requestCode);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // A null or empty map sends no form body.
                        return map;
                    }

                    @Override
                    protected String getParamsEncoding() {
                        return ENCODED_TYPE;
                    }

                    @Override
                    protected Response<String> parseNetworkResponse(
                            NetworkResponse response) {
                        Response<String> success;
                        try {
                            // Decodes the raw bytes as GBK whatever charset the Content-Type
                            // header names.
                            String jsonString = new String(response.data, ENCODED_TYPE);
                            success = Response.success(jsonString,
                                    HttpHeaderParser.parseCacheHeaders(response));
                        } catch (UnsupportedEncodingException e) {
                            success = Response.error(new ParseError(e));
                        } catch (Exception je) {
                            // Any other failure while building the string also becomes a
                            // ParseError, which Volley routes to onErrorResponse.
                            success = Response.error(new ParseError(je));
                        }
                        return success;
                    }
                };
                // 30,000 ms timeout and one retry; Volley grows the timeout by timeout × 1.0
                // before retrying, so the second attempt may wait 60,000 ms, about 90 seconds in
                // all before onErrorResponse runs.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
                mQueue.add(stringRequest);
                break;
            case GET:
                // The single-URL constructor means Request.Method.GET, so every parameter must
                // already be in url, for example from a UrlConfig format string or from getUrl.
                StringRequest stringRequest2 = new StringRequest(url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.d("dev=========GET===:" + response);
                        if (isContinue(context, response)) {
                            callBack.back(response, HttpStaticApi.SUCCESS_HTTP, requestCode);
                        } else {
                            callBack.back(response, HttpStaticApi.FAILURE_HTTP, requestCode);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.makeShortText(context, "请检查网络连接");
                        LogUtil.e(error.toString());
                        callBack.back(null, HttpStaticApi.FAILURE_HTTP, requestCode);
                    }
                }) {

                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {

                        Response<String> success;
                        try {
                            String jsonString = new String(response.data, ENCODED_TYPE);
                            success = Response.success(jsonString,
                                    HttpHeaderParser.parseCacheHeaders(response));
                        } catch (UnsupportedEncodingException e) {
                            success = Response.error(new ParseError(e));
                        } catch (Exception je) {
                            success = Response.error(new ParseError(je));
                        }
                        return success;
                    }

                    @Override
                    protected String getParamsEncoding() {
                        return ENCODED_TYPE;
                    }
                };
                stringRequest2.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
                mQueue.add(stringRequest2);
                LogUtil.e("REQUEST URL GET = " + url);
                break;
            default:
                break;
        }


    }

    /**
     * 判断是否继续执行成功后的程序
     */
    private static boolean isContinue(final Context context, String json) {
        // Starts false, so a reply that is not JSON, lacks state, or makes getString throw counts
        // as a failure.
        boolean isContinue = false;
        try {
            JSONObject object = new JSONObject(json);
            if (object != null && object.has("state")) {
                // getString turns a number into text, so {"state":1} matches "1" as well. For
                // states 3, 2 and 0, a missing message makes getString throw; the catch swallows
                // it and the result stays false with no toast.
                if (object.getString("state").equals("3")) {
                    ToastUtil.makeShortText(context, object.getString("message"));
                } else if (object.getString("state").equals("2")) {
                    ToastUtil.makeShortText(context, object.getString("message"));
                } else if (object.getString("state").equals("1")) {
                    isContinue = true;
                } else if (object.getString("state").equals("0")) {
                    ToastUtil.makeShortText(context, object.getString("message"));
                } else if (object.getString("state").equals("-1")) {
                    ToastUtil.makeShortText(context, "还未处理");
                } else {
                    // Any state not listed, such as "4", is accepted like "1".
                    isContinue = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isContinue;
    }

    /**
     * Percent-encodes only characters above 255, so ASCII, spaces and reserved characters such as
     * & and ? pass through and the query keeps its structure; a null text throws
     * NullPointerException.
     */
    public static String encodeUrl(String text) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= 0 && c <= 255) {
                result.append(c);
            } else {
                // Stays empty if getBytes throws, which drops the character from the result.
                byte[] bytes = new byte[0];
                try {
                    bytes = Character.toString(c).getBytes(ENCODED_TYPE);
                } catch (Exception ex) {
                }
                for (int j = 0; j < bytes.length; j++) {
                    // Java bytes are signed; adding 256 maps them to 0–255, so byte -42 becomes
                    // 214 and is written %D6, one group per byte.
                    int k = bytes[j];
                    if (k < 0) k += 256;
                    result.append("%" + Integer.toHexString(k).toUpperCase());
                }
            }
        }
        return result.toString();
    }

    public static void readBitmapViaVolley(final String imgUrl, final ImageView imageView, RequestQueue mQueue) {
        if (StringUtil.isEmpty(imgUrl)) {
            imageView.setImageResource(R.drawable.ic_launcher);
        } else {
            // Volley scales the decoded bitmap down to fit within 300×200 pixels, keeping its
            // aspect ratio; until a callback runs, the view keeps its previous image.
            ImageRequest imgRequest = new ImageRequest(imgUrl, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);

                }
            }, 300, 200, null, Bitmap.Config.ARGB_8888,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            imageView.setImageResource(R.drawable.ic_launcher);
                        }
                    });
            mQueue.add(imgRequest);
        }
    }

    /**
     * 将参数编码后拼接到url后面
     */
    public static String getUrl(final String url, HashMap<String, String> params) {
        // Null or empty params returns url unchanged.
        StringBuilder sb = new StringBuilder(url);

        //参数
        if (params != null && !params.isEmpty()) {
            // Joins with & rather than ?, so url must already hold a query; "...?method=x" with
            // {id=7} gives "...?method=x&id=7".
            sb.append("&");//第一个参数的拼接
            // Keys come in HashMap order, not insertion order.
            ArrayList<String> keyList = new ArrayList<String>(params.keySet());
            int keyListLength = keyList.size();
            for (int i = 0; i < keyListLength; i++) {
                String key = keyList.get(i);
                try {
                    //编码以下string

                    sb.append(URLEncoder.encode(key, ENCODED_TYPE));
                    sb.append("=");
                    // Form-encodes in GBK, so a space becomes + and & becomes %26, unlike
                    // encodeUrl.
                    sb.append(URLEncoder.encode(params.get(key), ENCODED_TYPE));
                    sb.append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }
}
