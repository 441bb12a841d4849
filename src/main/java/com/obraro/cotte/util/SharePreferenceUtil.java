/*
 * Thin wrapper over one private SharedPreferences file named "cotte". It offers typed getters and
 * setters for free keys, plus fixed keys for a service phone number, a DIY prompt flag,
 * per-version update ignoring and several verification-code countdown pairs. Every write goes
 * through commit().
 */
package com.obraro.cotte.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地设置(SharedPreferences)
 */
public class SharePreferenceUtil {
	private SharedPreferences sp;

	public SharePreferenceUtil(Context context) {
		// Every instance opens the same named file, and Android keeps one SharedPreferences object
		// per name in a process, so values written through one instance are visible through
		// another.
		sp = context.getSharedPreferences("cotte", Context.MODE_PRIVATE);
	}

	public boolean getBooleanData(String key) {
		return sp.getBoolean(key, false);
	}

	public void setBooleanData(String key, boolean value) {
		// commit() writes to disk synchronously on the calling thread and returns a success flag,
		// which is ignored here.
		sp.edit().putBoolean(key, value).commit();
	}

	public String getStringData(String key) {
		// A missing key gives "", not null, so callers cannot tell an empty value from an absent
		// one.
		return sp.getString(key, "");
	}

	public void setStringData(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	/**
	 * getString and setString use the same store and keys as getStringData and setStringData, so
	 * either pair reads what the other wrote.
	 */
	public String getString(String key) {
		return sp.getString(key, "");
	}

	public void setString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	/** 客服电话 */
	public String getKeFu() {
		return sp.getString("kefu", "");
	}

	public void setKeFu(String kefu) {
		sp.edit().putString("kefu", kefu).commit();
	}

	/** DIY页面的提示是否已看过 */
	public boolean getDiyPrompt() {
		return sp.getBoolean("diyPrompt", false);
	}

	public void setDiyPrompt(boolean value) {
		sp.edit().putBoolean("diyPrompt", value).commit();
	}

	/** 是否忽略这个版本的更新 */
	public boolean getIgnorCode(String version) {
		// There is one key per version: version "2.1" uses the key "ignore_2.1", so ignoring one
		// version does not affect a later one.
		return sp.getBoolean("ignore_" + version, false);
	}

	public void setIgnorCode(String version, boolean value) {
		sp.edit().putBoolean("ignore_" + version, value).commit();
	}

	// 各页面获取验证码的倒计时: 剩余秒数和离开页面的时间

	public long getRegisterLeftTiming() {
		// Both values of each pair default to 0 when never saved; the stored numbers are whatever
		// the caller passes, with no checking.
		return sp.getLong("registerLeftTiming", 0);
	}

	/**
	 * The key strings here must match their getters exactly; a mismatch quietly reads the default
	 * 0.
	 */
	public void setRegisterLeftTiming(long value) {
		sp.edit().putLong("registerLeftTiming", value).commit();
	}

	public long getRegisterTime() {
		return sp.getLong("registerTime", 0);
	}

	public void setRegisterTime(long value) {
		sp.edit().putLong("registerTime", value).commit();
	}

	public long getBindingLeftTiming() {
		return sp.getLong("bindingLeftTiming", 0);
	}

	public void setBindingLeftTiming(long value) {
		sp.edit().putLong("bindingLeftTiming", value).commit();
	}

	public long getBindingTime() {
		return sp.getLong("bindingTime", 0);
	}

	public void setBindingTime(long value) {
		sp.edit().putLong("bindingTime", value).commit();
	}

	public long getForgetPswLeftTiming() {
		return sp.getLong("forgetPswLeftTiming", 0);
	}

	public void setForgetPswLeftTiming(long value) {
		sp.edit().putLong("forgetPswLeftTiming", value).commit();
	}

	public long getForgetPswTime() {
		return sp.getLong("forgetPswTime", 0);
	}

	public void setForgetPswTime(long value) {
		sp.edit().putLong("forgetPswTime", value).commit();
	}

	public long getModifyNextBindingLeftTiming() {
		return sp.getLong("modifyNextBindingLeftTiming", 0);
	}

	public void setModifyNextBindingLeftTiming(long value) {
		sp.edit().putLong("modifyNextBindingLeftTiming", value).commit();
	}

	public long getModifyNextBindingTime() {
		return sp.getLong("modifyNextBindingTime", 0);
	}

	public void setModifyNextBindingTime(long value) {
		sp.edit().putLong("modifyNextBindingTime", value).commit();
	}

	public long getAuditLeftTiming() {
		return sp.getLong("auditLeftTiming", 0);
	}

	public void setAuditLeftTiming(long value) {
		sp.edit().putLong("auditLeftTiming", value).commit();
	}

	public long getAuditTime() {
		return sp.getLong("auditTime", 0);
	}

	public void setAuditTime(long value) {
		sp.edit().putLong("auditTime", value).commit();
	}

	public long getBindBankLeftTiming() {
		return sp.getLong("bindBankLeftTiming", 0);
	}

	public void setBindBankLeftTiming(long value) {
		sp.edit().putLong("bindBankLeftTiming", value).commit();
	}

	public long getBindBankTime() {
		return sp.getLong("bindBankTime", 0);
	}

	public void setBindBankTime(long value) {
		sp.edit().putLong("bindBankTime", value).commit();
	}

	public void setPhoneAuthLeftTiming(long value) {
		sp.edit().putLong("phoneAuthLeftTiming", value).commit();
	}

	public void setPhoneAuthTime(long value) {
		sp.edit().putLong("phoneAuthTime", value).commit();
	}
}
