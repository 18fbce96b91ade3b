/*
 * Runs a pooled particle effect that follows a physics entity. Each update moves the effect to the
 * entity's position and draws it into the shared batch. Once the effect reports completion, the
 * process is killed. When the entity goes inactive, the effect stays where it last was and is
 * ended by setting its duration to zero.
 */
package com.seldatec.engine.process;

import com.badlogic.gdx.graphics.g2d.PatchedParticleEffect;
import com.badlogic.gdx.graphics.g2d.PatchedParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.seldatec.engine.entities.PhysicEntity;

public class PhysicEntityParticleProcess extends Process {

    final PatchedParticleEffect effect;
    final SpriteBatch batch;
    final PhysicEntity entity;

    public PhysicEntityParticleProcess(PatchedParticleEffectPool effect, PhysicEntity entity, SpriteBatch batch) {
        this.effect = effect.obtain();
        this.batch = batch;
        this.effect.setPosition(entity.getPosition().x, entity.getPosition().y);
        this.entity = entity;
    }

    @Override
    public void onInitialize() {
        effect.start();
    }

    @Override
    public void onUpdate(float deltaTime) {
        super.onUpdate(deltaTime);
        // Both branches still update and draw the effect, so particles that are already alive keep
        // animating after the entity is gone, until the effect completes.
        if (!effect.isComplete()) {
            if (entity.isActive()) {

                //update position
                final Vector2 position = entity.getPosition();
                effect.setPosition(position.x, position.y);
            } else { //Fade out & end after time
                // This is set again on every update for as long as the entity stays inactive.
                effect.setDuration(0);
            }
            effect.update(deltaTime);
            effect.draw(batch);
        } else {
            kill();
        }
    }
}
