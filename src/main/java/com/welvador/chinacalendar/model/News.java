/*
 * Represents one news item that is parsed from a JSON response and can be passed between Android
 * components as a Parcelable. parseModelWithResponseJsonStr walks the "item_list" array and builds
 * one News for each entry whose "artid" is present and not null. When API.is_zh_TW() is true, the
 * title, short title, description, source and post time are passed through the convertor's s2t.
 * The post time is first rewritten by TimeUtil.distanceTimeWithBeforeTime. writeToParcel and the
 * private Parcel constructor must handle the same fields in the same order, and CREATOR connects
 * the two.
 */
package com.welvador.chinacalendar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.chinacalendar.utils.API;
import com.welvador.chinacalendar.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class News implements Parcelable {
	/**
	 * Each String field starts as "", so a key missing from the JSON leaves "" rather than null.
	 */
	private String title = "";
	private String artid = "";
	private String shorttitle = "";
	private String descr = "";
	private String source = "";
	private String view = "";
	private String link = "";
	private String videourl = "";
	private String image = "";
	private String post_time = "";
	private String litpic2 = "";
	private String litpic3 = "";
	/**
	 * The parser never sets html or numColor, so they stay "" and 0 unless a setter is called.
	 */
	private String html = "";
	private int numColor;

	public News() {
		super();
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; adding or reordering a
	 * field in only one of the two shifts every later value into the wrong field.
	 */
	private News(Parcel parcel) {
		title = parcel.readString();
		artid = parcel.readString();
		shorttitle = parcel.readString();
		descr = parcel.readString();
		source = parcel.readString();
		view = parcel.readString();
		link = parcel.readString();
		videourl = parcel.readString();
		image = parcel.readString();
		post_time = parcel.readString();
		litpic2 = parcel.readString();
		litpic3 = parcel.readString();
		html = parcel.readString();
		numColor = parcel.readInt();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtid() {
		return artid;
	}

	public void setArtid(String artid) {
		this.artid = artid;
	}

	public String getShorttitle() {
		return shorttitle;
	}

	public void setShorttitle(String shorttitle) {
		this.shorttitle = shorttitle;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPost_time() {
		return post_time;
	}

	public void setPost_time(String post_time) {
		this.post_time = post_time;
	}

	public String getLitpic2() {
		return litpic2;
	}

	public void setLitpic2(String litpic2) {
		this.litpic2 = litpic2;
	}

	public String getLitpic3() {
		return litpic3;
	}

	public void setLitpic3(String litpic3) {
		this.litpic3 = litpic3;
	}

	public int getNumColor() {
		return numColor;
	}

	public void setNumColor(int numColor) {
		this.numColor = numColor;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	/**
	 * Always returns a list, never null: a malformed string or a missing "item_list" gives an
	 * empty list, and a failure partway through the array keeps the items already added.
	 */
	public static List<News> parseModelWithResponseJsonStr(String str) {
		List<News> models = new ArrayList<News>();
		try {
			// The locale and the convertor are looked up once per call and then reused for every
			// item.
			boolean is_zh_TW = API.is_zh_TW();
			JChineseConvertor jChineseConvertor = JChineseConvertor
					.getInstance();
			JSONObject jsonObject = new JSONObject(str);
			JSONArray array = jsonObject.getJSONArray("item_list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				// org.json's isNull is true both for a missing key and for an explicit JSON null,
				// so either case skips the whole entry.
				if (!object.isNull("artid")) {
					News model = new News();

					// Each field has its own try block, so a missing or unreadable key leaves only
					// that field at its "" default and parsing goes on with the next field.
					try {
						if (is_zh_TW) {
							model.title = jChineseConvertor.s2t(object
									.getString("title"));
						} else {
							model.title = object.getString("title");
						}
					} catch (Exception e) {
					}

					try {
						// artid, view, link, videourl, image, litpic2 and litpic3 are copied
						// without conversion; only the display text fields go through s2t.
						model.artid = object.getString("artid");
					} catch (Exception e) {
					}

					try {
						if (is_zh_TW) {
							model.shorttitle = jChineseConvertor.s2t(object
									.getString("shorttitle"));
						} else {
							model.shorttitle = object.getString("shorttitle");
						}
					} catch (Exception e) {
					}

					try {
						if (is_zh_TW) {
							model.descr = jChineseConvertor.s2t(object
									.getString("descr"));
						} else {
							model.descr = object.getString("descr");
						}
					} catch (Exception e) {
					}

					try {
						if (is_zh_TW) {
							model.source = jChineseConvertor.s2t(object
									.getString("source"));
						} else {
							model.source = object.getString("source");
						}
					} catch (Exception e) {
					}

					try {
						model.view = object.getString("view");
					} catch (Exception e) {
					}

					try {
						model.link = object.getString("link");
					} catch (Exception e) {
					}

					try {
						model.videourl = object.getString("videourl");
					} catch (Exception e) {
					}

					try {
						model.image = object.getString("image");
					} catch (Exception e) {
					}

					try {
						// If reading the value or the TimeUtil call throws, post_time keeps its ""
						// default.
						String post_time = TimeUtil
								.distanceTimeWithBeforeTime(object
										.getString("post_time"));
						if (is_zh_TW) {
							model.post_time = jChineseConvertor
									.s2t(post_time);
						} else {
							model.post_time = post_time;
						}
					} catch (Exception e) {
					}

					try {
						model.litpic2 = object.getString("litpic2");
					} catch (Exception e) {
					}

					try {
						model.litpic3 = object.getString("litpic3");
					} catch (Exception e) {
					}

					models.add(model);
				}
			}
		} catch (JSONException e) {
			// The error is only logged; the caller cannot tell a failed parse from an empty feed.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return models;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(artid);
		dest.writeString(shorttitle);
		dest.writeString(descr);
		dest.writeString(source);
		dest.writeString(view);
		dest.writeString(link);
		dest.writeString(videourl);
		dest.writeString(image);
		dest.writeString(post_time);
		dest.writeString(litpic2);
		dest.writeString(litpic3);
		dest.writeString(html);
		// The write order must match the Parcel constructor field for field, with numColor last as
		// an int.
		dest.writeInt(numColor);
	}

	/**
	 * Android needs this static field to rebuild News objects from a Parcel, and newArray supplies
	 * typed arrays of them.
	 */
	public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {

		@Override
		public News[] newArray(int size) {
			return new News[size];
		}

		@Override
		public News createFromParcel(Parcel source) {
			return new News(source);
		}
	};
}
