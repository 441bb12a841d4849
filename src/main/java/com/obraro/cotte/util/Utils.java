/*
 * Static helpers shared across screens: toasts, regular-expression checks on strings, conversion
 * between timestamps and date text, login gating, network type, pixel and status-bar sizes, number
 * formatting, masking with asterisks and styling parts of a SpannableString. The only mutable
 * state is lastClickTime, which isFastDoubleClick reads and writes, plus the public screen-size
 * fields. All the formatSpannale* overloads funnel into formatSpan, where 0 for color or size
 * means "leave unchanged" and a null part means "every asterisk". The replaceSub*String methods
 * funnel into mask, which differs only in how many leading characters it keeps.
 */
package com.obraro.cotte.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.fragment.BaseFragment;
import com.obraro.cotte.fragment.LoginFragment;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用工具方法
 */
public class Utils implements AliTailorClientConstants {
	/** 屏幕宽高(像素), 启动时设置 */
	public static int deviceWidth;
	public static int deviceHeight;
	/**
	 * Time of the last click that isFastDoubleClick let through; it is static, so the 500 ms
	 * window is shared by every caller in the process.
	 */
	private static long lastClickTime;

	public static void toastShow(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 字符串为null、空白或"null"
	 */
	public static boolean isNull(String str) {
		// The "null" test is exact-case and untrimmed, so " null" and "NULL" are not treated as
		// null.
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	/**
	 * A new Gson instance on each call; nothing is cached.
	 */
	public static Gson getGson() {
		return new Gson();
	}

	/**
	 * 时间戳转成日期文字; 服务器给的是秒, 日期选择器给的是毫秒(13位)
	 */
	public static String TimeStampDate(String timestamp, String format) {
		// Non-numeric text throws NumberFormatException. The length check counts characters after
		// trimming: "1234567890" (10 characters) is taken as seconds and multiplied by 1000, while
		// a 13-character value is used as milliseconds.
		long time = Long.parseLong(timestamp.trim());
		if (timestamp.trim().length() < 13) {
			time *= 1000;
		}
		// The formatter uses the device's default locale and time zone.
		return new SimpleDateFormat(format).format(new Date(time));
	}

	/**
	 * 日期文字转成时间戳(秒), 格式不对时返回""
	 */
	public static String getTime(String date, String format) {
		try {
			// Milliseconds are divided by 1000 with truncation, so a parsed time of 1500 ms gives
			// "1".
			return String.valueOf(new SimpleDateFormat(format).parse(date).getTime() / 1000);
		} catch (ParseException e) {
			return "";
		}
	}

	/**
	 * 两个时间(毫秒)相差的天数
	 */
	public static long dateDiff(long start, long end) {
		// Days are fixed 86,400,000 ms blocks, and integer division truncates toward zero: a span
		// of 1.9 days gives 1, and -1.5 days gives -1.
		return (end - start) / (24 * 60 * 60 * 1000);
	}

	/**
	 * 未登录时打开登录页(登录后打开toFragment, 可为null), 已登录返回true
	 */
	public static boolean checkLogin(final MainTabsActivity activity, final BaseFragment toFragment) {
		// Logged in is decided only by the user token; blank or "null" counts as missing, per
		// isNull.
		if (isNull(((AliApplication) activity.getApplication()).getUserRecord().getUser().getUser_token())) {
			LoginFragment loginFragment = new LoginFragment();
			// After a successful login, the callback opens toFragment if one was given; cancelling
			// does nothing here.
			loginFragment.setLoginCallback(new LoginFragment.LoginCallback() {

				@Override
				public void onSuccess(UserRecord record) {
					if (toFragment != null) {
						activity.changeFragment(toFragment);
					}
				}

				@Override
				public void onCancle() {
				}
			});
			activity.changeFragment(loginFragment);
			// false tells the caller to stop, because the login screen has already been shown in
			// its place.
			return false;
		}
		return true;
	}

	/**
	 * 网络类型: NETWORK_NONE / NETWORK_WIFI / NETWORK_MOBILE
	 */
	public static int checkNetworkInfo(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// Both a missing active network and one that exists but is not connected count as
		// NETWORK_NONE.
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		// Every connected type other than Wi-Fi is reported as NETWORK_MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
	}

	public static boolean checkIsCellphone(String phone) {
		// Exactly eleven digits, the first being 1; spaces, separators or a leading + make it
		// fail.
		return phone.matches("^1\\d{10}$");
	}

	/**
	 * 含有数字和英文字母以外的字符
	 */
	public static boolean checkSpecialCharacters(String str) {
		// An empty string matches the pattern, so the result is false.
		return !str.matches("[A-Za-z0-9]*");
	}

	/**
	 * 身份证号: 15位数字或18位(最后一位可为X)
	 */
	public static boolean checkUserId(String id) {
		// Only the length and an optional final X/x are checked; the check digit itself is not
		// validated.
		return id.matches("^(\\d{15}|\\d{17}[\\dXx])$");
	}

	public static boolean checkIdentify(String id) {
		return checkUserId(id);
	}

	/**
	 * 银行卡号: 16-19位数字
	 */
	public static boolean checkBankCard(String card) {
		return card.matches("^\\d{16,19}$");
	}

	/**
	 * 金额: 数字, 最多两位小数
	 */
	public static boolean validateMoney(String money) {
		// Trimmed before matching: "12.5" and "12.50" pass, while "12.", ".5", "-1" and "1,000"
		// fail.
		return money.trim().matches("^\\d+(\\.\\d{1,2})?$");
	}

	public static boolean isNumeric(String str) {
		// Digits only; an empty string, a sign or a decimal point all fail.
		return str.matches("\\d+");
	}

	/**
	 * 防止连续点击(500毫秒内)
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// A rejected click does not move lastClickTime. Taps at 0, 300 and 600 ms are therefore
		// accepted, rejected and accepted.
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the cast rounds positive results to the nearest pixel: 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getStatusHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Looks up the dimension by name in the platform package and returns 0 when no such
		// resource id exists.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static String getAppVersionName(Context context) {
		try {
			// Any failure gives "" instead of throwing.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static void hideInputMethod(Context context, View view) {
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static String formatDouble(double d) {
		// Uses the default locale, so the decimal separator can be a comma.
		return String.format("%.2f", d);
	}

	public static int formatFloat(float f) {
		// Math.round rounds halves upward: 2.5 gives 3 and -2.5 gives -2.
		return Math.round(f);
	}

	/**
	 * 隐藏金额用的*号
	 */
	public static String formatStar(int length) {
		StringBuilder sb = new StringBuilder();
		// A zero or negative length gives "".
		for (int i = 0; i < length; i++) {
			sb.append('*');
		}
		return sb.toString();
	}

	/**
	 * 半角转全角, 中英文混排时TextView换行整齐
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// Space maps to one fixed code, and characters 33 to 126 inclusive are shifted by one
			// fixed offset; every other character, including Chinese text, is unchanged.
			if (c[i] == 32) {
				c[i] = (char) 12288;
			} else if (c[i] > 32 && c[i] < 127) {
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	/** 手机号前end位, 第3位起用*号 */
	public static String replaceSubString(String str, int end) {
		// For example, replaceSubString("12345678901", 11) keeps 3 characters and adds 8 stars,
		// giving "123********".
		return mask(str, 3, end);
	}

	/** 身份证号前end位, 第6位起用*号 */
	public static String replaceSub2String(String str, int end) {
		return mask(str, 6, end);
	}

	/** 银行卡号前end位, 第4位起用*号 */
	public static String replaceSub3String(String str, int end) {
		return mask(str, 4, end);
	}

	private static String mask(String str, int keep, int end) {
		// end is the total output length, not a position in str, and only the first keep
		// characters survive. A str shorter than keep throws StringIndexOutOfBoundsException, and
		// end <= keep adds no stars.
		return str.substring(0, keep) + formatStar(end - keep);
	}

	/** part的字号改为size(dp) */
	public static void formatSpannaleFont(Context context, SpannableString span, int size, String part) {
		formatSpan(context, span, 0, size, part);
	}

	/** *号的字号改为size(dp) */
	public static void formatSpannaleFont(Context context, SpannableString span, int size) {
		formatSpan(context, span, 0, size, null);
	}

	/** part的颜色改为color, 字号改为size(dp) */
	public static void formatSpannaleFont(Context context, SpannableString span, int color, int size, String part) {
		formatSpan(context, span, color, size, part);
	}

	/** part的颜色改为color */
	public static void formatSpannaleTextColor(Context context, SpannableString span, int color, String part) {
		formatSpan(context, span, color, 0, part);
	}

	/** part的颜色改为橙色 */
	public static void formatSpannaleTextColor(Context context, SpannableString span, String part) {
		formatSpan(context, span, R.color.orange, 0, part);
	}

	/** *号的颜色改为橙色 */
	public static void formatSpannaleTextColor(Context context, SpannableString span) {
		formatSpan(context, span, R.color.orange, 0, null);
	}

	/**
	 * 给span中第一个part(part为null时给每个*号)设颜色(color为0不设)和字号(size为0不设)
	 */
	private static void formatSpan(Context context, SpannableString span, int color, int size, String part) {
		String text = span.toString();
		// Finds the first match; a part that is not present, or a text with no '*', leaves start
		// at -1 and nothing is styled.
		int start = part == null ? text.indexOf('*') : text.indexOf(part);
		while (start >= 0) {
			int end = start + (part == null ? 1 : part.length());
			if (color != 0) {
				// color is a resource id, resolved to a color value for each match.
				span.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)), start, end,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			if (size != 0) {
				// true makes size a dp value rather than pixels.
				span.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			// With a part, only the first occurrence is styled before the loop ends. With null,
			// the search resumes after the current star, so in "1**4" both index 1 and index 2 get
			// styled.
			start = part == null ? text.indexOf('*', end) : -1;
		}
	}
}
