/*
 * Shows one product's detail page. intData reads the product id from the launching intent and
 * requests that product from the server. When the reply arrives, backSuccessHttp fills in the
 * name, prices, stock text, HTML description, up to three related products and the first model
 * entry. The add-to-cart and buy-now buttons open one shared popup where the user picks a model
 * and a quantity; tv_next then either posts a JSON cart entry or forwards the product map to
 * checkout, depending on isAddCart. A second popup shares shareContent and shareUrl to five social
 * platforms through ShareSDK. Fields such as productInfo, mapPM, num and the related-product maps
 * are written by the network callback and list taps and read by onClick, so most actions depend on
 * the product reply having arrived.
 */
package com.obbero.bohaiexchange.main;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.obbero.bohaiexchange.BaseActivity;
import com.obbero.bohaiexchange.MyApplication;
import com.obbero.bohaiexchange.R;
import com.obbero.bohaiexchange.adapter.GoodsColorAdapter;
import com.obbero.bohaiexchange.adapter.GoodsSizeAdapter;
import com.obbero.bohaiexchange.ordercart.MyCartActivity;
import com.obbero.bohaiexchange.ordercart.ShoppingBalanceTwoActivity;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utls.FinalBitmapUtil;
import com.obbero.utls.LogUtil;
import com.obbero.utls.StringUtil;
import com.obbero.utls.ToastUtil;
import com.obbero.utls.Tools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every tap on the views wired in initListener goes through one onClick switch, and HTTP replies
 * come back through backSuccessHttp, which is inherited from BaseActivity and overridden here.
 */
public class GoodDetailActivity extends BaseActivity implements View.OnClickListener {

	private Intent bigIntent;

	private ImageView iv_picone;
	private ImageView iv_pictwo;
	private ImageView iv_picthree;
	private TextView tv_nameone;
	private TextView tv_nametwo;
	private TextView tv_namethree;
	private WebView webview;

	private TextView tv_comment;
	private FinalBitmapUtil fb;
	private ImageView iv_good_pic;
	private TextView tv_goodname;
	private TextView tv_shifouhas;
	private TextView tv_productNo;
	private TextView tv_listPrice;
	private TextView tv_unitPrice;
	private TextView tv_xinghao;
	/**
	 * These are raw text copies of fields from the product reply, made with "" + value, so a
	 * missing key leaves the text "null" rather than a Java null.
	 */
	private String listprice;
	private String unitprice;
	private String description;
	private String name;
	private String productno;
	private String productid;
	private String poppicture;
	private TextView tv_intocart;
	private ImageView iv_pop_pic;
	private ImageView iv_jian;
	private ImageView iv_add;
	private GridView gv_color;
	private GridView gv_size;

	private GoodsSizeAdapter goodsSizeAdapter;
	private GoodsColorAdapter goodsColorAdapter;
	private ImageView iv_diss;
	/**
	 * Holds the related products from the reply's likeList; only lists of size 1 to 3 are drawn.
	 */
	private ArrayList likeGoods;
	private HashMap productInfo;
	/**
	 * mapone, maptwo and mapthree hold the related product behind each thumbnail so that thumbnail
	 * clicks can open it through sartIntent; each stays null until the reply fills that slot.
	 */
	private HashMap mapone;
	private HashMap maptwo;
	private HashMap mapthree;
	/**
	 * Holds the chosen model entry from pmList. It is set to the first entry when the product
	 * loads, replaced by SizeItemListener taps, and null when the product has no models; tv_next
	 * reads modelNo, specValue1, specValue2 and modelPrice from it.
	 */
	private HashMap mapPM;

