/*
 * Base projectile for the weapons. The constructor stores the shooter and size, builds a Box2D
 * body through the overridable createBody, then turns the body to face its direction and move at a
 * chosen speed. onContact sorts each contact by the other fixture's user type and asks touch
 * (walls, bullets, switches, physic sprites) or hit (players) whether the contact stays enabled.
 * The default touch and hit queue delete and collision events. Subclasses override createBody,
 * touch, hit and draw, while addToMap and removeFromMap key the bullet by id in the Map.
 */
package com.seldatec.engine.weapons;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.editor.IEditorSelectable;
import com.seldatec.engine.entities.PhysicEntity;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.events.BulletPlayerCollisionEventData;
import com.seldatec.engine.events.BulletWallCollisionEventData;
import com.seldatec.engine.events.DeleteBulletEventData;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.utils.Box2dUserType;
import com.seldatec.engine.utils.IContactListener;
import com.seldatec.engine.utils.IDrawable;

public class Bullet extends PhysicEntity implements IContactListener, IDrawable {

	public Body getBody() {
		return body;
	}

	/**
	 * Map key used by addToMap and removeFromMap; it is boxed, so it is null until assigned.
	 */
	public Short id;
	public boolean updated = false;

	/**
	 * Time that Pistol and MachineGun wait before queuing the bullet's deletion.
	 */
	public final static float LIFETIME = 2.0f;
	private static final float defaultSpeed = 40f;
	private static final float defaultWidth = 0.55f;
	private static final float defaultHeight = 0.15f;
	private static final int defaultDamage = 20;

	protected Player shootingPlayer;
	protected float width;
	protected float height;
	/**
	 * Public so weapons such as Pistol can change it after construction.
	 */
	public int damage;

	public Bullet(Player shootingPlayer, World world, float x, float y,
			float Vx, float Vy) {
		this(shootingPlayer, world, x, y, Vx, Vy, defaultWidth, defaultHeight,
				defaultSpeed);
	}

	public Bullet(Player shootingPlayer, World world, float x, float y,
			float Vx, float Vy, float width, float height, float speed) {
		this(shootingPlayer, world, x, y, Vx, Vy, width, height, speed, 1.0f);
	}

	public Bullet(Player shootingPlayer, World world, float x, float y,
			float Vx, float Vy, float width, float height, float speed,
			float density) {

		// These fields must be set before createBody, which reads width, height and the shooter's
		// body group.
		this.shootingPlayer = shootingPlayer;
		this.width = width;
		this.height = height;
		createBody(world, density);
		Vector2 bulletVel = new Vector2(Vx, Vy);

		// Only the direction of (Vx,Vy) is kept and speed replaces its length: (3,4) at speed 40
		// becomes (24,32).
		bulletVel.nor();
		bulletVel.scl(speed);

		// Vector2.angle gives degrees and Box2D wants radians: (0,1) gives 90 degrees, which
		// becomes pi/2.
		double angle = (bulletVel.angle()) * Math.PI / 180;
		
		body.setTransform(x, y, (float) angle);
		body.setLinearVelocity(bulletVel);
		// Set last, so subclasses overwrite it after super(...) returns.
		this.damage = defaultDamage;
	}

	/**
	 * Builds a plain Bullet at the current position with the current velocity, scaled to its own
	 * magnitude so motion is unchanged. The copy gets the default size and density 1 whatever the
	 * subclass.
	 */
	public Bullet copy() {
		Vector2 pos = getPosition();
		Vector2 vel = getLinearVelocity();
		Bullet cpy = new Bullet(shootingPlayer, body.getWorld(), pos.x, pos.y, vel.x, vel.y, defaultWidth,
				defaultHeight, vel.len(), 1.0f);
		return cpy;
	}

	public BulletType getBulletType() {
		return BulletType.Bullet;
	}

	public Player getShootingPlayer() {
		return shootingPlayer;
	}

	public void onContact(Contact contact, Box2dUserType type,
			Object bodyUserData) {
		// When touch or hit returns false the contact is disabled, so Box2D gives no collision
		// response; other user types leave it enabled.
		if (type == Box2dUserType.bullet || type == Box2dUserType.wall
				|| type == Box2dUserType.groundSwitch
				|| type == Box2dUserType.physicSprite) {
			if (!touch()) {
				contact.setEnabled(false);
			}
		} else if (type == Box2dUserType.me || type == Box2dUserType.otherPlayer) {
			// For both player types the other body's user data is cast to Player.
			if (!hit((Player) bodyUserData)) {
				contact.setEnabled(false);
			}
		}
	}

	public boolean touch() {
		// Heavy damping all but stops the body until the queued deletion is processed.
		body.setLinearDamping(10000f);
		EventManager.queueEvent(new DeleteBulletEventData(this));
		EventManager.queueEvent(new BulletWallCollisionEventData(getPosition(), getBulletType()));
		// False disables the contact so the bullet does not bounce.
		return false;
	}

	public boolean hit(Player player) {
		if (player != shootingPlayer) {
			// Damage is applied at once; only the deletion and the event are queued.
			player.damage(damage, shootingPlayer.getId());
			EventManager.queueEvent(new DeleteBulletEventData(this));
			EventManager.queueEvent(new BulletPlayerCollisionEventData(getPosition(), getBulletType()));
			return true;
		}
		return false;
	}

	@Override
	public void draw(SpriteBatch batch, float gameTime) {
		if (body != null) {
			// Sprite is centred on the body and rotated about its centre, with the angle converted
			// from radians to degrees.
			batch.draw(Assets.bullet,
				getPosition().x
						- width
						/ 2, getPosition().y - height/2, width / 2, 
				height / 2, width, height,	1, 1, body.getAngle()
						/ (float) Math.PI * 180);
		}
	}

	@Override
	public void update(float gameTime) {		
	}

	protected void createBody(World world, float density) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;

		body = world.createBody(bodyDef);

		PolygonShape playerShape = new PolygonShape();
		playerShape.setAsBox(width / 2, height / 2);

		Fixture fixture = body.createFixture(playerShape, density);

		Filter filter = new Filter();
		filter.groupIndex = shootingPlayer.getBodyGroup();
		fixture.setFilterData(filter);
		fixture.setUserData(Box2dUserType.bullet);
		body.setUserData(this);
		// Bullet mode gives continuous collision in Box2D, so a fast body does not pass through
		// thin walls between steps.
		body.setBullet(true);
		playerShape.dispose();
	}

	@Override
	public void addToMap(Map map) {
		map.addBullet(id, this);
	}

	@Override
	public void removeFromMap(Map map) {
		map.removeBullet(id, this);
	}

	@Override
	public IEditorSelectable getEditorSelectable() {
		return null;
	}
}
