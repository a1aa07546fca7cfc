/*
 * Holds the server's endpoint strings; most are ROOT_URL plus a servlet path, a method= selector
 * and charset=gbk, matching the GBK charset AnsynHttpRequest uses. Constants with %1$s-style
 * placeholders are String.format patterns whose explicit indexes fix the argument order. The
 * others are used as written or take parameters from a POST map or from AnsynHttpRequest.getUrl,
 * which appends with & because each already has a query. Formatting does no URL encoding, and
 * encodeUrl only encodes characters above 255, so a value containing &, = or # must be encoded
 * before formatting.
 */
package com.obbero.http;

/**
 * Every constant here is a compile-time constant, so javac copies the values into the classes that
 * read them; after editing ROOT_URL or any URL, those classes must be recompiled too. Placeholder
 * counts run from one in BHJY_GETSYSTEMAREABYID to five in BHJY_GETORDERLIST,
 * BHJY_GETAPPRAISALBYID and BHJY_GETMESSAGEBYNAME. Passing fewer arguments than the highest index
 * makes String.format throw, while extra arguments are ignored. BHJY_ORDERPAY and
 * BHJY_ORDERPAYBYPARENTID are the same string, so what separates child and parent payment has to
 * travel in the request parameters.
 */
public class UrlConfig {
    /**
     * 服务器根目录
     */
    public static final String ROOT_URL = "http://203.0.113.10/api/";
    /**
     * 服务器根目录_2
     */
    public static final String ROOT_URL_TWO = "http://203.0.113.10/";
    /**
     * 上传头像路径
     */
    public static final String BJ_UPLOADLOGO_URL = "";
    /**
     * 上传评论图片
     */
    public static final String BJ_UPLOADPIC_URL = "";
    /**
     * Spelled out in full instead of being built from ROOT_URL, so changing ROOT_URL does not move
     * it; it has no charset parameter and no placeholders, so it is used as written.
     */
    public static final String BHJY_UPLOADIMAGE = "http://203.0.113.10/api/userapi.do?method=uploadImage";
    /***********************************************************品类――开始************************************************************/

    /**
     * 获得品类
     */
    public static final String BHJY_GETPRODUCTCATEGORY = ROOT_URL + "categoryapi.do?method=getProductCategory&charset=gbk&categroyId=1";

    /***********************************************************品类――结束************************************************************/
    /**
     * 短信验证
     */
    public static final String BHJY_GETMOBLIECODE = ROOT_URL + "userapi.do?method=getMoblieCode&charset=gbk&mobile=%1$s&type=%2$s";

    /**
     * 查询地址
     */
    public static final String BHJY_GETSYSTEMAREABYID = ROOT_URL + "publicapi.do?method=getSystemAreaById&charset=gbk&id=%1$s";

    /**
     * 注册
     */
    public static final String BHJY_REGISTER = ROOT_URL + "userapi.do?method=register&charset=gbk";

    /**
     * 登录
     */
    public static final String BHJY_LOGIN = ROOT_URL + "userapi" +
            ".do?method=login&charset=gbk&userId=%1$s&password=%2$s&loginType=%3$s";

    /**
     * 找回密码
     */
    public static final String BHJY_FINDPWD = ROOT_URL + "userapi.do?method=findPwd" +
            "&charset=gbk&mobile=%1$s&password=%2$s&token=%3$s";
    /**
     * 修改密码
     */
    public static final String BHJY_CHANGEPWD = ROOT_URL + "userapi.do?method=changePwd" +
            "&charset=gbk&mobile=%1$s&password=%2$s&newPassword=%3$s";

    /**
     * 获取用户资料
     */
    public static final String BHJY_GETCUSTOMERBYID = ROOT_URL + "userapi.do?method=getCustomerById" +
            "&charset=gbk&userId=%1$s&token=%2$s";
    /**
     * Unlike BHJY_GETCUSTOMERBYID just above it, this takes only userId and no token:
     * String.format(BHJY_GETUSERBYID, userId). The literal is split across lines, so the second
     * piece must keep its leading & for the query to read
     * ...method=getUserById&charset=gbk&userId=....
     */
    public static final String BHJY_GETUSERBYID = ROOT_URL + "userapi.do?method=getUserById" +
            "&charset=gbk&userId=%1$s";
    /**
     * 更新用户资料
     */
    public static final String BHJY_UPDATECUSTOMERBYID = ROOT_URL + "userapi.do?method=updateCustomerById&charset=gbk";

    /**
     * 获取地址信息
     */
    public static final String BHJY_GETADDRESSBYID = ROOT_URL + "userapi.do?method=getAddressById" +
            "&charset=gbk&userId=%1$s&token=%2$s";
    /**
     * 获取默认地址信息
     */
    public static final String BHJY_GETDEFAULTADDRESSBYID = ROOT_URL + "userapi.do" +
            "?method=getDefaultAddressById&charset=gbk&userId=%1$s&token=%2$s";

