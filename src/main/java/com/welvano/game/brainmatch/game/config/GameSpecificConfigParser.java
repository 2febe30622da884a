/*
 * Turns the image elements under a config element into a GameSpecificConfig holding one
 * ImageDefinition per element, in document order.
 */
package com.welvano.game.brainmatch.game.config;

import com.welvano.commons.config.ParserUtils;
import com.welvano.game.brainmatch.game.model.GameSpecificConfig;
import com.welvano.game.brainmatch.game.model.ImageDefinition;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Builds the game specific config from the "image" children of a gameSpecificConfig element.
 */
public class GameSpecificConfigParser {

    public static GameSpecificConfig parseGameSpecificConfig(Element node) {
        List<ImageDefinition> images = new ArrayList<>();
        // getElementsByTagName matches image elements at any depth below node, not only its direct
        // children; with none, the list of images is empty.
        NodeList nodes = node.getElementsByTagName("image");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element image = (Element) nodes.item(i);
            // ParserUtils turns the path attribute into a string and the comma-style tags
            // attribute into a list of tag names.
            String path = ParserUtils.getString(image.getAttribute("path"));
            List<String> tags = ParserUtils.getList(image.getAttribute("tags"));
            images.add(new ImageDefinition(path, tags));
        }
        GameSpecificConfig gameSpecificConfig = new GameSpecificConfig();
        gameSpecificConfig.setImages(images);
        return gameSpecificConfig;
    }
}
