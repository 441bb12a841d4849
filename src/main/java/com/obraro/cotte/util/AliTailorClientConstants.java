/*
 * Holds shared constants: endpoint URLs built by string concatenation from a few base hosts,
 * format strings whose %s slots callers fill, network-mode codes, request codes and on-device
 * storage paths. ConfigCache implements this interface so it can read FILE_CACHE and the NETWORK_
 * codes directly, comparing the codes against Utils.checkNetworkInfo. SD_PATH is read from
 * Environment once, when the interface is first initialised, and FILE_PATH, FILE_CACHE and
 * IMAGE_CACHE are built from it, so they keep that first value.
 */
package com.obraro.cotte.util;

import android.os.Environment;

/**
 * 存放常量
 */
public interface AliTailorClientConstants
{

	/*********************************************************************/
	// APP MAIN URL
    public static final String COTTE_URL ="https://m.tailorshop.example/";
	/*****************ROOT_URL********************/
	public static final String ROOT_URL = "https://api.tailorshop.example/soap/user.php";
	/**
	 * The ROOT_URL_ constants write the host out in full rather than building on SERVER_URL, so
	 * changing SERVER_URL does not move them.
	 */
	public static final String ROOT_URL_CLUB = "https://api.tailorshop.example/soap/club.php";
	public static final String ROOT_URL_STORE = "https://api.tailorshop.example/soap/store.php";
	public static final String ROOT_URL_ORDER = "https://api.tailorshop.example/soap/order.php";
	public static final String ROOT_URL_SITECITYS = "https://api.tailorshop.example/soap/sitecitys.php";
	/*****************END********************/
	

	public static final String SERVER_URL = "https://api.tailorshop.example/";
	/**
	 * From here endpoints are SERVER_URL plus a path; some resolve to the same address, e.g.
	 * REGION_URL equals ROOT_URL_CLUB and GALLERY equals GALLERY_URL.
	 */
	public static final String BOOKORDER = SERVER_URL+"soap/bookorder.php";
	/**
	 * LOGIN_URL is the bare server root with no path appended.
	 */
	public static final String LOGIN_URL = SERVER_URL;  
	public static final String CHANNEL = SERVER_URL+"soap/channel.php";
	public static final String FEEDBACK = SERVER_URL+"soap/Feedback.php";
	public static final String TRAIN_URL = SERVER_URL+"soap/SYB.php";
	public static final String PROFIT_URL = SERVER_URL+"soap/profit.php";
	public static final String FIRST_URL = SERVER_URL+"soap/first.php";
	public static final String REGION_URL = SERVER_URL+"soap/club.php";
	public static final String UPLOAD_PHOTO_URL = SERVER_URL+"soap/store.php";
	public static final String CART = SERVER_URL+"soap/cart.php";
	public static final String FABRIC_URL = SERVER_URL+"soap/fabricbook.php";
	public static final String COTTECOIN = SERVER_URL+ "soap/coin.php";
	public static final String GALLERY = SERVER_URL+"soap/gallery.php";
	public static final String WORK = SERVER_URL+"soap/work.php";
	public static final String url = "http://192.168.30.31/soap/work.php";
	public static final String GALLERY_URL = SERVER_URL+"soap/gallery.php";
	public static final String TANG = SERVER_URL+"soap/tang.php";
	public static final String SHAO = SERVER_URL+"soap/shao.php";
	public static final String CART_URL = "https://shop.diy.tailorshop.example/";
	/**
	 * ORDER_URL and SINGLE_AGAIN_URL end in a hyphen, so callers append the rest of the path
	 * themselves.
	 */
	public static final String ORDER_URL =COTTE_URL+ "order-addApp-";
	public static final String BUY_URL =COTTE_URL+ "buy.html";
	/**
	 * CAR_URL ends in '?', so callers append only the query parameters.
	 */
	public static final String CAR_URL =CART_URL+"cart.html?";
	public static final String SINGLE_AGAIN_URL =COTTE_URL+"order-secondOrderApp-";
	/**
	 * Filled with String.format in argument order type, id, user_id; passing fewer arguments
	 * throws MissingFormatArgumentException.
	 */
	public static final String SHARE_URL =COTTE_URL+"share-index.html?type=%s&id=%s&user_id=%s"; 
	public static final String SHARE_URL2 =COTTE_URL+"custom-goodsInfo.html?id=%s"; 
	public static final String RECHARGE_URL = COTTE_URL + "recharge-rechargeToApp-%s.html";
	/**
	 * Two slots, id then token; number is fixed at 1.
	 */
	public static final String BUYCOTTECOIN = COTTE_URL +"coinbuy.html?id=%s&number=1&token=%s"; 
	public static final String ABOUT_URL = COTTE_URL+"article/about.html"; 
	public static final String Charge_URL = CART_URL+"order-orderPay-";
	/**帮助*/
	public static final String level_rule=COTTE_URL+"article/创业者等级说明.html";
	/**
	 * These help URLs carry non-ASCII file names written unencoded in the string.
	 */
	public static final String recommend_rule=COTTE_URL+"article/创业者推荐规则.html";
	public static final String cash_rule=COTTE_URL+"article/创业者提现说明.html";
	public static final String ticket_rule=COTTE_URL+"article/抵用券使用说明.html";
	public static final String first_rule=COTTE_URL+"article/首单体验款规则说明.html";
	
	
	public static final String ALITAIL_FOLDER = "AliTail";
	
	/*********************************************************************/


/*********************************************************************/		
	/**
	 * 网络模式-无网
	 */
	public static final int NETWORK_NONE = 0x01;
	/**
	 * 网络模式-wifi
	 */
	public static final int NETWORK_WIFI = 0x02;
	/**
	 * 网络模式-移动模式
	 */
	public static final int NETWORK_MOBILE = 0x03;
	/**
	 * 版本号
	 */
	public static final String SHOWUPDATEVERSION = "2.0.3";
	
	/**
	 * The request codes 3021, 3023 and 3025 are distinct, so one result handler can tell them
	 * apart.
	 */
	public static final int PHOTO_PICKED_WITH_DATA = 3021;

	// 拍照
	public static final int CAMERA_WITH_DATA = 3023;

	// 缩放
	public static final int CAMERA_WITH_DATA_ZOOM = 3025;
	/**
	 * 当前APP 包名
	 */
	public static final String PACKAGE_NAME = "com.rc.alitailorclient";
	/**
	 * SDCARD根目录
	 */
	public static final String SD_PATH = Environment.getExternalStorageDirectory().toString();
	/**
	 * APP文件根目录
	 */
	public static final String FILE_PATH = SD_PATH + "/" + PACKAGE_NAME;

	/**
	 * APP DATA数据缓存
	 */
	public static final String FILE_CACHE = FILE_PATH + "/dataCache";
	/**
	 * APP 图片缓存
	 */
	public static final String IMAGE_CACHE = FILE_PATH + "/imgCache/";

}
