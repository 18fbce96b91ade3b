package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.utils.Pool;

/**
 * Pool of copies of one PatchedParticleEffect, like libGDX's ParticleEffectPool. A new copy is
 * started when created, and a freed one is reset so the next obtain gets a fresh effect.
 */
public class PatchedParticleEffectPool extends Pool<PatchedParticleEffectPool.PatchedPooledEffect> {
	private final PatchedParticleEffect effect;

	public PatchedParticleEffectPool(PatchedParticleEffect effect, int initialCapacity, int max) {
		super(initialCapacity, max);
		this.effect = effect;
	}

	@Override
	protected PatchedPooledEffect newObject() {
		PatchedPooledEffect pooledEffect = new PatchedPooledEffect(effect);
		pooledEffect.start();
		return pooledEffect;
	}

	@Override
	public void free(PatchedPooledEffect effect) {
		super.free(effect);
		effect.reset(false);
	}

	public class PatchedPooledEffect extends PatchedParticleEffect {
		PatchedPooledEffect(PatchedParticleEffect effect) {
			super(effect);
		}

		public void free() {
			PatchedParticleEffectPool.this.free(this);
		}
	}
}
