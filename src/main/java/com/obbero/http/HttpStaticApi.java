/*
 * Integer codes that tag requests and report outcomes for AnsynHttpRequest, plus debug server
 * settings. A caller passes an HTTP_* request code to requestGetOrPost, which never sends it to
 * the server but returns it unchanged in callBack.back, so one callback can route several replies
 * by switching on it. The outcome argument is SUCCESS_HTTP only when the reply decoded and
 * isContinue accepted its state. FAILURE_HTTP covers both network or parse errors, which come with
 * a null response, and rejected states, which still come with the reply text. REQUESTSUCCESS and
 * REQUESTFAILURE are separate values that AnsynHttpRequest does not pass.
 */
package com.obbero.http;

/**
 * 存放全局
 */
public class HttpStaticApi {

    /**
     * 通过接口获得的字典里的城市和区域名称
     */
    public static final int HTTP_GETSYSTEMAREABYID_PROVICE = 10001;//省
    /**
     * Province, city and area lookups can all use UrlConfig.BHJY_GETSYSTEMAREABYID, which takes
     * only an id, so a distinct code per level is what lets a shared callback tell the replies
     * apart.
     */
    public static final int HTTP_GETSYSTEMAREABYID_CITY = 10002;//市
    public static final int HTTP_GETSYSTEMAREABYID_AREA = 10003;//区
    /**
     * 获得短信码
     */
    public static final int HTTP_GETMOBLIECODE = 10004;
    /**
     * 搜索页滚动的广告
     */
    public static final int HTTP_GETADS = 10005;
    /**
     * 热门搜索字段
     */
    public static final int HTTP_GETHOTWORDS = 10006;
    /**
     * 搜索的方法
     */
    public static final int HTTP_SEARCH = 10007;
    /**
     * A second search code with its own value, so two search requests answered by one callback can
     * be told apart; UrlConfig has both a formatted BHJY_SEARCH and a bare BHJY_SEARCH_TWO.
     */
    public static final int HTTP_SEARCH_TWO = 10008;
    /***
     * 通过品类Id获得对应的产品
     */
    public static final int HTTP_GETPRODUCTBYCATEGORYID = 10009;
    /**
     * Kept distinct from HTTP_GETPRODUCTBYCATEGORYID for the same reason; UrlConfig's _TWO
     * category URL calls a different server method and adds a sort argument.
     */
    public static final int HTTP_GETPRODUCTBYCATEGORYID_TWO = 10010;
    /**
     * 获得首页的产品显示
     */
    public static final int HTTP_GETINDEXBYCATEGORYIDS = 10011;
    /**
     * 通过id获得产品明细
     */
    public static final int HTTP_GETPRODUCTBYID = 10012;
    /**
     * 获各种品类
     */
    public static final int HTTP_GETPRODUCTCATEGORY = 10013;
    /**
     * 获得购物车里的所有产品
     */
    public static final int HTTP_LISTPRODUCTS = 10014;
    /**
     * 添加产品到购物车
     */
    public static final int HTTP_ADDPRODUCT = 10015;
    /**
     * 获得产品摘要明细
     */
    public static final int HTTP_GETPRODUCTAPPRAISALBYID = 10016;
    /**
     * Same pattern: a second code for product appraisal replies handled by the same callback.
     */
    public static final int HTTP_GETPRODUCTAPPRAISALBYID_TWO = 10017;
    /**
     * 修改购物车中的产品
     */
    public static final int HTTP_UPDATEPRODUCT = 10018;
    /**
     * 删除购物车中的东西
     */
    public static final int HTTP_REMOVEPRODUCT = 10019;
    /**
     * 删除购物车中所得东西
     */
    public static final int HTTP_CLEAR = 10019;
    /**
     * 删除地址信息
     */
    public static final int HTTP_DELETEADDRESSBYID = 10019;
    /**
     * 获得用户信息
     */
    public static final int HTTP_GETUSERBYID = 10020;
    /**
     * 获得bocb中的银行列表
     */
    public static final int HTTP_GETBOCEBESTBANK = 10021;
    /**
     * 获得默认的地址
     */
    public static final int HTTP_GETDEFAULTADDRESSBYID = 10022;
    /**
     * 用户绑定银行卡
     */
    public static final int HTTP_GETUSERBESTBANKBYID = 10023;
    public static final int HTTP_BINDBESTBANK = 10023;
    /**
     * 账号支付
     */
    public static final int HTTP_ORDERPAY = 10024;
    /**
     * 更新最新的apk
     */
    public static final int HTTP_GETNEWVERSION = 10025;
    /***
     * 申请退换货
     */
    public static final int HTTP_RETURNREPLACEPRODUCT = 10026;
    /**
     * 通过父订单号支付
     */
    public static final int HTTP_ORDERPAYBYPARENTID = 10027;
    /**
     * 注册中间人
     */
    public static final int HTTP_BESTREGISTER = 10031;
    /**
     * 用户确认信息
     */
    public static final int HTTP_SETBESTDATA = 10030;