    /**
     * 修改地址信息
     */
    public static final String BHJY_UPDATEADDRESSBYID_TWO = ROOT_URL + "userapi.do?method=updateAddressById&charset=gbk";
    /**
     * 修改地址信息
     */
    public static final String BHJY_UPDATEADDRESSBYID = ROOT_URL + "userapi.do" +
            "?method=updateAddressById&charset=gbk&userId=%1$s&token=%2$s&data=%3$s";
    /**
     * 删除地址信息
     */
    public static final String BHJY_DELETEADDRESSBYID = ROOT_URL + "userapi.do" +
            "?method=deleteAddressById&charset=gbk&userId=%1$s&token=%2$s&addressId=%3$s";

    /**
     * 获取收藏
     */
    public static final String BHJY_GETFAVORITEBYID = ROOT_URL + "userapi.do" +
            "?method=getFavoriteById&charset=gbk&userId=%1$s&token=%2$s";

    /**
     * 添加收藏
     */

    public static final String BHJY_ADDFAVORITE = ROOT_URL + "userapi.do" +
            "?method=addFavorite&charset=gbk&userId=%1$s&token=%2$s&productId=%3$s";

    /**
     * 收藏删除
     */
    public static final String BHJY_DELETEFAVORITE = ROOT_URL + "userapi.do" +
            "?method=deleteFavorite&charset=gbk&userId=%1$s&token=%2$s&productIds=%3$s";

    /**
     * 获取产品详情：：：：：：：
     */
    public static final String BHJY_GETPRODUCTBYID = ROOT_URL + "productapi.do" +
            "?method=getProductById&charset=gbk&productId=%1$s&pageIndex=%2$s&pageSize=%3$s";

    /**
     * 获取产品：：：：：1
     */
    public static final String BHJY_GETPRODUCTBYCATEGORYID = ROOT_URL + "productapi.do"
            + "?method=getProductByChannelCategoryId&charset=gbk&categoryId=%1$s&pageIndex=%2$s&pageSize=%3$s";
    /**
     * 获取产品：：：：：：2
     */
    public static final String BHJY_GETPRODUCTBYCATEGORYID_TWO = ROOT_URL + "productapi.do" +
            "?method=getProductByCategoryId&charset=gbk&categoryId=%1$s&pageIndex=%2$s&pageSize=%3$s&sort=%4$s";
    /**
     * 提交订单
     */
    public static final String BHJY_SAVEORDER = ROOT_URL + "orderapi.do?method=saveOrder" +
            "&charset=gbk&userId=%1$s&token=%2$s";
    /**
     * 一键提交订单
     */
    public static final String BHJY_SAVEORDERONEKEY = ROOT_URL + "orderapi.do?method=saveOrderOneKey" +
            "&charset=gbk";
    /**
     * 获得订单列表
     */
    public static final String BHJY_GETORDERLIST = ROOT_URL + "orderapi.do?method=getOrderList" +
            "&charset=gbk&userId=%1$s&token=%2$s&pageType=%3$s&pageIndex=%4$s&pageSize=%5$s";

    /**
     * 获得订单详情
     */
    public static final String BHJY_GETORDERDETAIL = ROOT_URL + "orderapi.do?method=getOrderDetail&charset=gbk&userId=%1$s&token=%2$s&orderId=%3$s";

    /**
     * 提交评论
     */
    public static final String BHJY_ADDAPPRAISAL = ROOT_URL + "userapi.do?method=addAppraisal" +
            "&charset=gbk";
    /**
     * 修改评论
     */
    public static final String BHJY_UPDATEAPPRAISAL = ROOT_URL + "userapi.do?method=updateAppraisal" +
            "&charset=gbk";
    /**
     * 推送等级制度
     */
    public static final String BHJY_RULE = "http://www.portal.example/con_hkef142.htm?viewPage=service&view=all";//规则
    /**
     * 添加产品
     */
    public static final String BHJY_ADDPRODUCT = ROOT_URL + "cartapi.do?method=addProduct" +
            "&charset=gbk";
    /**
     * 取消订单
     */
    public static final String BHJY_CANCEL = ROOT_URL + "orderapi.do?method=cancel" +
            "&charset=gbk";
    /**
     * 确认到货
     */
    public static final String BHJY_CONFIRMARRIVAL = ROOT_URL + "orderapi.do?method=confirmArrival" +
            "&charset=gbk&userId=%1$s&token=%2$s&orderId=%3$s";
    /**
     * 编辑产品
     */
    public static final String BHJY_UPDATEPRODUCT = ROOT_URL + "cartapi.do?method=updateProduct" +
            "&charset=gbk";
    /**
     * 删除产品
     */
    public static final String BHJY_REMOVEPRODUCT = ROOT_URL + "cartapi.do?method=removeProducts" +
            "&charset=gbk";
    /**
     * 清空产品
     */
    public static final String BHJY_CLEAR = ROOT_URL + "cartapi.do?method=clear" +
            "&charset=gbk&userId=%1$s&token=%2$s";
    /**
     * 获取默认银行
     */
    public static final String BHJY_GETUSERBESTBANKBYID = ROOT_URL + "userapi.do?method=getUserBestBankById" +
            "&charset=gbk";
    /**
     * 获取存储的版本信息
     */
    public static final String BHJY_GETNEWVERSION = ROOT_URL + "publicapi.do?method=getNewVersion" +
            "&charset=gbk";

