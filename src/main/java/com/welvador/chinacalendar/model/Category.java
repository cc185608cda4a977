/*
 * A news category made of a display title and the address of its list endpoint, which can be
 * passed between components as a Parcelable. getCategoryArray builds the fixed set, with each
 * address formed by appending a path to the shared host constant.
 */
package com.welvador.chinacalendar.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻分类：标题与列表接口地址
 */
public class Category implements Parcelable {

	/** 新闻服务器接口地址(与 AppContext 中 LiteHttp 的 GlobalSchemeHost 相同) */
	private static final String NEWS_API_HOST = "http://www.news-digest.example/api/";

	private String title;
	private String api;

	public Category(String title, String api) {
		this.title = title;
		this.api = api;
	}

	private Category(Parcel parcel) {
		// Reads happen in the same order as writeToParcel writes, title then api; changing either
		// order breaks the round trip.
		title = parcel.readString();
		api = parcel.readString();
	}

	/**
	 * 最新、国内、视频，顺序与 NewsCategoryActivity 的统计名称一致
	 */
	public static List<Category> getCategoryArray(Context context) {
		List<Category> list = new ArrayList<Category>();
		// The list order sets the order of the categories, and so the tab order when these feed a
		// pager.
		list.add(new Category("最新", NEWS_API_HOST + "list-latest"));
		list.add(new Category("国内", NEWS_API_HOST + "list-news"));
		list.add(new Category("视频", NEWS_API_HOST + "list-video"));
		return list;
	}

	public String getTitle() {
		return title;
	}

	public String getApi() {
		return api;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(api);
	}

	/**
	 * Android finds this static field by name when it rebuilds Category objects from a Parcel.
	 */
	public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {

		@Override
		public Category createFromParcel(Parcel source) {
			return new Category(source);
		}

		@Override
		public Category[] newArray(int size) {
			return new Category[size];
		}
	};
}
