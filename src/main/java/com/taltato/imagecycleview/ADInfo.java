package com.taltato.imagecycleview;

import java.io.Serializable;

/** One carousel page: the image address and, for an advert, the link it opens. */
public class ADInfo implements Serializable {
	private String url;
	private String content;

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getContent() {
		return content;
	}
}