    /**
     * 获取银行列表
     */
    public static final String BHJY_GETBOCEBESTBANK = ROOT_URL + "publicapi.do?method=getBoceBestBank" +
            "&charset=gbk";
    /**
     * 子订单支付
     */
    public static final String BHJY_ORDERPAY = ROOT_URL + "bestapi.do?method=orderPay" +
            "&charset=gbk";
    /**
     * 父订单支付
     */
    public static final String BHJY_ORDERPAYBYPARENTID = ROOT_URL + "bestapi.do?method=orderPay" +
            "&charset=gbk";
    /**
     * 绑定银行
     */
    public static final String BHJY_BINDBESTBANK = ROOT_URL + "bestapi.do?method=bindBestBank" +
            "&charset=gbk";
    /**
     * 获取产品评价
     */
    public static final String BHJY_GETPRODUCTAPPRAISALBYID = ROOT_URL + "productapi.do?method=getProductAppraisalById" +
            "&charset=gbk&productId=%1$s&pageIndex=%2$s&pageSize=%3$s&level=%4$s";
    /**
     * 获取评价
     */
    public static final String BHJY_GETAPPRAISALBYID = ROOT_URL + "userapi.do?method=getAppraisalById" +
            "&charset=gbk&userId=%1$s&token=%2$s&pageIndex=%3$s&pageSize=%4$s&level=%5$s";
    /**
     * 获取购物车产品
     */
    public static final String BHJY_LISTPRODUCTS = ROOT_URL + "cartapi.do?method=listProducts" +
            "&charset=gbk&userId=%1$s&token=%2$s";
    /**
     * 申请退货
     */
    public static final String BHJY_APPLYRETURNMONEY = ROOT_URL + "userapi.do?method=applyReturnMoney" +
            "&charset=gbk&userId=%1$s&token=%2$s&orderId=%3$s&reason=%4$s";
    /**
     * 注册中间人
     */
    public static final String BHJY_BESTREGISTER = ROOT_URL + "bestapi.do?method=bestRegist" +
            "&charset=gbk";
    /**
     * 用户确认信息
     */
    public static final String BHJY_SETBESTDATA = ROOT_URL + "bestapi.do?method=regBester" +
            "&charset=gbk&code=%1$s&state=%2$s&loginType=%3$s";

    /**
     * 获得商品
     */
    public static final String BHJY_GETINDEXBYCATEGORYIDS = ROOT_URL + "productapi.do?method=getIndexByCategoryIds" +
            "&charset=gbk&categoryIds=qiangxiangou,shengchanzl,shenghuozl&pageIndex=1&pageSize=6";
    /**
     * 广告栏
     */
    public static final String BHJY_GETADS = ROOT_URL + "searchapi.do?method=getAds" +
            "&charset=gbk&channelId=index&category=center_banner_ad";
    /**
     * 搜索
     */
    public static final String BHJY_GETHOTWORDS = ROOT_URL + "searchapi.do?method=getHotWords" +
            "&charset=gbk&id=f77ea0dc49314a44014931e8ee21007f";
    /**
     * 搜索
     */
    public static final String BHJY_SEARCH_TWO = ROOT_URL + "searchapi.do?method=Search" +
            "&charset=gbk";
    /**
     * 搜索
     */
    public static final String BHJY_SEARCH = ROOT_URL + "searchapi.do?method=Search" +
            "&charset=gbk&searchString=%1$s&pageIndex=%2$s&pageSize=%3$s&sort=%4$s";
    /**
     * 获得消息列表
     */
    public static final String BHJY_GETMESSAGEBYNAME = ROOT_URL + "userapi.do?method=getMessageByName" +
            "&charset=gbk&userId=%1$s&token=%2$s&name=%3$s&pageIndex=%4$s&pageSize=%5$s";
    /**
     * 申请退货
     */
    public static final String BHJY_RETURNREPLACEPRODUCT = ROOT_URL + "orderapi.do?method=returnReplaceProduct" +
            "&charset=gbk";
}
