/*
 * Holds a user's total experience plus experience per level, keyed by level number. addXp
 * accumulates into the total and getXpForLevel reads the per-level map with 0 for missing levels.
 */
package com.welvano.commons.database.model;

import java.util.HashMap;
import java.util.Map;

public class UserStats {

    private Long userId;

    private Long xp;

    private Map<Integer, Long> levelStats;

    /**
     * levelStats stays null here, so getXpForLevel throws until setLevelStats is called.
     */
    public UserStats() {
    }

    public UserStats(Long userId, Long xp) {
        this.userId = userId;
        this.xp = xp;
        this.levelStats = new HashMap<Integer, Long>();
    }
    
    public UserStats(Long userId, Long xp, Map<Integer, Long> levelStats) {
        this.userId = userId;
        this.xp = xp;
        // The caller's map is stored directly, so later changes to it show up here.
        this.levelStats = levelStats;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getUserId() {
        // An unset user reads back as 1.
        return this.userId == null ? 1L : this.userId;
    }

    public void setXp(Long xp) {
        this.xp = xp;
    }

    public Long getXp() {
        return xp;
    }

    public void addXp(Long xp) {
        if (this.xp == null) {
            this.xp = xp;
        } else {
            // Unboxing makes a null argument throw here once a total exists.
            this.xp += xp;
        }
    }

    public void setLevelStats(Map<Integer, Long> levelStats) {
        this.levelStats = levelStats;
    }

    public Map<Integer, Long> getLevelStats() {
        return levelStats;
    }

    public Long getXpForLevel(Integer level) {
        // A level with no entry counts as 0, so with {2=150}, level 3 gives 0.
        return getLevelStats().containsKey(level) ? getLevelStats().get(level) : 0L;
    }
}
