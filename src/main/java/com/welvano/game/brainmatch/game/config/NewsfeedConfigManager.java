/*
 * Lazily creates one shared holder of the newsfeed definitions, parsing them through
 * NewsfeedConfigParser on the first getInstance call and returning the same result afterwards.
 */
package com.welvano.game.brainmatch.game.config;

import android.content.Context;

import com.welvano.game.brainmatch.game.model.DefinitionConfig;
import com.welvano.game.brainmatch.game.model.NewsfeedDefinition;

public class NewsfeedConfigManager {
    private static NewsfeedConfigManager newsfeedConfigManager;
    private DefinitionConfig<NewsfeedDefinition> config;

    private NewsfeedConfigManager(Context context) {
        config = NewsfeedConfigParser.parse(context);
    }

    /**
     * The context is used only on the first call; later calls return the cached instance whatever
     * argument they pass.
     */
    public static NewsfeedConfigManager getInstance(Context context) {
        if (newsfeedConfigManager == null) {
            newsfeedConfigManager = new NewsfeedConfigManager(context);
        }
        return newsfeedConfigManager;
    }

    public DefinitionConfig<NewsfeedDefinition> getConfig() {
        return config;
    }
}
