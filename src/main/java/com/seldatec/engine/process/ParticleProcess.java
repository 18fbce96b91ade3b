/*
 * Plays one pooled particle effect at a fixed point: the first update starts it, later updates
 * advance it and draw it into the batch, and once it completes it goes back to the pool and the
 * process dies.
 */
package com.seldatec.engine.process;

import com.badlogic.gdx.graphics.g2d.PatchedParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class ParticleProcess extends Process {
	private final PatchedParticleEffectPool.PatchedPooledEffect effect;
	private final SpriteBatch batch;
	public ParticleProcess(PatchedParticleEffectPool pool, float x, float y, SpriteBatch batch){
		this.effect = pool.obtain();
		this.batch = batch;
		effect.setPosition(x, y);
	}
	@Override
	public void onInitialize() {
		effect.start();
	}
	@Override
	public void onUpdate(float deltaTime) {
		// This call must come first so that onInitialize starts the effect before the effect is
		// first advanced.
		super.onUpdate(deltaTime);
		if(!effect.isComplete()){
			effect.update(deltaTime);
			effect.draw(batch);
		}else{
			effect.free();
			kill();
		}
	}
}
