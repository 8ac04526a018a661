/*
 * Holds a server version number, name and download URL; of these, only the name can be read back.
 */
package com.fenbedex.eorderingfood;

/**
 * 服务器上的新版本
 */
public class UpdateResult {
	private int version;
	private String name;
	private String url;

	public void setVersion(int version) {
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
