/*
 * Reads config/tips.xml into two DefinitionConfig lists of TipDefinition. parse takes the <tip>
 * children of the first <tips> element, each with a code, a level and hit and percentage ranges.
 * parseResultTips takes the <tip> children of the first <result_tips> element with only a code.
 * Each method loads the file through ParserUtils.getDom on its own, so TipsConfigManager's two
 * calls load it twice.
 */
package com.welvano.game.brainmatch.game.config;

import android.content.Context;

import com.welvano.commons.config.ParserUtils;
import com.welvano.game.brainmatch.game.model.DefinitionConfig;
import com.welvano.game.brainmatch.game.model.TipDefinition;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TipsConfigParser {
    private static String assetPath = "config/";
    private static String tipsFileName = "tips.xml";


    private static DefinitionConfig<TipDefinition> tipsConfig;


    public TipsConfigParser(Context context) {

    }

    public static DefinitionConfig<TipDefinition> parse(Context context) {
        String tipsLocation = assetPath + tipsFileName;
        // Only the first <tips> element counts. Without one, item(0) is null and getChildNodes
        // throws NullPointerException.
        Node nodeTips = ParserUtils.getDom(context, tipsLocation).getElementsByTagName("tips").item(0);
        NodeList nodes = nodeTips.getChildNodes();
        List<TipDefinition> tips = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            String nodeName = node.getNodeName();
            if ("tip".equals(nodeName)) {
                Element set = (Element) node;
                // Attributes map positionally to the constructor: code, level, hitsMin, hitsMax,
                // percentageMin and percentageMax, with each number read through
                // ParserUtils.getInt.
                TipDefinition tipDefinition = new TipDefinition(
                        ParserUtils.getString(set.getAttribute("code")),
                        ParserUtils.getInt(set.getAttribute("level")),
                        ParserUtils.getInt(set.getAttribute("hitsMin")),
                        ParserUtils.getInt(set.getAttribute("hitsMax")),
                        ParserUtils.getInt(set.getAttribute("percentageMin")),
                        ParserUtils.getInt(set.getAttribute("percentageMax")));
                tips.add(tipDefinition);
            }
        }

        return new DefinitionConfig<TipDefinition>(tips);
    }

    public static DefinitionConfig<TipDefinition> getTipConfig() {
        return tipsConfig;

    }

    /**
     * Follows the same traversal as parse, but under <result_tips>, and builds each tip from its
     * code alone with the one-argument constructor, so any other attributes on these elements are
     * ignored.
     */
    public static DefinitionConfig<TipDefinition> parseResultTips(Context context) {
        String tipsLocation = assetPath + tipsFileName;
        // Both sections use the same <tip> tag name, so the parent element decides which list a
        // tip ends up in.
        Node nodeTips = ParserUtils.getDom(context, tipsLocation).getElementsByTagName("result_tips").item(0);
        NodeList nodes = nodeTips.getChildNodes();
        List<TipDefinition> tips = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            String nodeName = node.getNodeName();
            if ("tip".equals(nodeName)) {
                Element set = (Element) node;
                TipDefinition tipDefinition = new TipDefinition(
                        ParserUtils.getString(set.getAttribute("code")));
                tips.add(tipDefinition);
            }
        }

        return new DefinitionConfig<TipDefinition>(tips);

    }
}
