/*
 * Holds four URL strings, named for avatar, image, video and voice, each with a getter and setter;
 * toString prints all four.
 */
package com.sellenex.lfgj.entity;

/**
 * Unlike most neighbouring entities it does not implement Serializable, so Java serialization of
 * an instance fails.
 */
public class App_url {
	String app_avatar_url;
	String app_image_url;
	String app_video_url;
	String app_voice_url;
	
	public String getApp_avatar_url() {
		return app_avatar_url;
	}

	public void setApp_avatar_url(String app_avatar_url) {
		this.app_avatar_url = app_avatar_url;
	}

	public String getApp_image_url() {
		return app_image_url;
	}

	public void setApp_image_url(String app_image_url) {
		this.app_image_url = app_image_url;
	}

	public String getApp_video_url() {
		return app_video_url;
	}

	public void setApp_video_url(String app_video_url) {
		this.app_video_url = app_video_url;
	}

	public String getApp_voice_url() {
		return app_voice_url;
	}

	public void setApp_voice_url(String app_voice_url) {
		this.app_voice_url = app_voice_url;
	}

	@Override
	public String toString() {
		return "App_url [app_avatar_url=" + app_avatar_url
				+ ", app_image_url=" + app_image_url + ", app_video_url="
				+ app_video_url + ", app_voice_url=" + app_voice_url + "]";
	}

}