	private String userId;
	private String token;
	private ArrayList buyList;
	private TextView tv_jiageone;
	private boolean isLogin;
	/**
	 * Delivery mode copied into productInfo on buy-now; intData sets it to "1" and nothing else in
	 * this class changes it.
	 */
	private String sendWay;
	private RadioButton rb_peisong;
	private RadioButton rb_ziti;
	private TextView tv_shifouhas4;
	private ScrollView sl_content;
	private TextView tv_number;
	/**
	 * Quantity mirrored from tv_number: it is seeded in intData and rewritten on each plus or
	 * minus tap. The buy-now branch sends this field, while the cart branch reads tv_number
	 * directly.
	 */
	private int num;
	private TextView tv_next;
	/**
	 * Decides what tv_next does: true after the add-to-cart button, false after buy-now.
	 */
	private boolean isAddCart;
	/**
	 * Model entries from the reply's pmList; the size grid's adapter is built from this same list,
	 * so grid positions index into it.
	 */
	private ArrayList pmList;
	private boolean isHasPM;
	private String unit;
	private ImageView imageView7;
	// 分享
	private ImageView iv_title_fenxiang;
	private TextView tv_weixin;
	private TextView tv_wx_friend;
	private TextView tv_xl_weibo;
	private TextView tv_qq_friend;
	private TextView tv_qq_qone;

