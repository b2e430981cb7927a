/*
 * Lists the server addresses the app talks to as fixed, fully written URL strings, each labelled
 * by the comment above it. Callers read them directly. For example, the avatar upload code
 * prefixes IMAGE_URL to the relative image path the server returns. URL and PAY_URL are bare base
 * addresses, but none of the endpoint strings is built from URL, so moving to another host means
 * editing every string. HOTBRAND carries its own query parameter (rows=10), so callers must append
 * further parameters with "&", not "?".
 */
package com.evtetec.carstransporteruser.utils;

/**
 * Every member is a public static final String compile-time constant, so the compiler copies the
 * value into each class that reads it. Changing a value here only takes effect in callers that are
 * recompiled with it.
 */
public class Constant {
	//用户登录
	public static final String NORMAL_LOGIN = "http://app.carhauler.example/user/login";
	//获取图片验证码
	public static final String CODE = "http://app.carhauler.example/common/getcode";
	//获取短信验证码
	public static final String VALICODE = "http://app.carhauler.example/common/validcode";
	//快速登录
	public static final String QUICKLOGIN = "http://app.carhauler.example/user/quicktlogin";
	//图片服务器地址
	public static final String IMAGE_URL = "http://picture.carhauler.example";
	//忘记密码
	public static final String USERVALICODE = "http://app.carhauler.example/user/valicode";
	//修改密码
	public static final String UPDATEPASSWORD = "http://app.carhauler.example/user/updatepassword";
	//用户注册
	public static final String REGISTER = "http://app.carhauler.example/user/register";
	//获取注册推荐人手机号验证码
	public static final String REGVALICODE = "http://app.carhauler.example/user/regvalicode";
	//获取车型车系
	public static final String SERIESLIST = "http://app.carhauler.example/auto/serieslist";
	//首页车主所发订单
	public static final String TICKET_LIST = "http://app.carhauler.example/v2_0/order/querywaybilllist";
	//获取品牌列表
	public static final String BRANDLIST = "http://app.carhauler.example/auto/brandlist";
	//获取车系列表
	public static final String CARSERIESLIST = "http://app.carhauler.example/auto/carserieslist";
	//查询常用联系人
	public static final String QUERYCONTACTSBYUID = "http://app.carhauler.example/contacts/querycontactsbyuid";
	//查询用户联系人
	public static final String QUERYUSERCONTACTS = "http://app.carhauler.example/v2_0/contacts/queryusercontacts";
	//添加常用联系人
	public static final String ADDCONTACTS = "http://app.carhauler.example/v2_0/contacts/addusercontacts";
	//更新联系人
	public static final String UPDATECONTACTS = "http://app.carhauler.example/contacts/updatecontacts";
	//删除联系人
	public static final String DELETECONTACTS = "http://app.carhauler.example/contacts/deletecontacts";
	//创建运单
	public static final String CREATEWAYBILL = "http://app.carhauler.example/entrust/createwaybill";
	//委托单列表
	public static final String ENTRUST_LIST = "http://app.carhauler.example/v2_0/order/queryentrustlist";
	//查看物流信息
	public static final String TRANS_LOG = "http://app.carhauler.example/waybill/waybillloglist";
	//查询委托信息（板车）
	public static final String NTRUSTINFO = "http://app.carhauler.example/entrust/entrustinfo";
	//用户信息查询
	public static final String USERINFO = "http://app.carhauler.example/user/userinfo";
	//修改用户信息
	public static final String UPDATEUSER = "http://app.carhauler.example/user/updateuser";
	//个人中心意见反馈
	public static final String SUGGEST = "http://app.carhauler.example/user/suggest";
	//配置网点信息
	public static final String POSITION = "http://app.carhauler.example/v2_0/transposition/querytransposition";
	//APP广告展示
	public static final String ADVERLIST = "http://app.carhauler.example/v2_1/advert/advertlist";
	//充值比例
	public static final String PROPORTION = "http://app.carhauler.example/v2_0/dict/rechargeratio";
	//充值提现列表
	public static final String RECHARGELIST = "http://app.carhauler.example/v2_0/dict/rechargemoneylist";
	//提交提现
	public static final String CREATEDFUND = "http://app.carhauler.example/refund/createrefund";
	//APP版本更新
	public static final String GETNEWVERSION = "http://app.carhauler.example/user/getnewversion";
	//APP更新
	public static final String UPDATAAPP = "http://app.carhauler.example/updateapp";
	//提交订单
	public static final String CREATEORDER = "http://app.carhauler.example/v2_2/order/createorder";
	//查询保险订单列表
	public static final String INSURANCE_LIST = "http://app.carhauler.example/v2_0/insurance/insurancedetaillist";
	//查询保险公司
	public static final String INSURANCE_COMPANY_LIST = "http://app.carhauler.example/v2_0/insurance/platinsurancelist";
	//首页待接和在途订单数量
	public static final String TICKET_COUNT = "http://app.carhauler.example/v2_0/order/home";
	//订单详情
	public static final String TICKET_DETAIL = "http://app.carhauler.example/v2_2/order/orderinfo";
	//订单信息
	public static final String ORDERINFO = "http://app.carhauler.example/v2_0/order/orderinfo";
	//出价单详情
	public static final String QUOTE_LIST = "http://app.carhauler.example/v2_0/order/queryquotebyno";
	//生成订单号
	public static final String ORDERNO = "http://app.carhauler.example/v2_0/code/tradecode";
	//校验车架号
	public static final String CHECKVIM = "http://app.carhauler.example/v2_0/order/checkvin";
	//查询公司详情
	public static final String COMPANY_DETAIL = "http://app.carhauler.example/company/querycompanybyid";
	//添加物流公司
	public static final String ADD = "http://app.carhauler.example/commonCompany/add";
	//搜索物流公司
	public static final String SEARCH = "http://app.carhauler.example/commonCompany/listCompany";
	//常用物流公司列表
	public static final String QUERRYLOGIS = "http://app.carhauler.example/commonCompany/list";
	//删除常用物流公司
	public static final String DELETE = "http://app.carhauler.example/commonCompany/del";
	//接单
	public static final String ACCEPT_ORDER = "http://app.carhauler.example/v2_2/order/placeorder";
	//取消订单
	public static final String CANCEL_ORDER = "http://app.carhauler.example/v2_0/order/cancelorder";
	//车系推荐
	public static final String HOTBRAND = "http://app.carhauler.example/auto/hotbrand?rows=10";
	//增加出价单
	public static final String REPEATOR = "http://app.carhauler.example/v2_2/order/repeatorder";
	//查询用户车辆
	public static final String USERCARLIST = "http://app.carhauler.example/v2_2/usercar/usercarlist";
	//新增用户车辆
	public static final String INSERUSERCAR = "http://app.carhauler.example/v2_2/usercar/insertusercar";
	//删除指定用户车辆
	public static final String DELUSERCAR = "http://app.carhauler.example/v2_2/usercar/delusercar";
	//查询vin码列表
	public static final String VIN_LIST = "http://app.carhauler.example/v2_2/autono/autonolist";
	//获取出价单车架号列表
	public static final String VIN_LIST_ORDER = "http://app.carhauler.example/v2_2/autono/orderautonos";
	//删除全部车辆
	public static final String DELALLUSERCAR = "http://app.carhauler.example/v2_2/usercar/delallusercar";
	//查询转账账号
	public static final String REMIT_ACCOUNT = "http://app.carhauler.example/v2_0/dict/transferaccount";
	//查询各种车型
	public static final String CONSCARLIST = "http://app.carhauler.example/v2_2/dict/conscarlist";
	//查询公司收取头盘费接口
	public static final String GET_DEPOSITRATION = "http://app.carhauler.example/v2_2/dict/depositration";
	//查询公司开通全部车型车主押金
	public static final String CARRCARLIST = "http://app.carhauler.example/v2_2/dict/depositration";
	//车主我的奖励列表
	public static final String REWARD_LIST = "http://app.carhauler.example/v2_1/voucher/voucherreclist";
	//车主我的奖励总数
	public static final String TOTAL_REWARD = "http://app.carhauler.example/v2_1/voucher/voucherrecamount";
	//车主申请奖励分享
	public static final String SHARE_REWARD = "http://app.carhauler.example/v2_1/voucher/sharevoucher";
	//车主微信分享
	public static final String WX_SHARE_CONTENT = "http://app.carhauler.example/v2_1/ishare/ishareinfo";
	//车主开启关闭app广告
	public static final String ADVADDRESS = "http://app.carhauler.example/v2_0/dict/startad";
	//查看用户协议
	public static final String AGREEMENT = "http://app.carhauler.example/common/agreement";
	//车型车系方案
	public static final String AUTOMODELLIST = "http://app.carhauler.example/auto/automodellist";
	//附近板车列表
	public static final String QUERYENTRUSTLIST = "http://app.carhauler.example/entrust/queryentrustlist";
	//查询已报价List
	public static final String QUERYQUTOEDBYQID = "http://app.carhauler.example/entrust/queryquotebyqid";
	//根据委托单号查询委托单详情
	public static final String QUERYBYENO = "http://app.carhauler.example/entrust/queryqbyeno";
	
	// 服务器地址
	public static final String URL = "http://app.carhauler.example";
	// 支付服务地址
	public static final String PAY_URL = "http://pay.carhauler.example/api";
	
}
