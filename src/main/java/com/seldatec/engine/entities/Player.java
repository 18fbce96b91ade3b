package com.seldatec.engine.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.badlogic.gdx.utils.Array;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.editor.IEditorSelectable;
import com.seldatec.engine.events.BasicEventData;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.PlayerDiesEventData;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.process.ProcessManager;
import com.seldatec.engine.utils.BoundingRect;
import com.seldatec.engine.utils.Box2dUserType;
import com.seldatec.engine.weapons.IWeapon;
import com.seldatec.engine.weapons.NullWeapon;
import com.seldatec.engine.weapons.WeaponType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A box2D-backed player with movement, jumping, weapons, byte health, flag capture and kill/death
 * counters. The delegating constructors take the team from the static player count.
 */
public class Player extends PhysicEntity {

    /**
     * The delegating constructors read playerCount as the team, so after a reset the next such
     * player gets team 0.
     */
    public static void resetPlayerCount() {
        Player.playerCount = 0;
    }

    Flag flag;
    private short flagsCaptured;

    public boolean isHost() {
        return isHost;
    }

    /**
     * Only the host resets the flag and counts a capture; other instances just drop the reference.
     * Does nothing when no flag is carried.
     */
    public void captureFlag() {
        if (flag != null) {
            if (this.isHost) {
                flag.resetPosition();
                this.flagsCaptured++;

            }
            flag = null;
        }
    }

    public short getFlagsCaptured() {
        return flagsCaptured;
    }

    public boolean hasFlag() {
        return flag != null;
    }

    public Flag getFlag() {
        return flag;
    }

    public void setFlag(Flag flag) {
        this.flag = flag;
    }

    private float healthBarWidth = 2.4f;
    private final static int LAYER = 8;

    /**
     * Damping factor when no left/right movement is desired
     */
    protected float dampFactor = 0.9f;

    /**
     * Number of seconds to transpire before standing damping is applied
     */
    protected float dampTimeBeforeStanding = 0.2f;

    /**
     * The impulse given to a player when they jump
     */
    protected float jumpImpulse = 34f;

    /**
     * Left/right movement impulse per frame
     */
    protected float walkImpulse = 7f;

    /**
     * Left/right max velocity
     */
    protected float maxVelocity = 8f;

    public int maxHealth = 100;

    /**
     * Current velocity, in case we transition from sprinting to walking
     */
    protected float currentVelocity = maxVelocity;

    /**
     * The rotation of the player as calculated by the aiming (mouse position)
     */
    public float lastRotation = 0.0f;

    /**
     * The amount of time the player has been standing without walking, used
     * to decide when the standing friction is applied.
     */
    private float stillTime = 0.0f;

    /**
     * The time of the last ground check, in case the player has been on the
     * ground in the past 100 milliseconds but is currently in the air.
     */
    private long lastGroundTime = 0;

    private boolean jump = false;
    private boolean walkLeft = false;
    private boolean walkRight = false;
    private boolean doubleJumped = false;

    public boolean grounded;

    private short kills;
    private short deaths;

    PhysicSpriteEntity touchingPhysicSprite;
    PhysicSpriteEntity lastTouchingPhysicSprite;
    private Vector2 relativePhysicSpritePosition = new Vector2();
    private Vector2 currentRelativePhysicSpritePosition = new Vector2();

    public short lastSequenceNumber;
    private final static float LINEAR_DAMPING = 0.6f;

    /**
     * The friction applied when the player is on the ground
     */
    private final static float STANDING_FRICTION = 15.0f;

    /**
     * Friction when walking. Generally should be quite low for good movement
     */
    private final static float WALKING_FRICTION = 0.1f;

    /**
     * Friction when the player is in the air
     */
    private final static float JUMPING_FRICTION = 0.001f;

    /**
     * Health is a byte, so maxHealth must stay at or below 127 or the cast wraps to a negative
     * value.
     */
    public byte health = (byte) maxHealth;

    /**
     * Team that this player belongs to.
     */
    private short team;

    /**
     * Players name
     */
    protected String name;

    /**
     * "Fixture" user data on player otherPlayer's box2D object denoting the normal
     * body portion of the player.
     */

