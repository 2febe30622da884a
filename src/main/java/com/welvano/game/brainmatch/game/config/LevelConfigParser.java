/*
 * Turns a DOM element holding <level> children into LevelDefinition objects. parseLevelConfig
 * reads each level's attributes, then hands each recognised child element to a private helper that
 * builds one part: the reward map, lock, matcher, game type, image sets or tutorial steps. All
 * parts then go to a single LevelDefinition constructor. Nothing is kept between calls, and the
 * caller supplies an already-loaded element. Bad enum names or non-integer reward values surface
 * as runtime exceptions, since nothing here catches them.
 */
package com.welvano.game.brainmatch.game.config;

import com.welvano.commons.config.ParserUtils;
import com.welvano.game.brainmatch.game.core.GameType;
import com.welvano.game.brainmatch.game.model.ImageSetDefinition;
import com.welvano.game.brainmatch.game.model.LevelDefinition;
import com.welvano.game.brainmatch.game.model.LockDefinition;
import com.welvano.game.brainmatch.game.model.LockType;
import com.welvano.game.brainmatch.game.model.matcher.MatcherType;
import com.welvano.game.brainmatch.game.tutorial.TutorialStep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LevelConfigParser {


    /**
     * Only direct children are examined. getChildNodes also returns whitespace text nodes, and the
     * name check filters them out, so the cast to Element happens only for <level> elements.
     * Levels come back in document order.
     */
    public static List<LevelDefinition> parseLevelConfig(Element levelsNode) {
        List<LevelDefinition> levels = new ArrayList<>();
        NodeList levelNodes = levelsNode.getChildNodes();
        for (int i = 0; i < levelNodes.getLength(); i++) {
            Node node = levelNodes.item(i);
            if ("level".equals(node.getNodeName())) {
                Element levelNode = (Element) node;
                String code = ParserUtils.getString(levelNode.getAttribute("code"));
                Integer num = ParserUtils.getInt(levelNode.getAttribute("num"));
                String mainImage = ParserUtils.getString(levelNode.getAttribute("mainImage"));

                // requiredXp and maxXp get 0 as the fallback passed to ParserUtils, while code,
                // num and mainImage are read with no fallback.
                Long requiredXp = ParserUtils.getLong(levelNode.getAttribute("requiredXp"), 0L);
                Long maxXp = ParserUtils.getLong(levelNode.getAttribute("maxXp"), 0L);

                NodeList nodes = node.getChildNodes();
                // reward, lock, matcher and gameType stay null when the level has no such child,
                // but images and tutorialSteps start as empty lists, so LevelDefinition never
                // receives a null list. If a child name repeats, the later element replaces the
                // earlier result.
                Map<String, Integer> reward = null;
                LockDefinition lock = null;
                MatcherType matcher = null;
                GameType gameType = null;
                List<ImageSetDefinition> images = new ArrayList<>();
                List<TutorialStep> tutorialSteps = new ArrayList<>();
                for (int j = 0; j < nodes.getLength(); j++) {
                    Node subNode = nodes.item(j);
                    String subNodeName = subNode.getNodeName();
                    if ("reward".equals(subNodeName)) {
                        reward = processRewardNode((Element) subNode);
                    } else if ("lock".equals(subNodeName)) {
                        lock = processLockNode((Element) subNode);
                    } else if ("matcher".equals(subNodeName)) {
                        matcher = processMatcherNode((Element) subNode);
                    } else if ("gameType".equals(subNodeName)) {
                        gameType = processGameTypeNode((Element) subNode);
                    } else if ("images".equals(subNodeName)) {
                        images = processImageSetNode((Element) subNode);
                    } else if ("tutorial".equals(subNodeName)) {
                        subNode = (Element) subNode;
                        // The level number is passed down so that each tutorial step records which
                        // level it belongs to.
                        tutorialSteps = processTutorialNode((Element) subNode,num);

                    }
                }
                LevelDefinition level = new LevelDefinition(code, num, mainImage, requiredXp, maxXp, reward, lock, matcher, gameType, images, tutorialSteps);
                levels.add(level);
            }
        }
        return levels;
    }

    /**
     * Copies every attribute of <reward> into a map from attribute name to integer, so any
     * attribute name counts as a reward kind: <reward a="50" b="10"/> yields {a=50, b=10}. A value
     * that is not an integer makes Integer.valueOf throw NumberFormatException, and an element
     * with no attributes yields an empty map.
     */
    private static Map<String, Integer> processRewardNode(Element node) {
        Map<String, Integer> params = new HashMap<>();
        NamedNodeMap nodes = node.getAttributes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node att = nodes.item(i);
            params.put(att.getNodeName(), Integer.valueOf(att.getNodeValue()));
        }
        return params;
    }

    /**
     * The type text must match a LockType constant name exactly, or valueOf throws
     * IllegalArgumentException. The lock's level is read from the attribute spelled locker_level.
     */
    public static LockDefinition processLockNode(Element node) {
        LockType lockType = LockType.valueOf(ParserUtils.getString(node.getAttribute("type")));
        String counterName = ParserUtils.getString(node.getAttribute("counterName"));
        Integer counterValue = ParserUtils.getInt(node.getAttribute("counterValue"));
        Integer lockerLevel = ParserUtils.getInt(node.getAttribute("locker_level"));
        return new LockDefinition(lockType, counterName, counterValue, lockerLevel);
    }

    /**
     * Uses the element's text content, which is all descendant text concatenated, as a MatcherType
     * constant name. Enum valueOf is case-sensitive and throws IllegalArgumentException when no
     * constant matches.
     */
    private static MatcherType processMatcherNode(Element node) {
        String matcherName = ParserUtils.getString(node.getTextContent());
        return MatcherType.valueOf(matcherName);
    }

    /**
     * Same text-to-enum lookup as the matcher, done against GameType.
     */
    private static GameType processGameTypeNode(Element node) {
        String gameType = ParserUtils.getString(node.getTextContent());
        return GameType.valueOf(gameType);
    }

    /**
     * Builds one step per <step> child, in document order. id and isCorrect are read with 1 and
     * true as the fallbacks passed to ParserUtils, and the disable attribute becomes the step's
     * disabled-button value.
     */
    private static List<TutorialStep> processTutorialNode(Element node,Integer num) {
        List<TutorialStep> steps = new ArrayList<>();
        NodeList nodes = node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {

            if ("step".equals(nodes.item(i).getNodeName())) {
                Element set = (Element) nodes.item(i);

                Integer id = ParserUtils.getInt(set.getAttribute("id"),1);
                String image = ParserUtils.getString(set.getAttribute("image"));
                boolean isCorrect = ParserUtils.getBoolean(set.getAttribute("isCorrect"),true);
                String buttonDisabled=ParserUtils.getString(set.getAttribute("disable"));
                steps.add(new TutorialStep(image,buttonDisabled,id, isCorrect,num));
            }
        }
        return steps;
    }

    /**
     * Collects one ImageSetDefinition per <set> child. tags come from ParserUtils.getList on the
     * tags attribute, amount is read with fallback 3, and requiredPoints and maxPoints with
     * fallback 0.
     */
    private static List<ImageSetDefinition> processImageSetNode(Element node) {
        List<ImageSetDefinition> levels = new ArrayList<>();
        NodeList nodes = node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if ("set".equals(nodes.item(i).getNodeName())) {
                Element set = (Element) nodes.item(i);

                List<String> tags = ParserUtils.getList(set.getAttribute("tags"));
                Integer amount = ParserUtils.getInt(set.getAttribute("amount"), 3);
                Long requiredPoints = ParserUtils.getLong(set.getAttribute("requiredPoints"), 0L);
                Long maxPoints = ParserUtils.getLong(set.getAttribute("maxPoints"), 0L);
                String name = ParserUtils.getString(set.getAttribute("name"));
                // A set whose amount is 0 is dropped, so amount="0" in the XML leaves that set out
                // of the level. Any other amount, including the fallback 3, is kept.
                if (!amount.equals(0)) {
                    levels.add(new ImageSetDefinition(tags, name, requiredPoints, maxPoints, amount));
                }
            }
        }
        return levels;
    }
}
