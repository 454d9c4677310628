/*
 * Mutable holder for one service's version record: module name in two languages, release time,
 * version name and introduction, each a String with a plain getter and setter.
 */
package com.gardebex.common.version.vo;

public class BbkVersionVo {

	private String modelNameCn;
	private String modelNameEn;
	/**
	 * Held as text; nothing here parses or checks its format.
	 */
	private String releaseTime;
	private String versionName;
	private String introduction;

	public String getModelNameCn() {
		return modelNameCn;
	}

	public void setModelNameCn(String modelNameCn) {
		this.modelNameCn = modelNameCn;
	}

	public String getModelNameEn() {
		return modelNameEn;
	}

	public void setModelNameEn(String modelNameEn) {
		this.modelNameEn = modelNameEn;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
}
