package com.seldatec.engine.events;

import com.badlogic.gdx.graphics.g2d.PatchedParticleEffectPool;
import com.badlogic.gdx.math.Vector2;

/**
 * Triggers a particle effect at the position.
 */
public final class ParticleEffectEventData implements IEventData {
	/** The position of the particle effect */
	public Vector2 position;
	/** The particle pool to draw */
	public PatchedParticleEffectPool particlePool;
	
	/**
	 * Leaves position and particlePool null until both fields are assigned.
	 */
	public ParticleEffectEventData(){
		
	}
	
	/**
	 * Creates a new particle effect with a position and a particle pool.
	 */
	public ParticleEffectEventData(Vector2 position, PatchedParticleEffectPool particlePool){
		// The position is kept by reference, not copied.
		this.position = position;
		this.particlePool = particlePool;
	}
	

	@Override
	public final EventType getType() {
		return EventType.particleEffect;
	}

}
