package com.prisarel.system.bean;

/**
 * One entry of a filter drop-down of the law-exposure list: its name and, for sorts, "asc" or "desc".
 */
public class LawExposureZiBean {
	private String name;
	private String sort;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
}
