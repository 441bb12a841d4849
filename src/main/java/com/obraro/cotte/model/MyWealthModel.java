/*
 * Holds one summary record of thirteen String fields with plain getters and setters and no logic.
 * Only money, coin, point and total_profit start as ""; the other nine start null. Code that reads
 * the rest must handle null as well as empty text.
 */
package com.obraro.cotte.model;

public class MyWealthModel {

	private String order_amount;// 订单总
	private String money = "";
	private String coin = "";
	private String point = "";// 积分
	private String total_profit = "";// 收益总额
	/**
	 * profit starts null while total_profit starts "", so an unset value looks different in each
	 * even though both are text.
	 */
	private String profit;
	private String bonus_num;// 红包
	private String secd_name;
	/**
	 * secd_point and member_lv_id are text, so treating them as numbers or comparing levels needs
	 * parsing and a null check first.
	 */
	private String secd_point;// 升级剩余分数
	private String secd_now_name;// 当前等级
	private String member_lv_id;// 当前等级标志
	/**
	 * debit_count and special_count are stored as text and default to null; parse them only after
	 * a null check.
	 */
	private String debit_count;
	private String special_count;

	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getTotal_profit() {
		return total_profit;
	}

	public void setTotal_profit(String total_profit) {
		this.total_profit = total_profit;
	}

	public String getProfit() {
		return profit;
	}

	public void setProfit(String profit) {
		this.profit = profit;
	}

	public String getBonus_num() {
		return bonus_num;
	}

	public void setBonus_num(String bonus_num) {
		this.bonus_num = bonus_num;
	}

	public String getSecd_name() {
		return secd_name;
	}

	public void setSecd_name(String secd_name) {
		this.secd_name = secd_name;
	}

	public String getSecd_point() {
		return secd_point;
	}

	public void setSecd_point(String secd_point) {
		this.secd_point = secd_point;
	}

	public String getSecd_now_name() {
		return secd_now_name;
	}

	public void setSecd_now_name(String secd_now_name) {
		this.secd_now_name = secd_now_name;
	}

	public String getMember_lv_id() {
		return member_lv_id;
	}

	public void setMember_lv_id(String member_lv_id) {
		this.member_lv_id = member_lv_id;
	}

	public String getDebit_count() {
		return debit_count;
	}

	public void setDebit_count(String debit_count) {
		this.debit_count = debit_count;
	}

	public String getSpecial_count() {
		return special_count;
	}

	public void setSpecial_count(String special_count) {
		this.special_count = special_count;
	}
	
	

}
