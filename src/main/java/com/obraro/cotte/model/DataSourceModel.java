/*
 * Generic response envelope with public fields: four lists and two single values of T, plus code,
 * message and paging strings.
 */
package com.obraro.cotte.model;

import java.io.Serializable;
import java.util.List;

public class DataSourceModel<T> implements Serializable {
	public int id;
	public String name;
	public int status;
	public List<T> list;
	public List<T> list1;
	public List<T> list2;
	public List<T> list3;
	public T temp;
	public T temp1; 
	public String	code;
	public String	info;
	public String	json;
	public String	message;
	public String	pageCount;
	public String  pageNow;
}
