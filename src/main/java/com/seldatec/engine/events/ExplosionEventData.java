package com.seldatec.engine.events;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.seldatec.engine.entities.DestructablePhysicSpriteEntity;
import com.seldatec.engine.entities.PhysicSpriteEntity;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.utils.Box2dUserType;
import com.seldatec.engine.weapons.BulletType;

/**
 * Triggers an explosion, which affects the explosionRadius around the position.
 */
public final class ExplosionEventData implements IEventData {
	/** The position, where the rocket hits something */
	public Vector2 position;
	/** The amount of distance in which damage will occur (from a players center) */
	public float explosionRadius;
	/** The damage, that will be inficted at the center of the explosion */
	public int centerDamage;
	/** The id of the player, that responsible for the explosion. */
	public byte responsiblePlayerId;
	
	/**
	 * Leaves position null, and both range methods dereference it, so assign position before
	 * calling them.
	 */
	public ExplosionEventData(){
		
	}
	
	/**
	 * Creates a new explosion with a position, a radius, a center damage value and a responsible player.
	 */
	public ExplosionEventData(Vector2 position, float explosionRadius, int centerDamage, byte responsiblePlayerId){
		// The vector is kept by reference, not copied, so later changes by the caller move the
		// explosion centre.
		this.position = position;
		this.explosionRadius = explosionRadius;
		this.centerDamage = centerDamage;
		this.responsiblePlayerId = responsiblePlayerId;
	}
	
	/**
	 * Damages a player if he's in the explosion range.
	 * @param player The player to damage, if it's in range.
	 */
	public void damagePlayerIfHeIsInRange(Player player){
		// Distance is measured to the player's position, so the radius reaches from the player's
		// centre.
		float dst = player.getPosition().dst(this.position);
		if (dst <= this.explosionRadius){
			// Clamping to 1 keeps damage at or below centerDamage and avoids dividing by a tiny
			// distance. With centerDamage 100, a distance of 0.5 still gives 100.
			if (dst <= 1) dst = 1;
			// Damage falls off inversely with distance and the cast truncates. With centerDamage
			// 100, a distance of 3 gives 33 and a distance of 4 gives 25.
			int damage = (int)(this.centerDamage / dst);
			// The collision event is queued before damage is applied, so it is raised even when
			// this hit kills the player.
			EventManager.queueEvent(new BulletPlayerCollisionEventData(player.getPosition(), BulletType.Rocket));
			player.damage(damage, this.responsiblePlayerId);
		}
		
	}

	@Override
	public final EventType getType() {
		return EventType.explosion;
	}

	/**
	 * This method applies an impulse to a given body.
	 * @param body The body, to apply the impulse on.
	 */
	public void applyImpulse(Body body){
	  Vector2 pos = body.getPosition();
	  float dst = pos.dst(this.position);
	    if (dst <= this.explosionRadius){
	      // Direction points from the centre to the body; the length is 50/dst with dst clamped to
	      // at least 1, so a distance of 2 gives 25.
	      Vector2 impulse = new Vector2(pos).sub(this.position);
	      impulse.nor();
	      impulse.scl(50f/Math.max(dst, 1f));
	      body.applyLinearImpulse(impulse, pos, true);
	    }
	}
	
	/**
	 * Damages every destructable physic sprite in the explosion radius.
	 * @param world The world, where the explosion happens.
	 */
	public void applyImpulses(World world){
	  //gets every object in the explosionRadius of the given position...
	  final float radius = this.explosionRadius;
	  // Bounds of the square that encloses the circle; bodies in its corners are filtered out
	  // below by the distance check.
	  float lowerX = this.position.x - radius;
	  float lowerY = this.position.y - radius;
	  float upperX = this.position.x + radius;
	  float upperY = this.position.y + radius;
	  // Final alias so the anonymous callback can read this event's fields.
	  final ExplosionEventData explEv = this;
	  QueryCallback callback = new QueryCallback() {
        
        @Override
        public boolean reportFixture(Fixture fixture) {
          // Bullet fixtures are skipped so the explosion never acts on bullets.
          if (fixture.getUserData() != Box2dUserType.bullet){
            Body body = fixture.getBody();
            Vector2 pos = body.getPosition();
            float dst = pos.dst(explEv.position);
            // Turns the square query into a circle: only bodies within the radius count.
            if (dst <= radius){
              Vector2 impulse = new Vector2(pos).sub(explEv.position);
              impulse.nor();
              impulse.scl(50f/Math.max(dst, 1f));
              // The cast relies on physicSprite fixtures belonging to bodies whose user data is a
              // PhysicSpriteEntity.
              if (fixture.getUserData() == Box2dUserType.physicSprite){
                PhysicSpriteEntity psEtt = (PhysicSpriteEntity)fixture.getBody().getUserData();
                if (psEtt instanceof DestructablePhysicSpriteEntity){
                  // Same clamp and falloff as for players, so a sprite at the centre takes exactly
                  // centerDamage.
                  if (dst <= 1) dst = 1;
                  int damage = (int)(explEv.centerDamage / dst);
                  ((DestructablePhysicSpriteEntity)psEtt).hit(damage);
                }
              }
            }
          }
          // Returning true lets Box2D keep reporting fixtures. A body with several fixtures in the
          // box is reported once per fixture.
          return true;
        }
      };
      // Box2D calls the callback for each fixture whose bounding box overlaps the square.
      world.QueryAABB(callback, lowerX, lowerY, upperX, upperY);
	}
}
