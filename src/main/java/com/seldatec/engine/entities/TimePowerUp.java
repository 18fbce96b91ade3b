/*
 * Base for power-ups whose effect lasts for an editable duration, 15 by default, and that remember
 * which player picked them up. A pickup by an enemy is refused by resetting the triggered flag, so
 * the power-up stays available.
 */
package com.seldatec.engine.entities;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.seldatec.engine.editor.IEditorAttributesUICreator;
import com.seldatec.engine.enemies.Enemy;
import com.seldatec.engine.utils.FloatAttributeListener;

public abstract class TimePowerUp extends PowerUp {
	protected static final float DEFAULT_DURATION = 15f;
	protected float duration;
	protected Player currentPlayer;
	
	public void setDuration(float duration) {
		this.duration = duration;
	}
	public float getDuration() {
		return this.duration;
	}
	
	public TimePowerUp(World world, float width, float height,
			Vector2 position) {
		super(world, width, height, position);
		this.duration = DEFAULT_DURATION;
	}

	@Override
	public void trigger(Player player) {
		if (player instanceof Enemy) {
			triggered = false;
		} else {
			// Stored in the protected field before the base trigger runs, so the collecting player
			// is already known during that call.
			currentPlayer = player;
			super.trigger(player);
		}
	}
	@Override
	public void createAttributesUI(IEditorAttributesUICreator creator) {
		creator.setEntity(this);
		creator.setTitle("TimePowerUp");
		super.createAttributesUI(creator);
		// The text field reads and writes the duration as a float through this listener.
		creator.addTextField("warmth", new FloatAttributeListener() {
			
			@Override
			public void setFloat(float val) {
				setDuration(val);	
			}
			
			@Override
			public float getFloat() {
				return getDuration();
			}
		});
	}
}
