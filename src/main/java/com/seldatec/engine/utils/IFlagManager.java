/*
 * Looks up, for a given player, that player's flag, the enemy flag and the flag target.
 */
package com.seldatec.engine.utils;

import com.seldatec.engine.entities.Flag;
import com.seldatec.engine.entities.FlagTarget;
import com.seldatec.engine.entities.Player;

public interface IFlagManager {
    Flag getFlag(Player player);
    Flag getEnemyFlag(Player player);
    FlagTarget getFlagTarget(Player player);
}
