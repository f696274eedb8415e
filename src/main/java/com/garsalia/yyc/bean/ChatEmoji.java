/*
 * Pairs an emoji's drawable resource id with the bracketed text that stands for it in messages and
 * with its image name; all three stay at Java defaults until set.
 */
package com.garsalia.yyc.bean;


/**
 * 聊天表情
 */
public class ChatEmoji {

	private int id; // 表情图片资源id
	private String character; // 表情文字, 如[微笑]
	private String faceName; // 表情图片名称

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public String getFaceName() {
		return faceName;
	}

	public void setFaceName(String faceName) {
		this.faceName = faceName;
	}

}
