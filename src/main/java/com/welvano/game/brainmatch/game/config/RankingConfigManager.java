/*
 * Lazily creates a single shared RankingConfig holder, parsing it through RankingConfigParser on
 * the first getInstance call and ignoring the context passed on later calls.
 */
package com.welvano.game.brainmatch.game.config;

import android.content.Context;

import com.welvano.game.brainmatch.game.model.RankingConfig;

public class RankingConfigManager {
    private static RankingConfigManager rankingConfigManager;
    private RankingConfig rankingConfig;

    private RankingConfigManager(Context context){
        rankingConfig = RankingConfigParser.parse(context);
    }

    public static RankingConfigManager getInstance(Context context){
        if(rankingConfigManager==null){
            rankingConfigManager= new RankingConfigManager(context);
        }
        return rankingConfigManager;
    }


    public RankingConfig getRankingConfig() {
        return rankingConfig;
    }
}