    /**
     * 注册
     */
    public static final int HTTP_REGISTER = 11001;
    /**
     * 登录
     */
    public static final int HTTP_LOGIN = 11002;
    /**
     * 忘记密码
     */
    public static final int HTTP_FINDPWD = 11003;
    /**
     * 更改密码
     */
    public static final int HTTP_CHANGEPWD = 11004;
    /**
     * 获得用户详细信息
     */
    public static final int HTTP_GETCUSTOMERBYID = 11005;
    /***
     * 更新用户详细信息
     */
    public static final int HTTP_UPDATECUSTOMERBYID = 11006;
    /**
     * 获得地址信息
     */
    public static final int HTTP_GETADDRESSBYID = 11007;
    /**
     * 更新地址信息
     */
    public static final int HTTP_UPDATEADDRESSBYID = 11008;
    /**
     * 获得收藏夹产品
     */
    public static final int HTTP_GETFAVORITEBYID = 11009;
    /**
     * 删除收藏夹产品
     */
    public static final int HTTP_DELETEFAVORITE = 11010;
    /**
     * 添加收藏夹
     */
    public static final int HTTP_ADDFAVORITE = 11011;
    public static final int HTTP_UPDATEAPPRAISAL = 11031;
    /**
     * 获得产品评论
     */
    public static final int HTTP_GETAPPRAISALBYID = 11012;
    /**
     * Codes need not follow the five-digit sequence; any int works as long as no other request
     * handled by the same callback uses it.
     */
    public static final int HTTP_GETAPPRAISALBYID_TWO = 110121;
    /**
     * 获得订单列表
     */
    public static final int HTTP_GETORDERLIST = 11013;
    public static final int HTTP_GETORDERLISTTWO = 110131;
    /**
     * 订单取消
     */
    public static final int HTTP_CANCEL = 11014;
    /**
     * 申请退货
     */
    public static final int HTTP_APPLYRETURNMONEY = 11015;
    /**
     * 获得订单明细
     */
    public static final int HTTP_GETORDERDETAIL = 11016;
    /**
     * 确认到货
     */
    public static final int HTTP_CONFIRMARRIVAL = 11017;
    /**
     * 保存订单
     */
    public static final int HTTP_SAVEORDER = 1101811;
    /**
     * 一键支付订单
     */
    public static final int HTTP_SAVEORDERONEKEY = 11019;
    /**
     * 消息列表
     */
    public static final int HTTP_GETMESSAGEBYNAME = 11040;
    public static final int HTTP_GETMESSAGEBYNAME_TWO = 11019;
    public static final int HTTP_ADDAPPRAISAL = 11030;
    /**
     * 失败请求
     */
    public static final int FAILURE_HTTP = 40001;
    /**
     * 成功请求
     */
    public static final int SUCCESS_HTTP = 10000;
    /**
     * 成功请求
     */
    public static final int REQUESTSUCCESS = 0;
    /**
     * 失败请求
     */
    public static final int REQUESTFAILURE = 1;

    /**
     * 接口调试 服务器地址
     */
    public final static String IP = "192.168.0.0.1";
    /**
     * Stored as text so it can be joined into a URL string without conversion.
     */
    public final static String PORT = "8008";
}