    protected Fixture playerPhysicsFixture;

    /**
     * "Fixture" user data denoting the physicSensor for the player.
     */
    protected Fixture playerSensorFixture;

    /**
     * Type of the object that the player is touching for whatever reason.
     */
    protected Box2dUserType groundType;

    protected PlayerSkin skin;

    private byte id;

    private final Map map;
    protected final World world;
    private final ProcessManager processManager;

    private final ArrayList<IWeapon> weapons;
    private IWeapon nullWeapon;
    private int currentWeaponIndex;
    private IWeapon currentWeapon;
    private final Collection<Player> enemies;
    private boolean isHost;

    /**
     * The delegating constructors read playerCount before this increment runs: the first player
     * gets team 0, the second team 1, and so on.
     */
    public Player(Map map, ProcessManager processManager, Collection<Player> enemies, short team, byte id, String name,
            boolean isHost) {
        EventManager.queueEvent(new BasicEventData(EventType.constructPlayer));
        Player.playerCount++;
        this.team = team;
        // Runs before map, world and body are assigned, so a setSkin override must not use them.
        setSkin();
        this.name = name != null ? name : "";
        this.id = id;
        this.isHost = isHost;
        this.map = map;
        this.world = map.getWorld();
        this.processManager = processManager;
        // Needs world, so it must follow the world assignment. Passing true tags both fixtures
        // with Box2dUserType.me and applies the team filter.
        body = createBody(true);
        weapons = new ArrayList<IWeapon>();
        nullWeapon = new NullWeapon();
        // The list starts with the placeholder at index 0, so getCurrentWeapon always has an entry
        // to return.
        weapons.add(nullWeapon);
        currentWeaponIndex = 0;
        currentWeapon = getCurrentWeapon();
        this.enemies = enemies;
        isDead = false;
        body.getPosition().set(5,5);
    }

    public ProcessManager getProcessManager() {
        return processManager;
    }

    public IWeapon getCurrentWeapon() {
        return weapons.get(currentWeaponIndex);
    }

    /**
     * Selects the last remaining weapon after a removal. It re-adds the placeholder if the list
     * becomes empty. Returns false and keeps the selection when the weapon was not held.
     */
    public boolean removeWeapon(IWeapon weapon) {
        boolean removed = false;
        if (weapons.remove(weapon)) {
            currentWeaponIndex = weapons.size() - 1;

            // we should always have a weapon
            if (currentWeaponIndex < 0) {
                weapons.add(nullWeapon);
                currentWeaponIndex = 0;
            }

            currentWeapon = weapons.get(currentWeaponIndex);
            removed = true;
        }

        return removed;
    }

    /**
     * The placeholder being present means unarmed, so this is true only when real weapons are
     * held.
     */
    public boolean hasWeapon() {
        return !weapons.isEmpty() && !weapons.contains(nullWeapon);
    }

    /**
     * Replaces any held weapon of the same type, then selects the new one.
     */
    public void addWeapon(IWeapon weapon) {
        // need to remove other weapon of same type
        for (Iterator<IWeapon> it = weapons.iterator(); it.hasNext();) {
            IWeapon w = it.next();
            if (w.getType() == weapon.getType()) {
                it.remove();
            }
        }
        // remove null weapon if there is any
        if (weapon.getType() != WeaponType.NoWeapon && weapons.contains(nullWeapon)) {
            weapons.remove(nullWeapon);
        }
        weapons.add(weapon);
        // The weapon was just appended, so this is the last index.
        currentWeaponIndex = weapons.indexOf(weapon);
        currentWeapon = weapon;
    }

    private static short playerCount = 0;

    public Player(Map world, ProcessManager processManager, byte id, String name) {
        this(world, processManager, new ArrayList<Player>(0), Player.playerCount, id, name, true);
    }

    public Player(Map world, ProcessManager processManager, byte id, String name, boolean isHost) {
        this(world, processManager, new ArrayList<Player>(0), Player.playerCount, id, name, isHost);
    }

    public Player(Map world, ProcessManager processManager, Collection<Player> enemies, byte id, String name) {
        this(world, processManager, enemies, Player.playerCount, id, name, true);
    }

