/*
 * Lists token kinds, each with a fixed prefix string.
 */
package org.landenia.center.constant;

public enum BizToken {

	DEFAULT("_default_"),
	FILE_ACCESS("_fileAccess_");

	private String prefix;

	public String getPrefix() {
		return prefix;
	}

	BizToken(String prefix) {
		this.prefix = prefix;
	}
}
