package com.badlogic.gdx.graphics.g2d;

/**
 * The project's particle effect, built on libGDX's own ParticleEffect (loading, start,
 * setPosition, setDuration, update, draw and isComplete come from there).
 */
public class PatchedParticleEffect extends ParticleEffect {

	public PatchedParticleEffect() {
		super();
	}

	/**
	 * Copies the emitters of the given effect, as the pool does for each new pooled effect.
	 */
	public PatchedParticleEffect(PatchedParticleEffect effect) {
		super(effect);
	}
}
