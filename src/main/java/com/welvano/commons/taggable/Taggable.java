/*
 * Items that expose a list of string tags and answer single-tag membership.
 */
package com.welvano.commons.taggable;

import java.util.List;

public interface Taggable {

	public List<String> getTags();
	
	public boolean hasTag(String tag);
	
}
