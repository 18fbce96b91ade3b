/*
 * Spawn point tagged with a team number that the editor can change through a select box; the team
 * is kept as a short while the editor works with ints.
 */
package com.seldatec.engine.entities;

import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.editor.IEditorAttributesUICreator;
import com.seldatec.engine.utils.IntegerAttributeListener;

public abstract class TeamSpawnPoint extends SpawnPoint {
	protected short team;
	public final short getTeam() {
		return this.team;
	}
	public final void setTeam(short team) {
		this.team = team;
	}

	public TeamSpawnPoint(Vector2 position, float width, float height, short team) {
		super(position, width, height);
		this.team = team;
	}
	@Override
	public void dispose() {
	}
	@Override
	public void createAttributesUI(IEditorAttributesUICreator creator) {
		super.createAttributesUI(creator);
		// The box offers only teams 0, 1 and 2; a picked int is narrowed back to short by setTeam,
		// and the getter widens the stored short for display.
		creator.addSelectBox("team", new Integer[] {0,1,2}, new IntegerAttributeListener() {	
			@Override
			public void setInteger(int val) {
				setTeam((short)val);
			}
			@Override
			public int getInteger() {
				return getTeam();
			}
		});
	}
}