    public Player(Map map, ProcessManager processManager, Collection<Player> enemies, byte id, String name,
            boolean isHost) {
        this(map, processManager, enemies, Player.playerCount, id, name, isHost);
    }

    protected void setSkin() {
        skin = new PlayerSkinNanuk(this);
    }

    /**
     * Passes this.team so the copy keeps the team. It still increments playerCount, queues a
     * constructPlayer event and creates a second body. Kills, deaths, weapons and the flag are not
     * copied.
     */
    @Override
    public Player copy() {
        Player copy = new Player(map, processManager, enemies, this.team, id, this.name, isHost);
        copy.setHealth(this.health);
        copy.setLayer(layer);
        return copy;
    }

    public CameraEntity attachCameraEntity() {
        CameraEntity e = new CameraEntity(new Vector2(getPosition()));
        attachEntity(e);
        return e;
    }

    /**
     * The enemies collection is the one given to the constructor, so clearing it also empties the
     * caller's collection. Do not pass that same collection as players, since it is cleared before
     * being read.
     */
    public void setEnemiesByTeam(Collection<Player> players) {
        this.enemies.clear();
        for (Player player : players) {
            if (player.getTeam() != this.team) {
                this.enemies.add(player);
            }
        }
    }

    public void addEnemy(Player enemy) {
        enemies.add(enemy);
    }

    public void setEnemies(Collection<Player> enemies) {
        this.enemies.clear();
        for (Player enemy : enemies) {
            this.enemies.add(enemy);
        }
    }

    @Override
    public void draw(SpriteBatch spriteBatch, float deltaTime) {
        Vector2 position = this.body.getPosition();
        this.skin.draw(spriteBatch, deltaTime);

        // drawing healthbar
        float percentage = (float) this.health / this.maxHealth;
        float length = this.healthBarWidth * percentage;

        // Above half health the colour runs from yellow to green and fades: 75% gives (0.5, 1, 0)
        // at alpha 0.6, and 100% gives green at alpha 0.1. Below half it runs from red to yellow
        // and stays opaque.
        if (percentage > 0.5f) {
            spriteBatch.setColor(2 - percentage * 2, 1, 0, 2.1f - 2f * percentage);
        } else {
            spriteBatch.setColor(1, percentage * 2, 0, 1);
        }

        spriteBatch.draw(Assets.healthBar, position.x - 1, 1.7f + position.y, length, 0.2f);

        // The batch colour tints every later draw, so it has to be restored.
        spriteBatch.setColor(1, 1, 1, 1); // reset to white
    }

    /**
     * Updates the player.
     */

