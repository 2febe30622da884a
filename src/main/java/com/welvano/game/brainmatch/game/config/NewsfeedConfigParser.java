/*
 * Loads config/newsfeeds.xml through ParserUtils.getDom and turns each <newsfeed> child of the
 * first <newsfeeds> element into a NewsfeedDefinition. parse rereads the file on every call and
 * wraps the list in a DefinitionConfig. NewsfeedConfigManager calls parse once and keeps the
 * result.
 */
package com.welvano.game.brainmatch.game.config;

import android.content.Context;

import com.welvano.commons.config.ParserUtils;
import com.welvano.game.brainmatch.game.model.DefinitionConfig;
import com.welvano.game.brainmatch.game.model.NewsfeedDefinition;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NewsfeedConfigParser {
    private static String assetPath = "config/";
    private static String fileName = "newsfeeds.xml";
    private static DefinitionConfig<NewsfeedDefinition> config;

    public NewsfeedConfigParser(Context context) {

    }

    public static DefinitionConfig<NewsfeedDefinition> parse(Context context) {
        String tipsLocation = assetPath + fileName;
        // Only the first <newsfeeds> element is used. If the file has none, item(0) returns null
        // and getChildNodes on the next line throws NullPointerException.
        Node nodeTips = ParserUtils.getDom(context, tipsLocation).getElementsByTagName("newsfeeds").item(0);
        NodeList nodes = nodeTips.getChildNodes();
        List<NewsfeedDefinition> definitions = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            String nodeName = node.getNodeName();
            // The name check skips whitespace text nodes, so only <newsfeed> elements are cast.
            if ("newsfeed".equals(nodeName)) {
                Element set = (Element) node;
                // Constructor arguments are positional: code, level, hitsMin, hitsMax,
                // percentageMin and percentageMax, with every number read through
                // ParserUtils.getInt.
                NewsfeedDefinition definition = new NewsfeedDefinition(
                        ParserUtils.getString(set.getAttribute("code")),
                        ParserUtils.getInt(set.getAttribute("level")),
                        ParserUtils.getInt(set.getAttribute("hitsMin")),
                        ParserUtils.getInt(set.getAttribute("hitsMax")),
                        ParserUtils.getInt(set.getAttribute("percentageMin")),
                        ParserUtils.getInt(set.getAttribute("percentageMax")));
                definitions.add(definition);
            }
        }

        return new DefinitionConfig<>(definitions);
    }

    public static DefinitionConfig<NewsfeedDefinition> getConfig() {
        return config;
    }
}
