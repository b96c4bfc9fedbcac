/*
 * Builds the full request URL for every server action the app calls, each as a static string
 * formed by appending a fixed path and a service query to one base host. The base comes from the
 * mlb.ip system property, or the built-in default when that property is absent. All fields are
 * filled once, in declaration order, when the class first loads. Callers such as GetData pass them
 * straight to NetUtils, whose GET helper adds further parameters after a leading ampersand because
 * each URL already carries a query string.
 */
package com.selnolin.share;

/**
 * The concatenation is literal: Login becomes the base followed by
 * app/Public/mlb/?service=Login.Login, and a path written with a leading slash keeps that slash
 * after the base. Reassigning Ip after class loading changes no other field, because each was
 * concatenated once. A different host must therefore be set through the mlb.ip property before the
 * class is first touched.
 */
public class HttpIp {

	// 主机地址
	public static String Ip = System.getProperty("mlb.ip", "https://api.housing.example/");

	// 关于我们
	public static String AboutUsInfo = Ip + "app/Public/mlb/?service=Classify.AboutUsInfo";

	// 登录接口
	public static String Login = Ip + "app/Public/mlb/?service=Login.Login";
	// 验证码
	public static String SMScode = Ip + "app/Public/mlb/?service=Classify.SMScode";
	// 修改密码，注册用户
	public static String UserEdit = Ip + "app/Public/mlb/?service=Login.UserEdit";
	// 公告列表
	public static String GongGaoList = Ip + "app/Public/mlb/?service=Classify.GongGaoList";
	// 公告内容
	public static String GongGaoInfo = Ip + "app/Public/mlb/?service=Classify.GongGaoInfo";

	// 首页轮播广告
	public static String CarouselList = Ip + "app/Public/mlb/?service=Index.Guanggao1";

	// 首页特色
	public static String TeseList = Ip + "app/Public/mlb/?service=Classify.TeseList";

	// 版本号
	public static String Verson = Ip + "app/Public/mlb/?service=Classify.BanbenSj";
	// 区域
	public static String AreaList = Ip + "app/Public/mlb/?service=Classify.AreaList";
	// 商圈
	public static String BusinessList = Ip + "app/Public/mlb/?service=Classify.BusinessList";

	// 出租房源信息列表
	public static String RentList = Ip + "app/Public/mlb/?service=RentHouse.RentList";
	// 出租房源详情
	public static String RentInfo = Ip + "app/Public/mlb/?service=RentHouse.RentInfo";

	// 二手房列表
	public static String UserdList = Ip + "app/Public/mlb/?service=UserdHouse.UserdList";
	// 二手房详情
	public static String UserdInfo = Ip + "app/Public/mlb/?service=UserdHouse.UserdInfo";

	// 二手楼盘详情
	public static String FloorInfo = Ip + "app/Public/mlb/?service=UserdHouse.FloorInfo";
	// 经纪人页
	public static String JjrInfo = Ip + "app/Public/mlb/?service=UserdHouse.JjrInfo";

	/**
	 * Must stay below Ip, like every field here. Static initializers run top to bottom, so a field
	 * declared above Ip would read it as null and produce a URL starting with the text null. This
	 * field's name does not match the service it calls, Classify.FloorAlert, so trace it by the
	 * service string.
	 */
	public static String XIAOQUID = Ip + "app/Public/mlb/?service=Classify.FloorAlert";

	// 所有租房配置
	public static String RentConfig = Ip + "app/Public/mlb/?service=Classify.RentConfig";

	// 添加出租信息
	public static String RentAdd = Ip + "app/Public/mlb/?service=RentHouse.RentAdd";

	// 编辑出租信息
	public static String RentEdit = Ip + "app/Public/mlb/?service=RentHouse.RentEdit";

	// 出租信息详情
	public static String RentEditInfo = Ip + "/app/Public/mlb/?service=RentHouse.RentEditInfo";

	// 添加二手房出售信息
	public static String UserdSell = Ip + "app/Public/mlb/?service=UserdHouse.UserdSell";

	// 编辑二手房出售信息
	public static String UserdEdit = Ip + "/app/Public/mlb/?service=UserdHouse.UserdEdit";

	// 免费找房
	public static String UserdHelp = Ip + "/app/Public/mlb/?service=UserdHouse.UserdHelp";

	// 出租地图
	public static String RentMapList = Ip + "/app/Public/mlb/?service=RentMap.RentMapList";
	// 出租地图全部
	public static String RentMapAllList = Ip + "/app/Public/mlb/?service=RentMap.RentMapAllList";