    @Override
    public void update(float deltaTime) {
        // Platform snapping below uses the grounded state and platform from the previous update,
        // because the ground check runs after it.
        super.update(deltaTime);
        this.currentWeapon.update(deltaTime);

        Vector2 vel = this.body.getLinearVelocity();
        Vector2 pos = this.body.getPosition();
        /* If he's standing still on a moving physic sprite he has to move at that
         * physic sprites position plus his relative position
         */
        if ((!walkLeft && !walkRight) && grounded) {
            if (touchingPhysicSprite != null) {
                if (touchingPhysicSprite.isMovingPlatform()) {
                    this.setPosition(new Vector2(touchingPhysicSprite.getPosition()).add(relativePhysicSpritePosition));
                }
            }
        }
        // Check to see if the player is touching the ground so that we can
        // enable
        // jumping
        grounded = isPlayerGrounded(deltaTime);

        // Check to see if the otherPlayer is jumping so we can adjust friction
        if (grounded) {
            if (touchingPhysicSprite != null) {
                body.setLinearDamping(touchingPhysicSprite.getBody().getLinearDamping());
            }
            lastGroundTime = System.nanoTime();
        } else {
            body.setLinearDamping(LINEAR_DAMPING);

            // 100000000 ns is 100 ms. For that long after leaving the ground the player still
            // counts as grounded, so a normal jump and a doubleJumped reset are still possible.
            if (System.nanoTime() - lastGroundTime < 100000000) {
                grounded = true;
            }
        }

        if (!grounded) {
            playerPhysicsFixture.setFriction(JUMPING_FRICTION);
            playerSensorFixture.setFriction(JUMPING_FRICTION);
        } else {
            // Standing friction applies only after 0.2 s without input. Until then walking
            // friction keeps stops and turns smooth.
            if ((!walkLeft && !walkRight) && stillTime > dampTimeBeforeStanding) {
                playerPhysicsFixture.setFriction(STANDING_FRICTION);
                playerSensorFixture.setFriction(STANDING_FRICTION);
            } else {
                playerPhysicsFixture.setFriction(WALKING_FRICTION);
                playerSensorFixture.setFriction(WALKING_FRICTION);
            }
        }

        // Used to determine how much to dampen
        if ((!walkLeft && !walkRight)) {
            stillTime += Gdx.graphics.getDeltaTime();

            // Without input, horizontal speed is multiplied by 0.9 every update: after 10 updates
            // about 35% remains.
            vel.x *= dampFactor;
            this.body.setLinearVelocity(Map.tmp.set(vel.x, vel.y));
        } else {
            stillTime = 0.0f;
        }

        // Go left
        if (walkLeft && vel.x > -currentVelocity) {
            this.body.applyLinearImpulse(Map.tmp.set(-walkImpulse, 0), new Vector2(pos.x, pos.y), true);
        }

        // Go right
        if (walkRight && vel.x < currentVelocity) {
            this.body.applyLinearImpulse(Map.tmp.set(walkImpulse, 0), new Vector2(pos.x, pos.y), true);
        }

        @SuppressWarnings("unused")
        float absVelX = Math.abs(vel.x);

        // A grounded player can't be double jumping
        if (grounded) {
            doubleJumped = false;
        }

        // If jumping, apply an impulse up
        if (jump) {
            // The request is consumed even when no jump is allowed, so it is never buffered for
            // later.
            jump = false;

            // Vertical speed is zeroed first, so the jump height does not depend on how fast the
            // player was falling.
            if (grounded || !doubleJumped) {
                this.skin.jump();
                EventManager.queueEvent(EventType.playerJump);
                this.body.setLinearVelocity(new Vector2(vel.x, 0));
                // This line seems to fix some weirdness when jumping up onto
                // things from the ground
                this.body.setTransform(new Vector2(pos.x, pos.y + .1f), 0);
                this.body.applyLinearImpulse(new Vector2(0, jumpImpulse), new Vector2(pos.x, pos.y), true);

                // Only an airborne jump uses up the double jump. A grounded jump still leaves one
                // jump in the air.
                if (!grounded) {
                    doubleJumped = true;
                }
            }
        }
        updateChildPosition(getPosition());

    }

    /**
     * Make the player jump
     */
    public void jump() {
        jump = true;
    }

    /**
     * Tell the engine.player to stop walking
     */
    public void stopWalking() {
        walkLeft = false;
        walkRight = false;
    }

    /**
     * Tell the engine.player to stop walking left
     */
    public void stopWalkLeft() {
        walkLeft = false;
    }

    /**
     * Tell the engine.player to stop walking right
     */
    public void stopWalkRight() {
        walkRight = false;
    }

    /**
     * Tell the engine.player to walk left. The current game absolutely assumes that the game
     * is operating in "controller mode" and not "keyboard mode", as such the
     * player's velocity will be calculated based on the percentage with which
     * the directional stick is held in that direction. When running using a
     * keyboard you should always pass 1.
     *
     * @param velocity
     *            a percentage of the maximum velocity that the player should
     *            move.
     */
    public void walkLeft(float velocity) {
        walkLeft = true;

        // Input of 0.3 or more gives full speed; below that speed scales linearly. Example: 0.15 /
        // 0.3 * 8 = 4. A negative input uses its magnitude: -1 gives 26.7, which is clamped to 8.
        if (velocity >= 0.3) {
            currentVelocity = maxVelocity;
        } else if (velocity < 0.3) {
            currentVelocity = Math.abs(velocity) / 0.3f * maxVelocity;
        }

        if (currentVelocity > maxVelocity) {
            currentVelocity = maxVelocity;
        }
    }

