/*
 * Snapshot of one flag sent in UpdateCTFDataByServer, serialized field by field by Kryo;
 * carryingPlayerId stays null when no player carries the flag.
 */
package com.seldatec.engine.network;

import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.entities.Flag;
import com.seldatec.engine.entities.Player;

public class NetExchangeFlag {
	
	public Vector2 position;
	public Byte carryingPlayerId;
	public Short team;
	public Boolean active;
	
	public NetExchangeFlag() {};
	
	public NetExchangeFlag(Flag flag) {
		position = flag.getPosition();
		Player p = flag.getCarryingPlayer(); 
		if(p != null)
  			carryingPlayerId = p.getId();
		team = flag.getTeam();
		active = flag.isActive();
	}

}
