/*
 * Collects the app's fixed settings in one static holder: endpoint URLs made by joining one of two
 * private base prefixes with a controller/action path, credential strings, column and channel ids,
 * a company id, and two string arrays. Every URL is built once when the class is initialized, so
 * each depends only on the prefix and key values in place at that moment. The only method,
 * getVideoCover, builds a cover image address from a video id.
 */
package config;

public class ConfigInfo {
	public static final String TAG = "App log";// 打印log标记
	public static int NUM = 50;// 异步请求数量
	public static int NUM1 = 10;
	/**
	 * Not final, yet UP_LOAD_LOG and CHECK_UPDATE_URL copy its value into their strings during
	 * class initialization, so assigning key later does not change those two URLs. Because it is
	 * declared above them, they read the value written here rather than null.
	 */
	public static String key = "YOUR_API_KEY";
	/**
	 * Base for a few endpoints such as HUAN_PAY, UP_LOAD_LOG and CHECK_UPDATE_URL; most other URLs
	 * start from HTTP2, while GET_VIDEO_URL and the image prefixes are full literals.
	 */
	private static final String HTTP = "http://portal.example/index.php/Api/";// http外网请求域名
	private static final String HTTP2 = "http://portal.example/index.php/Api2/";// http外网请求域名
	public static final String XM_APP_ID = "YOUR_XM_APP_ID";
	public static final String XM_APP_KEY = "YOUR_XM_APP_KEY";
	public static final String HTTP_IMAGE = "http://push-images.example/";//小米推送图片前缀
	// 接口2.0
	public static final String GET_TAG2 = HTTP2 + "Category/getTag";// 课程标签接口

	public static final String GET_CATEGORY2 = HTTP2 + "Category/getCategory";// 课程分类接口
	public static final String GET_COURSE2 = HTTP2 + "Course/getCourse";
	public static final String HOT_KEYWORD2 = HTTP2 + "Index/hotkeyword";// 获取热词
	public static final String SEARCH2 = HTTP2 + "Index/search"; // 获取视频列表

	public static final String LOGIN2 = HTTP2 + "User/login";// 会员登录接口
	public static final String ALIPAY2 = HTTP2 + "Alipay/index";// 支付接口
	public static final String WX_PAY2 = HTTP2 + "Wxpay/index";// 支付接口
	public static final String DA_MAI_PAY2 = HTTP2 + "Damaipay/index";// 支付接口
	public static final String HUAN_TV_PAY2 = HTTP2 + "Huanpay/index";
	public static final String MITV_PAY2 = HTTP2 + "Mitvpay/index";// 支付接口
	public static final String KUKAI_PAY2 = HTTP2 + "Kukai/index";// 支付接口
	public static final String DANG_BEI_PAY2 = HTTP2 + "DangBeiAlipay/index";// 当贝支付接口
	public static final String DANG_BEI_PAY_12 = HTTP2 + "DangBeipay/index";// 当贝支付接口
	public static final String A_SEARCH_ORDER2 = HTTP2 + "Alipay/searchOrder";// 支付接口
	public static final String WX_SEARCH_ORDER2 = HTTP2 + "Wxpay/searchOrder";// 支付接口
	public static final String DA_MAI_SEARCH_ORDER2 = HTTP2 + "/Damaipay/searchOrder";// 支付接口
	public static final String HUAN_PAY_SEARCHE_ORDER2 = HTTP2 + "Huanpay/searchOrder";// 支付接口
	/**
	 * Built on HTTP, not HTTP2, so this notify address sits under the first prefix, unlike the
	 * Huanpay index and searchOrder entries.
	 */
	public static final String HUAN_PAY = HTTP + "Huanpay/notify";
	public static final String KUKAI_SEARCH_ORDER2 = HTTP2 + "Kukai/find_order";// 支付接口
	public static final String DANG_BEI_SEARCH_ORDER2 = HTTP2 + "DangBeiAlipay/searchOrder";// 当贝支付接口
	public static final String DANG_BEI_SEARCH_ORDER_12 = HTTP2 + "DangBeipay/searchOrder";// 当贝支付接口
	public static final String REGISTER2 = HTTP2 + "User/register";// 注册接口
	public static final String SENT_CODE2 = HTTP2 + "User/sentCode";// 获取验证码接口
	public static final String UPDATE_PWD2 = HTTP2 + "User/updatePwd";// 修改密码接口
	public static final String UPDATE_PHONE2 = HTTP2 + "User/updatePhone";// 修改手机接口
	public static final String EXCHANGE_CODE = HTTP2 + "Card/index";// 兑换