    /**
     * Tell the engine.player to walk right. The current game absolutely assumes that the game
     * is operating in "controller mode" and not "keyboard mode", as such the
     * player's velocity will be calculated based on the percentage with which
     * the directional stick is held in that direction. When running using a
     * keyboard you should always pass 1.
     *
     * @param velocity
     *            a percentage of the maximum velocity that the player should
     *            move.
     */
    public void walkRight(float velocity) {
        walkRight = true;

        if (velocity >= 0.3) {
            currentVelocity = maxVelocity;
        } else if (velocity <= 0.3) {
            currentVelocity = Math.abs(velocity) / 0.3f * maxVelocity;
        }

        if (currentVelocity > maxVelocity) {
            currentVelocity = maxVelocity;
        }
    }


    public boolean shoot(float x, float y){
        IWeapon weapon = currentWeapon;
        // The shot starts 0.4 units to the side of the aim direction's x sign and 0.51 above the
        // body centre.
        com.seldatec.engine.process.Process proccess = weapon.shoot(this, this.map, ( this.body.getPosition().x + ( 0.4f* Math.signum(x) )), this.body.getPosition().y + 0.51f, x, y);
        processManager.attach(proccess);
        this.lastRotation = (float) Math.atan2(y, x);
        // radians to degrees
        this.lastRotation *= 57.295776f;

        // Keeps the angle in [0, 360): aiming straight down gives -90, which becomes 270.
        if (this.lastRotation < 0)
            this.lastRotation += 360;
        if(proccess!=null){
            return true;
        }
        else{
            return false;
        }
    }

	/**
	 * Only the host applies damage. The sign is dropped, so -30 also removes 30. Health is clamped
	 * at 0 so the byte cannot underflow. in must not be null. A player already dead is not killed
	 * again.
	 */
	public void damage(Integer in, byte fromId) {
		if (isHost) {
			Integer damage = Math.abs(in);

			if (damage >= this.health) {
				this.health = 0;
			} else {
				this.health -= damage;
			}

			if (this.health <= 0) {
				this.health = 0;
				if (!isDead) {
					this.kill(fromId);
				}

			}
		}
	}

	protected boolean isDead;

	/**
	 * The kill is credited only to an enemy with a matching id; self-inflicted deaths credit
	 * nobody. The death is always counted, and the weapons are reset to the placeholder alone.
	 */
	public void kill(byte fromId) {
        if (fromId != id) {
			for (Player enemy : this.enemies) {
				if (enemy.getId() == fromId) {
					enemy.newKill();
					break;
				}
			}
        }

		this.deaths++;
		this.isDead = true;
		EventManager.queueEvent(new PlayerDiesEventData(this.id, fromId));
        weapons.clear();
		weapons.add(this.nullWeapon);
		this.currentWeaponIndex = 0;
		this.currentWeapon = this.getCurrentWeapon();
	}

    private void newKill() {
        this.kills += 1;
    }

    /**
     * Clearing isDead makes the player active again and lets kill fire on the next lethal hit.
     */
    public void spawnAndRefillHealth(Vector2 sp) {
        isDead = false;
		this.health = (byte) this.maxHealth;
		this.spawn(sp);
    }

    public void nextWeapon() {
        EventManager.queueEvent(EventType.playerChangeWeapon);
        // Cycles through the weapons: with 3 weapons at index 2, 3 < 4, so it wraps to 0. The
        // event is queued even with only one weapon.
        if (this.weapons.size() >= this.currentWeaponIndex + 2) {
            this.currentWeaponIndex += 1;
        } else {
            this.currentWeaponIndex = 0;
        }
        this.currentWeapon = this.getCurrentWeapon();
    }

    public void spawn(SpawnPoint sp) {
        this.spawn(sp.getPosition());
    }

    /**
     * Does nothing after dispose. Velocities are zeroed so the player does not keep the old
     * momentum.
     */
    public void spawn(Vector2 sp) {
        if (this.body != null) {
            this.body.setLinearVelocity(new Vector2());
            this.body.setAngularVelocity(0.0f);
            this.setPosition(sp);
        }
    }

