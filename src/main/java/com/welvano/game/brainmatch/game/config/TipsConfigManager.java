/*
 * Lazily creates one shared holder of two tip lists, the regular tips and the result tips.
 * TipsConfigParser reads both from tips.xml when the first getInstance call builds the instance.
 */
package com.welvano.game.brainmatch.game.config;

import android.content.Context;

import com.welvano.game.brainmatch.game.model.DefinitionConfig;
import com.welvano.game.brainmatch.game.model.TipDefinition;

public class TipsConfigManager {
    private static TipsConfigManager tipsConfigManager;
    private DefinitionConfig<TipDefinition> tipsConfig;
    private DefinitionConfig<TipDefinition> resultsTipsConfig;

    /**
     * Both parses run in the constructor. If either throws, the instance is never assigned and the
     * static field stays null, so the next getInstance call tries again.
     */
    private TipsConfigManager(Context context){

        tipsConfig = TipsConfigParser.parse(context);
        resultsTipsConfig = TipsConfigParser.parseResultTips(context);
    }

    /**
     * Later calls ignore their context and return the cached instance.
     */
    public static TipsConfigManager getInstance(Context context){
        if(tipsConfigManager==null){
            tipsConfigManager = new TipsConfigManager(context);
        }
        return tipsConfigManager;
    }

    public DefinitionConfig<TipDefinition> getTipsConfig() {
        return tipsConfig;
    }

    public DefinitionConfig<TipDefinition> getResultTipsConfig() {
        return resultsTipsConfig;
    }
}
