/*
 * Reads an update description from XML into an Update holding a version code, version name,
 * download link and change log. parse walks the stream with Android's pull parser and starts a
 * record at an "android" start tag. Later start tags named versionCode, versionName, downloadUrl
 * or updateLog fill the matching field from their text, with names matched without regard to case.
 * The caller's stream is closed when parsing ends, whether it succeeded or failed.
 */
package com.dorbedor.stock.entity;

import android.util.Xml;

import com.dorbedor.stock.AppException;
import com.dorbedor.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 应用程序更新实体类
 * 
 */
public class Update implements Serializable {

	public static final String UTF8 = "UTF-8";
	public static final String NODE_ROOT = "oschina";

	private int versionCode;
	private String versionName;
	private String downloadUrl;
	private String updateLog;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}

	private static final long serialVersionUID = -3427975393636312376L;

	public static Update parse(InputStream inputStream) throws IOException,
			AppException {
		// Stays null until an android tag appears, so a document without one yields null, and
		// field tags seen before that tag are ignored.
		Update update = null;
		String tag;
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(inputStream, UTF8);
			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				tag = xmlParser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("android")) {
						// A repeated android tag replaces the record, so values read before the
						// last such tag are dropped.
						update = new Update();
					} else if (update != null) {
						if (tag.equalsIgnoreCase("versionCode")) {
							update.setVersionCode(StringUtils.toInt(
									xmlParser.nextText(), 0));
						} else if (tag.equalsIgnoreCase("versionName")) {
							update.setVersionName(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("downloadUrl")) {
							update.setDownloadUrl(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("updateLog")) {
							update.setUpdateLog(xmlParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.TEXT:
					break;
				}
				evtType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			throw AppException.xml(e);
		} finally {
			inputStream.close();
		}
		return update;
	}
}
