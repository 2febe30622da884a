package com.welvano.commons.taggable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Indexes items by each of their tags so that items can be looked up by tag.
 */
public class TaggableService<T extends Taggable> {

	private Map<String, List<T>> mapByTag = new HashMap<String, List<T>>();
	
	private static final String ALL_TAG = "ALL";
	
	/**
	 * "ALL" gathers every tag's list, so an item with several tags appears once per tag. The
	 * result is always a new list, empty for an unknown tag, so callers cannot change the index.
	 */
	public List<T> getByTag(String tag){
		List<T> values = new ArrayList<T>();
		
		if (tag.equals(ALL_TAG)){
			for(String key : mapByTag.keySet())
				values.addAll(mapByTag.get(key));
		} else if (mapByTag.get(tag) != null)
			values.addAll(mapByTag.get(tag));
		
		if (values == null)
			values = new ArrayList<T>();
		return values;
	}

	/**
	 * amount must be between 0 and the size of the tag's list, or subList throws.
	 */
	public List<T> getSublistByTag(String tag, int amount){
		return getByTag(tag).subList(0, amount);
	}
	
	/**
	 * Results are concatenated in the order of the tags, and an item shared by two tags appears
	 * twice.
	 */
	public List<T> getSublistByTags(List<String> tags, int amount){
		List<T> values = new ArrayList<T>();
		
		for (String tag : tags)
			values.addAll(getByTag(tag));
		
		// amount 0 means the whole list
		return values.subList(0, (amount == 0 ? values.size() : amount));
	}
	
	public void addTaggable(T t) {
		List<String> tags = t.getTags();
		
		// The contains check keeps an item from being listed twice under one tag when it is added
		// again.
		for(String tag : tags){
			List<T> taggables = mapByTag.get(tag);
			if (taggables == null){
				taggables = new ArrayList<T>();
				mapByTag.put(tag, taggables);
			}
			if (!taggables.contains(t))
				taggables.add(t);
		}
	}

	public void removeTaggable(T t){
		throw new UnsupportedOperationException("NOT implemented yet");
	}
	
}
