/*
 * Bullet with a fixed 0.5 by 0.5 size. Its speed and damage both come from the length of the
 * launch velocity. It is drawn with the snowball texture, rotated to the body's angle.
 */
package com.seldatec.engine.weapons;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.World;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.entities.Player;

public class SnowBall extends Bullet {

	private static final float size = 0.5f;

	public SnowBall(Player shootingPlayer, World world, float startX,
			float startY, float vX, float vY) {
		
		super(shootingPlayer, world, startX, startY, vX, vY, size, size, (float)Math.sqrt(vX*vX+vY*vY));
		
		// Damage adds 22 to the truncated speed. For example, velocity (3, 4) gives speed 5 and
		// damage 27.
		damage = (int)Math.sqrt(vX*vX+vY*vY) + 22; 
	}	
	
	@Override
	public BulletType getBulletType() {
		return BulletType.Snowball;
	}
	
	@Override
	public void draw(SpriteBatch batch, float gameTime) {
		// Drawing is skipped once the body is gone.
		if(body != null){
			batch.draw(Assets.snowball, getPosition().x - width / 2f, getPosition().y - height / 2f, width / 2f, height / 2f, width, height, 1.0f, 1.0f, body.getAngle() / (float)Math.PI * 180f);
		}
		
	}

	
}
