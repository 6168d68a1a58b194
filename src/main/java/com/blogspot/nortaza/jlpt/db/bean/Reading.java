/*
 * Holds one reading row as read from t_reading. Values are stored and returned unchanged, and id
 * is what a Question's readingId refers to.
 */
package com.blogspot.nortaza.jlpt.db.bean;

/**
 * One row of t_reading, the text or image that its questions ask about.
 */
public class Reading {
	private long id;
	private String content;
	private String image;
	private String hint;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}
}