	private PopupWindow popupWindow;
	private PopupWindow pwtwo;
	private String shareUrl;
	/**
	 * shareUrl is built in intData, while shareContent stays null until the product reply is
	 * parsed.
	 */
	private String shareContent;
	/**
	 * Content of the model and quantity popup, inflated once in initView and reused by every
	 * PopupWindow that getPupopDialog creates.
	 */
	private View popupView;
	/**
	 * Content of the share popup pwtwo, built once in initView.
	 */
	private View viewtwo;
	private ImageView iv_title_cart;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_goodsdetail);

		// initView must run first: intData reads tv_number and may start the request whose reply
		// writes into these views, and initListener attaches to them.
		initView();
		intData();
		initListener();
		registerBack();
		// Sets up ShareSDK before any share option can be tapped; the share methods below fetch
		// their platforms from it.
		ShareSDK.initSDK(this);

	}

	/**
	 * Looks up the page views first, then the views inside the two inflated popups, which must be
	 * found through popupView and viewtwo because they are not part of the activity layout.
	 */
	private void initView() {
		iv_picone = (ImageView) findViewById(R.id.iv_picone);
		iv_pictwo = (ImageView) findViewById(R.id.iv_pictwo);
		iv_picthree = (ImageView) findViewById(R.id.iv_picthree);

		iv_good_pic = (ImageView) findViewById(R.id.iv_good_pic);

		imageView7 = (ImageView) findViewById(R.id.imageView7);

		webview = (WebView) findViewById(R.id.wv_content);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_intocart = (TextView) findViewById(R.id.tv_intocart);
		tv_shifouhas4 = (TextView) findViewById(R.id.tv_shifouhas4);
		tv_goodname = (TextView) findViewById(R.id.tv_goodname);
		tv_shifouhas = (TextView) findViewById(R.id.tv_shifouhas);
		tv_productNo = (TextView) findViewById(R.id.tv_productNo);

		tv_listPrice = (TextView) findViewById(R.id.tv_listPrice);
		tv_unitPrice = (TextView) findViewById(R.id.tv_unitPrice);

		tv_nameone = (TextView) findViewById(R.id.tv_nameone);
		tv_nametwo = (TextView) findViewById(R.id.tv_nametwo);
		tv_namethree = (TextView) findViewById(R.id.tv_namethree);

		// Inflated without a parent because it becomes the content of a PopupWindow rather than
		// part of the page.
		popupView = LayoutInflater.from(this).inflate(
				R.layout.pop_goodsdetail_two, null);
		iv_pop_pic = (ImageView) popupView.findViewById(R.id.iv_pop_pic);
		iv_jian = (ImageView) popupView.findViewById(R.id.iv_jian);
		iv_add = (ImageView) popupView.findViewById(R.id.iv_add);
		iv_diss = (ImageView) popupView.findViewById(R.id.iv_diss);
		gv_color = (GridView) popupView.findViewById(R.id.gv_color);
		gv_size = (GridView) popupView.findViewById(R.id.gv_size);
		tv_xinghao = (TextView) popupView.findViewById(R.id.tv_xinghao);
		tv_jiageone = (TextView) popupView.findViewById(R.id.tv_jiageone);

		sl_content = (ScrollView) popupView.findViewById(R.id.sl_content);

		tv_number = (TextView) popupView.findViewById(R.id.tv_number);
		tv_next = (TextView) popupView.findViewById(R.id.tv_next);

		// JavaScript and zoom are enabled for the HTML description; wide viewport together with
		// overview mode scales a page wider than the screen to fit, and SINGLE_COLUMN reflows text
		// into one column.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setUseWideViewPort(true);// 关键点
		webview.getSettings().setLoadWithOverviewMode(true);
		
		webview.getSettings().getTextSize();
	        //加大字体  
		webview.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		// Keeps links tapped inside the description in this WebView; see MyWebViewClient.
		webview.setWebViewClient(new MyWebViewClient());
		
		// 添加分享

		viewtwo = LayoutInflater.from(this).inflate(R.layout.pup_fenxiang, null);
		// The share popup is sized to its content right after creation; onClick shows it under the
		// share icon, and each share option dismisses it.
		pwtwo = Tools.getPopupWindow(this, viewtwo, R.color.red2);
		tv_weixin = (TextView) viewtwo.findViewById(R.id.tv_weixin);
		tv_wx_friend = (TextView) viewtwo.findViewById(R.id.tv_wx_friend);
		tv_xl_weibo = (TextView) viewtwo.findViewById(R.id.tv_xl_weibo);
		tv_qq_friend = (TextView) viewtwo.findViewById(R.id.tv_qq_friend);
		tv_qq_qone = (TextView) viewtwo.findViewById(R.id.tv_qq_qone);

		pwtwo.setWidth(LayoutParams.WRAP_CONTENT);
		pwtwo.setHeight(LayoutParams.WRAP_CONTENT);
		iv_title_fenxiang = (ImageView) findViewById(R.id.iv_title_fenxiang);
		iv_title_cart = (ImageView) findViewById(R.id.iv_title_cart);

	}

	/**
	 * Reads the login state and the intent extras. The product request is sent only when a
	 * non-empty productId extra is present; otherwise the views keep their layout defaults.
	 */
	private void intData() {
		fb = FinalBitmapUtil.create(this);

		sendWay = "1";

		userId = application.getUserinfobean().getUser_id();
		token = application.getUserinfobean().getToken();
		isLogin = application.getUserinfobean().isLogin();
		bigIntent = getIntent();

		// unit is used only to suffix the price in shareContent.
		if (bigIntent.hasExtra("unit")) {
			unit = bigIntent.getStringExtra("unit");

		}

		if (bigIntent.hasExtra("productId")) {
			productid = bigIntent.getStringExtra("productId");
			if (!StringUtil.isEmpty(productid)) {
				getProductById(productid);
			}

		}

		// Seeds num from the quantity text as the popup layout defines it, converted by
		// StringUtil.strToInt.
		num = StringUtil.strToInt("" + tv_number.getText());

		// The share link is built from productid here, before the product reply arrives.
		shareUrl = "http://www.shop.example/p_" + productid + ".htm";

	}

	/**
	 * Every tap goes to onClick except the two grids, which get their own item listeners; this
	 * must run after initView because every view here comes from it.
	 */
	private void initListener() {
		tv_comment.setOnClickListener(this);
		tv_weixin.setOnClickListener(this);
		tv_wx_friend.setOnClickListener(this);
		tv_xl_weibo.setOnClickListener(this);
		tv_qq_friend.setOnClickListener(this);
		tv_qq_qone.setOnClickListener(this);
		iv_title_cart.setOnClickListener(this);
		iv_title_fenxiang.setOnClickListener(this);

		gv_color.setOnItemClickListener(new ColorItemListener());
		gv_size.setOnItemClickListener(new SizeItemListener());
		tv_intocart.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		iv_jian.setOnClickListener(this);
		imageView7.setOnClickListener(this);
		iv_diss.setOnClickListener(this);
		iv_picone.setOnClickListener(this);
		iv_pictwo.setOnClickListener(this);
		iv_picthree.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		tv_shifouhas4.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id. Cases that need a user id and token check isLogin first and
		// only show a login-prompt toast when the user is logged out.
		switch (v.getId()) {
		case R.id.imageView7:
			if (isLogin) {
				getAddFavorite(userId, token, productid);
			} else {
				ToastUtil.makeShortText(this, "请先登录");
			}
			break;
		case R.id.iv_jian:
			// Re-reads the visible quantity so num stays in step with the text. It never drops
			// below 1: 3 becomes 2, while 1 stays 1 and shows a toast.
			num = StringUtil.strToInt("" + tv_number.getText());
			if (num > 1) {
				num--;
			} else {
				ToastUtil.makeShortText(this, "宝贝不能再少了");
			}
			tv_number.setText(num + "");
			break;
		case R.id.iv_add:
			// No upper bound is applied here; 5 becomes 6.
			num = StringUtil.strToInt("" + tv_number.getText());
			num++;
			tv_number.setText(num + "");
			break;
		case R.id.tv_next:
			// The model fields come from mapPM only when a model was loaded; "" + value yields the
			// text "null" for an absent key, and all three stay Java null when mapPM is null.
			String color =  null;
			String size =  null;
			String modelNo = null;
			if (mapPM != null) {
				modelNo = "" + mapPM.get("modelNo");
				color = "" + mapPM.get("specValue1");
				size = "" + mapPM.get("specValue2");
			}

			// The popup closes before either branch runs, so it is gone even if building the JSON
			// fails.
			StringUtil.dissPw(popupWindow);
			if (isAddCart) {
				// Cart branch: builds JSON with the quantity text and the product id, adds the
				// three model fields only when mapPM exists, and hands the string to addProduct.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("number", "" + tv_number.getText());
					jsonObject.put("productId", productid);
					if (mapPM != null) {
						jsonObject.put("modelNo", modelNo);
						jsonObject.put("specValue1", color);
						jsonObject.put("specValue2", size);

					}
					addProduct(jsonObject.toString());

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (productInfo != null) {
				productInfo.put("num", num + "");
				productInfo.put("modelNo", modelNo);
				productInfo.put("specValue1", color);
				productInfo.put("specValue2", size);
				productInfo.put("productId", productid);
				productInfo.put("sendWay", sendWay);
				if (mapPM != null) {
					productInfo.put("unitPrice", mapPM.get("modelPrice"));
				}
				buyList = new ArrayList<HashMap>();
				buyList.add(productInfo);

				Bundle bundle1 = new Bundle();
				bundle1.putParcelableArrayList("goodsInfo", buyList);

				Intent intent = new Intent(this, ShoppingBalanceTwoActivity.class);
				intent.putExtras(bundle1);
				startActivity(intent);
			}

			break;
		case R.id.iv_title_cart:
			if (!isLogin) {
				ToastUtil.makeShortText(this, "请先登录");
				// Returning here ends onClick the same way a break would.
				return;
			}
			Intent cartIntent = new Intent(GoodDetailActivity.this, MyCartActivity.class);
			startActivity(cartIntent);

			break;
		case R.id.iv_title_fenxiang:// 分享
			pwtwo.showAsDropDown(v);
			break;
		case R.id.tv_comment:// 评价
			Intent intent = new Intent(this, CommentActivity.class);
			intent.putExtra("productId", productid);
			startActivity(intent);
			break;
		// Each thumbnail opens its related product; sartIntent ignores slots whose map was never
		// filled.
		case R.id.iv_pictwo:
			sartIntent(maptwo);
			break;
		case R.id.iv_picone:
			sartIntent(mapone);
			break;
		case R.id.iv_picthree:
			sartIntent(mapthree);
			break;
		// Add-to-cart and buy-now open the same popup and differ only in the isAddCart flag that
		// tv_next later reads; the popup's scroll view is reset to the top each time it opens.
		case R.id.tv_intocart:// 加入购物车
			if (isLogin) {
				isAddCart = true;
				getPupopDialog(v);
				sl_content.smoothScrollTo(0, 0);
			} else {
				ToastUtil.makeShortText(this, "请先登录");
			}
			break;
		case R.id.tv_shifouhas4:// 立即购买
			if (isLogin) {
				isAddCart = false;
				getPupopDialog(v);
				sl_content.smoothScrollTo(0, 0);
			} else {
				ToastUtil.makeShortText(this, "请先登录");
			}
			break;
		case R.id.iv_diss:
			StringUtil.dissPw(popupWindow);
			break;

		//分享
		case R.id.tv_weixin:
			// Each share option starts the share and then closes the share popup; the outcome
			// arrives later in MyPlatformActionListener.
			shareWeixinPYQ();
			StringUtil.dissPw(pwtwo);
			break;
		case R.id.tv_wx_friend:
			shareWeixinFriend();
			StringUtil.dissPw(pwtwo);
			break;
		case R.id.tv_xl_weibo:
			shareSina();
			StringUtil.dissPw(pwtwo);
			break;
		case R.id.tv_qq_friend:
			shareQQFriend();
			StringUtil.dissPw(pwtwo);
			break;
		case R.id.tv_qq_qone:
			shareQzone();
			StringUtil.dissPw(pwtwo);
			break;
		default:
			break;
		}
	}

	public void sartIntent(HashMap map) {
		// Starts a new instance of this activity for a related product, passing its id as the
		// productId extra that intData reads. The local productid shadows the field, so the
		// current page keeps its own id.
		if (map != null && map.containsKey("productId")) {
			String productid = "" + map.get("productId");
			if (!StringUtil.isEmpty(productid)) {
				Intent intent = new Intent(GoodDetailActivity.this,
						GoodDetailActivity.class);
				intent.putExtra("productId", productid);
				startActivity(intent);
			}
		}

	}

	private void getPupopDialog(View v) {
		// Any popup still showing is dismissed before a new PopupWindow wraps popupView, so the
		// shared view is never attached to two windows at once.
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
		popupWindow = new PopupWindow(popupView);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		// The height is 350 dp converted to pixels by StringUtil.dip2px, and the same height is
		// reused for positioning below.
		popupWindow.setHeight(StringUtil.dip2px(this, 350));
		// A background plus outside-touchable and focusable settings let a tap outside the popup,
		// or the back key, close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		int[] location = new int[2];
		// Subtracting the popup height from the clicked view's top edge puts the popup's bottom on
		// that edge: for a view at y 1800 and a 1050 px popup, the popup's top lands at y 750.
		v.getLocationOnScreen(location);
		// show the popup directly above the clicked view
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
				location[1] - popupWindow.getHeight());
	}

	private void getProductById(String productId) {
		// Asks for the product with page index 1 and page size 3; the reply returns to
		// backSuccessHttp tagged HTTP_GETPRODUCTBYID.
		showWaitDialog();
		String url = String
				.format("http://203.0.113.10/api/productapi.do?method=getProductById&charset=gbk&productId=%1$s&pageIndex=%2$s&pageSize=%3$s",
						productId, "1", "3");
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this,
				MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_GETPRODUCTBYID);
	}

	private void getAddFavorite(String userId, String token, String produceId) {
		// User id, token and product id travel in the query string; the reply is tagged
		// HTTP_ADDFAVORITE.
		showWaitDialog();
		String url = String
				.format("http://203.0.113.10/api/userapi.do?method=addFavorite&charset=gbk&userId=%1$s&token=%2$s&productId=%3$s",
						userId, token, produceId);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this,
				MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_ADDFAVORITE);
	}

	private void addProduct(String json) {
		showWaitDialog();

		// Unlike the other requests, this one sends its data as form fields: the inherited map is
		// replaced with userId, token and the product JSON before posting to the cart endpoint.
		map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("product", json);
		LogUtil.e(json);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST,
				GoodDetailActivity.this,
				"http://203.0.113.10/api/cartapi.do?method=addProduct&charset=gbk",
				map, GoodDetailActivity.this,
				MyApplication.getRequestQueue(this), HttpStaticApi.HTTP_ADDPRODUCT);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		// Calls the base handler first, then branches on the tag that was given when the request
		// was sent.
		super.backSuccessHttp(data, method);
		switch (method) {
		case HttpStaticApi.HTTP_ADDPRODUCT:
			// On cart success it only shows a toast and closes the popup; the reply body is not
			// parsed.
			ToastUtil.makeShortText(this, "加入成功");
			StringUtil.dissPw(popupWindow);
			break;
		case HttpStaticApi.HTTP_GETPRODUCTBYID:
			try {
				Bundle bundle = ParserUtil.parserGetProductById(data);
				int state = bundle.getInt("state");
				// Everything below runs only when the parsed state is 1; any other state leaves
				// the page as it was.
				if (state == 1) {
					productInfo = (HashMap) bundle.getSerializable("productInfo");
					name = "" + productInfo.get("name");

					unitprice = "" + productInfo.get("unitPrice");
					listprice = "" + productInfo.get("listPrice");

					poppicture = "" + productInfo.get("popPicture");
					description = "" + productInfo.get("description");
					productno = "" + productInfo.get("productNo");

					// The same image fills both the main picture and the popup's picture.
					fb.displayForPicture(iv_good_pic,
							"http://203.0.113.10/" + poppicture);
					fb.displayForPicture(iv_pop_pic,
							"http://203.0.113.10/" + poppicture);
					// 库存
					int quantity = StringUtil.strToInt("" + productInfo.get("quantity"));

					tv_goodname.setText(name);
					
					//分享内容
					if (StringUtil.isEmpty(unit)) {
						// Without a unit, the share text ends at the price; with price 12.5 and
						// unit box it ends with ￥12.5/box.
						shareContent = name + " 商城价：￥" + unitprice;
					}else{
						shareContent = name + " 商城价：￥" + unitprice+"/"+unit;
					}
					
					LogUtil.e(shareContent);
					// A quantity of 0 or less shows the out-of-stock text.
					if (quantity > 0) {
						tv_shifouhas.setText("有货");
					} else {
						tv_shifouhas.setText("无货");
					}
					
					//乱码转换
					webview.getSettings().setDefaultTextEncodingName("UTF-8");
					
					// The description HTML is loaded as data with a null base URL, so relative
					// links inside it have no server address to resolve against.
					webview.loadDataWithBaseURL(null, description, "text/html",
							"utf-8", null);
					// 细节
					tv_productNo.setText("编号" + productno);
					tv_listPrice.setText("￥" + listprice);
					tv_unitPrice.setText("￥" + unitprice);

					likeGoods = bundle.getParcelableArrayList("likeList");
					// Only lists of exactly 3, 2 or 1 related products are drawn; an empty,
					// missing or longer list leaves the slots as the layout defines them. Each
					// slot has its own try, so one bad entry does not stop the others.
					if (likeGoods != null && likeGoods.size() == 3) {
						// setLikesShow hides the unused slots before the used ones are filled.
						setLikesShow(3);

						try {
							mapone = (HashMap) likeGoods.get(0);
							String nameone = "" + mapone.get("name");

							tv_nameone.setText(nameone);
							String poppictureone = "" + mapone.get("popPicture");
							fb.displayForPicture(iv_picone,
									"http://203.0.113.10/" + poppictureone);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							maptwo = (HashMap) likeGoods.get(1);
							String nametwo = "" + maptwo.get("name");

							tv_nametwo.setText(nametwo);
							String poppicturetwo = "" + maptwo.get("popPicture");
							
							fb.displayForPicture(iv_pictwo,
									"http://203.0.113.10/" + poppicturetwo);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							mapthree = (HashMap) likeGoods.get(2);
							String namethree = "" + mapthree.get("name");

							tv_namethree.setText(namethree);
							String poppicturethree = "" + mapthree.get("popPicture");
							fb.displayForPicture(iv_picthree,
									"http://203.0.113.10/" + poppicturethree);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (likeGoods != null && likeGoods.size() == 2) {
						setLikesShow(2);
						try {
							mapone = (HashMap) likeGoods.get(0);
							String nameone = "" + mapone.get("name");

							tv_nameone.setText(nameone);
							String poppictureone = "" + mapone.get("popPicture");
							fb.displayForPicture(iv_picone,
									"http://203.0.113.10/" + poppictureone);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						
						try {
							maptwo = (HashMap) likeGoods.get(1);
							String nametwo = "" + maptwo.get("name");

							tv_nametwo.setText(nametwo);
							String poppicturetwo = "" + maptwo.get("popPicture");
							fb.displayForPicture(iv_pictwo,
									"http://203.0.113.10/" + poppicturetwo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 
					if (likeGoods != null && likeGoods.size() == 1) {
						setLikesShow(1);
						try {
							mapone = (HashMap) likeGoods.get(0);
							String nameone = "" + mapone.get("name");

							tv_nameone.setText(nameone);
							String poppictureone = "" + mapone.get("popPicture");
							fb.displayForPicture(iv_picone,
									"http://203.0.113.10/" + poppictureone);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 
					
					pmList = bundle.getParcelableArrayList("pmList");
					// When models exist, the first entry becomes the default choice: its spec
					// values and price fill the popup, and the size grid highlights position 0 to
					// match mapPM.
					if (pmList != null && pmList.size() > 0) {
						isHasPM = true;
						
						try {
							mapPM = (HashMap) pmList.get(0);
							String specvalue1 = "";
							String specvalue2 = "";
							String modelPrice = "";
							if (mapPM.containsKey("specValue1")) {
								specvalue1 = "" + mapPM.get("specValue1");
							}
							if (mapPM.containsKey("specValue2")) {
								specvalue2 = "" + mapPM.get("specValue2");
							}
							if (mapPM.containsKey("modelPrice")) {
								modelPrice = "" + mapPM.get("modelPrice");
							}
							tv_xinghao.setText(specvalue1 + "/" + specvalue2);
							tv_jiageone.setText("￥" + modelPrice);
						} catch (Exception e) {
							e.printStackTrace();
						}

						goodsSizeAdapter = new GoodsSizeAdapter(this, pmList);
						gv_size.setAdapter(goodsSizeAdapter);
						goodsSizeAdapter.setBoolean(0);
						goodsSizeAdapter.notifyDataSetChanged();
					} else {
						// Without models, the popup shows the product's unit price and mapPM is
						// cleared, so tv_next sends no model fields.
						tv_jiageone.setText("￥" +unitprice);
						isHasPM = false;
						mapPM = null;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case HttpStaticApi.HTTP_ADDFAVORITE:
			try {
				int state = ParserUtil.parserAddFavorite(data).getInt("state");
				// On favorite success it swaps the icon and shows a toast; other states produce
				// nothing visible.
				if (state == 1) {
					imageView7.setImageResource(R.drawable.shoucang2);
					ToastUtil.makeShortText(this, "收藏成功");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Makes the tapped pmList entry the current mapPM, shows its spec pair and price in the popup,
	 * and moves the grid highlight to that position.
	 */
	public class SizeItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				mapPM = (HashMap) pmList.get(position);
				String specvalue1 = "";
				String specvalue2 = "";
				String modelPrice = "";
				if (mapPM.containsKey("specValue1")) {
					specvalue1 = "" + mapPM.get("specValue1");
				}
				if (mapPM.containsKey("specValue2")) {
					specvalue2 = "" + mapPM.get("specValue2");
				}
				if (mapPM.containsKey("modelPrice")) {
					modelPrice = "" + mapPM.get("modelPrice");
				}
				tv_xinghao.setText(specvalue1 + "/" + specvalue2);
				tv_jiageone.setText("￥" + modelPrice);
			} catch (Exception e) {
				e.printStackTrace();
			}

			goodsSizeAdapter.setBoolean(position);
			goodsSizeAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Only moves the color grid's highlight; no color is stored, so tv_next takes specValue1 from
	 * mapPM.
	 */
	public class ColorItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			goodsColorAdapter.setBoolean(position);
			goodsColorAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Shows the first count thumbnail-and-name pairs and sets the rest INVISIBLE, which keeps
	 * their space in the layout; counts other than 1 to 3 change nothing.
	 */
	private void setLikesShow(int count) {
		switch (count) {
		case 1:
			iv_pictwo.setVisibility(View.INVISIBLE);
			iv_picone.setVisibility(View.VISIBLE);
			iv_picthree.setVisibility(View.INVISIBLE);
			
			tv_nameone.setVisibility(View.VISIBLE);
			tv_nametwo.setVisibility(View.INVISIBLE);
			tv_namethree.setVisibility(View.INVISIBLE);
			
			break;
		case 2:
			iv_pictwo.setVisibility(View.VISIBLE);
			iv_picone.setVisibility(View.VISIBLE);
			iv_picthree.setVisibility(View.INVISIBLE);
			
			tv_nameone.setVisibility(View.VISIBLE);
			tv_nametwo.setVisibility(View.VISIBLE);
			tv_namethree.setVisibility(View.INVISIBLE);
			
			break;
		case 3:
			iv_pictwo.setVisibility(View.VISIBLE);
			iv_picone.setVisibility(View.VISIBLE);
			iv_picthree.setVisibility(View.VISIBLE);
			
			tv_nameone.setVisibility(View.VISIBLE);
			tv_nametwo.setVisibility(View.VISIBLE);
			tv_namethree.setVisibility(View.VISIBLE);
			
			break;

		default:
			break;
		}

	}

	/**
	 * Loads every tapped link in the same WebView and returns true to mark the navigation as
	 * handled here.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * 微博分享
	 */
	public void shareSina() {
		// Weibo gets the text and the product picture address only, with no title or link.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText(shareContent);
		sp.setImagePath("http://203.0.113.10/" + poppicture);// 网络图片rul

		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.setPlatformActionListener(new MyPlatformActionListener()); // 设置分享事件回调
		// 执行分享
		weibo.share(sp);
	}

	/**
	 * QQ空间
	 */
	public void shareQzone() {
		// QZone and QQ get the same title, link, text and image; they differ only in the site URL,
		// which is the shop root here and the product link for QQ.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("直购网");
		sp.setTitleUrl(shareUrl); // 网友点击链接后，可以看到分享的详情
		sp.setText(shareContent);
		sp.setImageUrl("http://203.0.113.10/" + poppicture);

		sp.setSite("直购网");
		sp.setSiteUrl("http://www.shop.example");
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.setPlatformActionListener(new MyPlatformActionListener()); // 设置分享事件回调
		// 执行图文分享
		qzone.share(sp);

	}

	/**
	 * QQ好友
	 */
	public void shareQQFriend() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("直购网");
		sp.setTitleUrl(shareUrl); // 网友点击链接后，可以看到分享的详情
		sp.setText(shareContent);
		sp.setImageUrl("http://203.0.113.10/" + poppicture);

		sp.setSite("直购网");
		sp.setSiteUrl(shareUrl);
		Platform qzone = ShareSDK.getPlatform(QQ.NAME);
		qzone.setPlatformActionListener(new MyPlatformActionListener()); // 设置分享事件回调
		// 执行图文分享
		qzone.share(sp);
	}

	public void shareWeixinFriend() {
		// Sends to the WechatMoments platform as a web-page card that points at shareUrl.
		Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle("直购网");
		sp.setText(shareContent);
		sp.setUrl(shareUrl);
		sp.setImagePath("http://203.0.113.10/" + poppicture);

		plat.setPlatformActionListener(new MyPlatformActionListener()); // 设置分享事件回调
		plat.share(sp);
	}

	public void shareWeixinPYQ() {
		// Sends the same web-page card as shareWeixinFriend, but to the Wechat platform.
		Platform plat = ShareSDK.getPlatform(Wechat.NAME);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle("直购网");
		sp.setText(shareContent);
		sp.setUrl(shareUrl);
		sp.setImagePath("http://203.0.113.10/" + poppicture);

		plat.setPlatformActionListener(new MyPlatformActionListener()); // 设置分享事件回调
		plat.share(sp);

	}

	/**
	 * A new instance is made for each share call; each callback posts its toast through
	 * MyApplication.handler instead of showing it directly from the callback's thread.
	 */
	class MyPlatformActionListener implements PlatformActionListener {

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			MyApplication.handler.post(new Runnable() {

				@Override
				public void run() {
					ToastUtil.makeShortText(GoodDetailActivity.this, "分享失败");
				}
			});
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			MyApplication.handler.post(new Runnable() {

				@Override
				public void run() {
					ToastUtil.makeShortText(GoodDetailActivity.this, "分享成功");
				}
			});
		}

		@Override
		public void onCancel(Platform platform, int action) {
			MyApplication.handler.post(new Runnable() {

				@Override
				public void run() {
					ToastUtil.makeShortText(GoodDetailActivity.this, "取消分享");
				}
			});
		}

	}
}
