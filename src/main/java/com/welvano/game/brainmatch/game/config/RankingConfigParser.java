/*
 * Reads config/ranking.xml into a RankingConfig built from two maps keyed by level number: one
 * holds each level's sorted rank definitions, the other its overallWeight. Each <level> child of
 * the first <ranking> element adds one entry to both maps. Each <rank> inside a level becomes a
 * RankingDefinition. The file is read again on every parse call, and RankingConfigManager calls
 * parse once and caches the result.
 */
package com.welvano.game.brainmatch.game.config;

import android.content.Context;

import com.welvano.commons.config.ParserUtils;
import com.welvano.game.brainmatch.game.model.RankingConfig;
import com.welvano.game.brainmatch.game.model.RankingDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RankingConfigParser {
    private static String assetPath = "config/";
    private static String rankingFileName = "ranking.xml";
    private static RankingConfig rankingConfig;

    public RankingConfigParser(Context context){
    }

    /**
     * Both maps use the same keys. If a level number appears twice, HashMap.put replaces the
     * earlier level's ranks and weight with the later ones.
     */
    public static RankingConfig parse(Context context){
        Map<Integer, List<RankingDefinition>> rankingMap = new HashMap<>();
        Map<Integer, Float> levelWeight = new HashMap<>();
        String rankingLocation = assetPath + rankingFileName;
        Node nodeRankings = ParserUtils.getDom(context, rankingLocation).getElementsByTagName("ranking").item(0);
        NodeList levelNodes = nodeRankings.getChildNodes();
        for(int i=0;i<levelNodes.getLength(); i++){
            Node levelNode =levelNodes.item(i);
            if(levelNode.getNodeName().equals("level")){
                int level = ParserUtils.getInt(((Element) levelNode).getAttribute("num"));
                // overallWeight is read as a double and narrowed to float.
                float overallWeight =(float) ParserUtils.getDouble(((Element) levelNode).getAttribute("overallWeight"));

                NodeList levelRankingNodes = levelNode.getChildNodes();
                List<RankingDefinition> levelRanks=new ArrayList<>();
                for(int j=0; j< levelRankingNodes.getLength(); j++){
                    Node rankingNode = levelRankingNodes.item(j);
                    String rankingNodeName = rankingNode.getNodeName();
                    // The name check skips text nodes between elements, so only <rank> elements
                    // are cast.
                    if(rankingNodeName.equals("rank")){
                        Element set = (Element) rankingNode;
                        RankingDefinition rankingDefinition = new RankingDefinition(
                                ParserUtils.getString(set.getAttribute("code")),
                                ParserUtils.getInt(set.getAttribute("level")),
                                ParserUtils.getInt(set.getAttribute("averageTime")),
                                ParserUtils.getInt(set.getAttribute("hitPercentage")),
                                ParserUtils.getInt(set.getAttribute("order")));
                        levelRanks.add(rankingDefinition);
                    }
                }
                // Sorting uses RankingDefinition's natural ordering, so list position need not
                // follow document order. A level with no <rank> children stores an empty list.
                Collections.sort(levelRanks);
                rankingMap.put(level, levelRanks);
                levelWeight.put(level,overallWeight);
            }
        }
        return new RankingConfig(rankingMap,levelWeight);
    }

    public static RankingConfig getRankingConfig() {
        return rankingConfig;
    }
}