    /**
     * Check to see if the player is on the ground. To do that we look at the
     * touching contacts of the sensor fixture. If a contact lies below the
     * player then we are on the ground.
     *
     * @return true if the player is on the ground.
     */
    private boolean isPlayerGrounded(float delta) {
        // The previous platform is kept before clearing so it can be compared with the current
        // one.
        lastTouchingPhysicSprite = touchingPhysicSprite;
        touchingPhysicSprite = null;
        Array<Contact> contactList = world.getContactList();
        for (int i = 0; i < contactList.size; i++) {
            Contact contact = contactList.get(i);
            if (contact.isTouching() && (contact.getFixtureA() == playerSensorFixture && !contact.getFixtureB().isSensor()
                    || contact.getFixtureB() == playerSensorFixture && !contact.getFixtureA().isSensor())) {
                Vector2 pos = body.getPosition();
                WorldManifold manifold = contact.getWorldManifold();
                boolean below = true;
                for (int j = 0; j < manifold.getNumberOfContactPoints(); j++) {
                    below &= manifold.getPoints()[j].y < pos.y - 1.5f;
                }
                if (below) {
                    if (contact.getFixtureA() != null){
                        Box2dUserType type = (Box2dUserType)contact.getFixtureA().getUserData();
                        if(touchingPhysicSprite!=null)
                            currentRelativePhysicSpritePosition.set(getPosition()).sub(touchingPhysicSprite.getPosition());
                        // Fixtures tagged me are this player's own and are skipped. Every fixture
                        // reaching here must carry a non-null Box2dUserType, or the cast or equals
                        // call fails.
                        if (type!=Box2dUserType.me) {
                            if (type.equals(Box2dUserType.physicSprite)){
                                touchingPhysicSprite = (PhysicSpriteEntity)contact.getFixtureA().getBody().getUserData();
                                relativePhysicSpritePosition.set(getPosition()).sub(touchingPhysicSprite.getPosition());
                            }
                            groundType = type;
                        }
                    }
                    if (contact.getFixtureB()!=null){
                        Box2dUserType type = (Box2dUserType)contact.getFixtureB().getUserData();
                        if (type!=Box2dUserType.me) {
                            if (type.equals(Box2dUserType.physicSprite)){
                                touchingPhysicSprite = (PhysicSpriteEntity)contact.getFixtureB().getBody().getUserData();
                                relativePhysicSpritePosition.set(getPosition()).sub(touchingPhysicSprite.getPosition());
                            }
                            groundType = type;
                        }
                    }
                    return true;
                } else {
                    if (lastTouchingPhysicSprite != null) {
                        currentRelativePhysicSpritePosition.set(getPosition()).sub(lastTouchingPhysicSprite.getPosition());
                        float magnitude1 = currentRelativePhysicSpritePosition.len(); // get the magnitude
                        float magnitude2 = relativePhysicSpritePosition.len(); // get the magnitude
                    }
                    // me also serves as the "no ground" marker.
                    groundType = Box2dUserType.me;
                    continue;
                }
            }
        }
        return false;
    }

    public Player getNearestEnemy() {
        Player temp = null;
        if (enemies != null) {
            float currentDist = Float.MAX_VALUE;
            for (Player p : this.enemies) {
                // Squared distance is enough for the comparison and avoids a square root. Returns
                // null when no active enemy other than this one exists.
                float dst = new Vector2(p.getPosition().sub(this.getPosition())).len2();
                if (p!=this&&p!=null&&p.isActive()&&dst < currentDist) {
                    currentDist = dst;
                    temp = p;
                }
            }
        }
        return temp;
    }

    @Override
    public BoundingRect getBoundingBox() {
        Vector2 pos = this.getPosition();
        // The same rectangle is rewritten on each call, so callers must not keep it. It is 0.5 by
        // 1.6 units, centred on the position.
        if (cachedRect != null) {
            cachedRect.setValues(pos.x - 0.25f, pos.y - 0.8f, 0.5f, 1.6f);
        } else {
            cachedRect = new BoundingRect(pos.x - 0.25f, pos.y - 0.8f, 0.5f, 1.6f);
        }
        return cachedRect;
    }

