/*
 * Holds the image definitions and a TaggableService created in the constructor. Setting the images
 * registers each one with that service, so they are reachable both as a list and through it.
 */
package com.welvano.game.brainmatch.game.model;

import com.welvano.commons.taggable.TaggableService;

import java.util.List;

public class GameSpecificConfig 
{
	private TaggableService<ImageDefinition> taggableService;
	private List<ImageDefinition> images;
	
	public GameSpecificConfig() {
		this.taggableService = new TaggableService<ImageDefinition>();
	}
	
	public TaggableService<ImageDefinition> getTaggableService() {
		return taggableService;
	}

	public List<ImageDefinition> getImages() {
		return images;
	}

	/**
	 * Registers images in list order; a null list makes the for-each loop throw.
	 */
	public void setImages(List<ImageDefinition> imageDefinitions) {
		this.images = imageDefinitions;
		for (ImageDefinition imageDefinition : images) {
			taggableService.addTaggable(imageDefinition);
		}
	}
	
}