	public static final String VIDEO_LIST2 = HTTP2 + "Video/videoList";// 根据分类类型返回对应视频列表
	public static final String Card_Loading = HTTP2 + "Card/Loading";
	public static final String COURSE_INFO2 = HTTP2 + "Course/courseInfo";// 课程详细信息
	public static final String COURSE_RELATED2 = HTTP2 + "Course/courseRelated";// 相关课程
	public static final String GET_RECORD_LIST2 = HTTP2 + "Video/record";// 播放记录
	public static final String GET_VIP_LIST2 = HTTP2 + "Vip/viplist";// 获取VIP列表
	public static final String GET_VIP_LIST_ORDER2 = HTTP2 + "Vip/ordered";// 获取VIP列表
	/**
	 * The query string is fixed at class load, so the URL ends in Index/UploadLog?key= followed by
	 * whatever key held at that moment.
	 */
	public static final String UP_LOAD_LOG = HTTP + "Index/UploadLog?key=" + key;
	public static final String ADD_COURSE_PRAISE2 = HTTP2 + "Course/addCoursePraise";// 点赞
	public static final String ADD_DOWNLOAD = HTTP2 + "Index/addDownload";
	public static final String COLLECTION2 = HTTP2 + "Course/collection";// 收藏
	public static final String TYPOGRAPHY = HTTP2 + "Index/Typography";// 获取规定的版面模块
	public static final String CHECK_UPDATE_URL = HTTP + "Sub/getVersion?key=" + key;// app版本更新
	private static final String VIDEO_COVER = "http://media-covers.example/video_pic/";// 视频封面
	public static final String GET_VIDEO_URL = "http://stream-api.example/Api/Baseapi/getVideoUrl";// 多码率地址

	public static final String GET_ACTIVITY_IMG = HTTP2 + "Vip/getActivityImg";// 活动图片/app广告开机图
	public static final String AddCourseCollection2 = HTTP2 + "Course/addCourseCollection";// 课程收藏
	public static final String AddVideoRecord2 = HTTP2 + "Video/addVideoRecord";// 视频观看记录
	public static final String APP_PAY_KEY = "YOUR_PAY_KEY";// 支付key
	public static final String J_G_CODE = "YOUR_REGISTER_CODE";// 注册验证码
	public static final String TOKEN = "YOUR_TOKEN";// token
	/**
	 * These column ids are strings, not ints, and the group covers 1 through 5.
	 */
	public static final String DEVELOPMENT_ID = "4"; //发展规划id 相当于栏目id
	public static final String MICRO_CLASS_ID = "1";//微课id
	public static final String SIMULTANEOUS_TRANSCRIPTION_ID = "2";//同声听译id
	public static final String CHAMPION_CLASSROOM_ID = "3";//英语冠军课堂id
	public static final String WONDERFUL_SOLUTION_ID = "5";// 奇解妙法id
	public static final String CHANNEL_NUMBER_DB = "DB_znds_pay";// 智能电视盒子u渠道号
	public static final String CHANNEL_NUMBER_DBAL = "DBAL";// 阿里iptv渠道号
	/**
	 * Unlike the column ids this is an int; UpdatePhoneDialog.updatePhone sends it as the
	 * companyid parameter through string concatenation.
	 */
	public static final int COMPANY_ID = 40;// 公司ID
	public static final int CONNECT_ERROR = -101;// 跳转页面连接出错

	public static final boolean IS_TEST = true;// 测试
	public static final String DOWN_URL = "down_url";// 获取下载地址
	public static final String DOWN_IMAGE = "com.welsanor.view.gelingtv_down";
	public static final long UPDATE_VIDEO = 6000;// listview更新视频时长

	/**
	 * Public and non-final, so any code may replace the array or change its entries; it holds 36
	 * entries, 26 letters followed by the digits 1 to 9 and then 0.
	 */
	public static String[] character = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "N", "M",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"0" };
	public static String[] hot_word = {  "小学课堂", "幼儿智教", "格灵英语", "专题课堂", "中学课堂", "必考点", "国学经典", "故事小屋" };

	/**
	 * Appends the id and a .jpg suffix to the cover prefix, e.g. id 1024 gives the video_pic
	 * prefix plus 1024.jpg; nothing is escaped, and a null id becomes the text null.jpg through
	 * concatenation.
	 */
	public static String getVideoCover(String videoId) {
		return VIDEO_COVER + videoId + ".jpg";
	}
}