	// 二手房地图
	public static String UserdMapList = Ip + "/app/Public/mlb/?service=UserdMap.UserdMapList";
	// 二手房地图全部
	public static String UserdMapAllList = Ip + "/app/Public/mlb/?service=UserdMap.UserdMapAllList";

	// 新房列表
	public static String NewList = Ip + "/app/Public/mlb/?service=NewHouse.NewList";

	// 新房内容
	public static String NewInfo = Ip + "/app/Public/mlb/?service=NewHouse.NewInfo";
	// 新房评论
	public static String NewAddEva = Ip + "/app/Public/mlb/?service=NewHouse.NewAddEva";
	// 新房评论列表
	public static String NewEva = Ip + "/app/Public/mlb/?service=NewHouse.NewEva";

	// 出租首页
	public static String RentMsg = Ip + "/app/Public/mlb/?service=RentHouse.RentMsg";

	// 楼栋详情
	public static String LdInfo = Ip + "/app/Public/mlb/?service=NewHouse.LdInfo";

	// 新房测评
	public static String NewCeping = Ip + "/app/Public/mlb/?service=NewHouse.NewCeping";

	// 出租资讯列表
	public static String RentMsgList = Ip + "/app/Public/mlb/?service=RentHouse.RentMsgList";

	// 出租资讯内容
	public static String RentMsgInfo = Ip + "/app/Public/mlb/?service=RentHouse.RentMsgInfo";

	// 我的二手房出售信息列表
	public static String MUserdHouse = Ip + "/app/Public/mlb/?service=Person.MUserdHouse";
	// 独家委托
	public static String Dujia = Ip + "/app/Public/mlb/?service=Index.Dujia";

	// 删除二手房信息
	public static String UserdHouseDel = Ip + "/app/Public/mlb/?service=Person.UserdHouseDel";

	// 修改二手房状态
	public static String UserdHouseStatus = Ip + "/app/Public/mlb/?service=Person.UserdHouseStatus";

	// 编辑二手房信息
	public static String UserdEditInfo = Ip + "/app/Public/mlb/?service=UserdHouse.UserdEditInfo";

	// 我的出租房出租信息列表
	public static String MRentHouse = Ip + "/app/Public/mlb/?service=Person.MRentHouse";
	// 删除出租房信息
	public static String RentHouseDel = Ip + "/app/Public/mlb/?service=Person.RentHouseDel";

	// 修改出租房信息状态
	public static String RentHouseStatus = Ip + "/app/Public/mlb/?service=Person.RentHouseStatus";

	// 猜你喜欢
	public static String Tuijian = Ip + "/app/Public/mlb/?service=Index.Tuijian";

	// 收藏二手房
	public static String UserdCollect = Ip + "/app/Public/mlb/?service=UserdHouse.UserdCollect";

	// 我收藏的二手房列表
	public static String UserdHouseCollect = Ip + "/app/Public/mlb/?service=Person.UserdHouseCollect";

	// 新房相册
	public static String NewImage = Ip + "/app/Public/mlb/?service=NewHouse.NewImage";

	// 判断用户状态
	public static String CheckAlert = Ip + "/app/Public/mlb/?service=Classify.CheckAlert";
	
	//热门
	public static String Hot = Ip + "/app/Public/mlb/?service=Index.Hot";
	
	//意见反馈
	public static String Feed = Ip + "/app/Public/mlb/?service=Person.Feed";
	
	
	//搜索
	public static String SearchAll = Ip + "/app/Public/mlb/?service=Index.SearchAll";
	//广告
	public static String Guanggao = Ip + "/app/Public/mlb/?service=Index.Guanggao";
	//我的点评
	public static String UserdEvaList = Ip + "/app/Public/mlb/?service=Person.UserdEvaList";
	
	//添加点评
	public static String UserdEva = Ip + "/app/Public/mlb/?service=Person.UserdEva";
	//广告位房源
	public static String GuangHouse = Ip + "/app/Public/mlb/?service=Index.GuangHouse";
	//租房地图搜索
	public static String RentMapSearch = Ip + "/app/Public/mlb/?service=RentMap.RentMapSearch";
	//新房地图全部
	public static String NewMapAllList = Ip + "/app/Public/mlb/?service=NewMapxin.NewMapAllList";
	//新房地图
	public static String NewMapList = Ip + "/app/Public/mlb/?service=NewMapxin.NewMapList";
	//分校名称
	public static String MyAdmin = Ip + "/app/Public/mlb/?service=Classify.MyAdmin";
	/**
	 * New endpoints follow the same pattern of Ip plus the shared path plus a service value.
	 * Because none of these fields is final, any code may overwrite one at run time, and that
	 * change affects every later caller.
	 */
	public static String Subline = Ip + "/app/Public/mlb/?service=Classify.Subline";
}