    /**
     * Creates the box2d physic model for a player: a box for the body and a
     * circle sensor below it for ground detection.
     */
    protected Body createBody(boolean localPlayer) {
        /* The components we'll be using to make the otherPlayer */
        float width = 0.40f;
        float height = 1.3f;

        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.DynamicBody;
        def.fixedRotation = true;
        def.linearDamping = LINEAR_DAMPING;

        Body box = world.createBody(def);

        // some light collision filtering to prevent collisions between players
        // group index is negative because fixtures with the same negative group index never collide
        Filter filter = new Filter();
        // Team 0 gets group -1 and team 1 gets -2. Fixtures sharing a negative group never
        // collide, so teammates pass through each other. A team of 0 or more never yields group 0.
        filter.groupIndex = getBodyGroup();
        filter.categoryBits = 2;
        filter.maskBits = (short)255;

        /* Make the main chunk of the body */
        PolygonShape poly = new PolygonShape();

        // setAsBox takes half extents, so the box is 0.8 by 2.6 units and its bottom lies at -1.3.
        poly.setAsBox(width, height);
        playerPhysicsFixture = box.createFixture(poly, 1);
        if(localPlayer){
            playerPhysicsFixture.setUserData(Box2dUserType.me);
            playerPhysicsFixture.setFilterData(filter);
        }else{
            playerPhysicsFixture.setUserData(Box2dUserType.otherPlayer);
        }
        poly.dispose();


        /* Make the sensor so we can detect the ground */
        CircleShape circle = new CircleShape();
        circle.setRadius(0.45f);
        // The circle spans -1.85 to -0.95. It is not flagged as a sensor, so it is solid and its
        // friction affects movement. Only its part below -1.5 can produce ground contacts.
        circle.setPosition(new Vector2(0, -1.4f));

        playerSensorFixture = box.createFixture(circle, 0);
        playerSensorFixture.setFriction(1);
        if(localPlayer){
            playerSensorFixture.setUserData(Box2dUserType.me);
            playerSensorFixture.setFilterData(filter);
        }else{
            playerSensorFixture.setUserData(Box2dUserType.otherPlayer);
        }

        circle.dispose();

        // Continuous collision keeps a fast player from passing through thin platforms. The user
        // data lets contact code map the body back to this player.
        box.setBullet(true);
        box.setUserData(this);
        return box;
    }

    /**
     * Removes the box2d body from the world
     */

    @Override
    public void dispose() {
        // A null body makes isActive false and turns spawn and setActive into no-ops. A second
        // call queues the event again but destroys nothing.
        EventManager.queueEvent(new BasicEventData(EventType.destructPlayer));
        if (body != null) {
            this.world.destroyBody(body);
        }
        body = null;
        if (this.moveHandler!=null){
            moveHandler.onDestroy();
            moveHandler = null;
        }
    }

    @Override
    public int getLayer() {
        return LAYER;
    }

    @Override
    public void addToMap(Map map) {
        map.addPlayer(this);
    }

    @Override
    public void removeFromMap(Map map) {
        map.removePlayer(this.id, this);
    }

    @Override
    public IEditorSelectable getEditorSelectable() {
        return null;
    }

    @Override
    public boolean isActive() {
        return this.body != null && !this.isDead ? this.body.isActive() : false;
    }

    public String getName() {
        return name;
    }

    public short getKills() {
        return this.kills;
    }

    public short getDeaths() {
        return this.deaths;
    }

    public short getTeam() {
        return this.team;
    }

    public Byte getId() {
        return this.id;
    }

    public Body getBody() {
        return this.body;
    }

    public short getBodyGroup() {
        // Example: team 0 gives -1 and team 2 gives -3.
        return (short) (-this.team - 1);
    }

    public Byte getHealth() {
        return this.health;
    }

    public void setHealth(byte health) {
        this.health = health;
    }

    public void addHealth(int addHealth) {
        // Health is capped at maxHealth: 90 + 25 gives 100.
        if (this.health + addHealth > this.maxHealth) {
            this.health = (byte) this.maxHealth;
        } else {
            this.health += addHealth;
        }
    }

    public PlayerSkin getSkin() {
        return skin;
    }

    public void setActive(boolean active) {
        if (this.body != null) {
            this.body.setActive(active);
        }
    }
}
