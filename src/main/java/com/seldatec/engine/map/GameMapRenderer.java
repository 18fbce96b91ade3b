/*
 * Draws a game map each frame and spawns short-lived particle effects in response to game events.
 * The constructor builds a rope for each distance or rope joint in the map's physics world,
 * registers this renderer for five event types, and attaches the camera to the player when one is
 * given. Each frame, draw advances the ropes and the camera, then draws quad-tree sprites,
 * temporary entities and the running draw processes inside one batch begin/end pair. handleEvent
 * attaches particle processes to the process manager, and dispose frees the ropes and the debug
 * renderer and unregisters the listeners.
 */
package com.seldatec.engine.map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.utils.Array;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.events.BulletPlayerCollisionEventData;
import com.seldatec.engine.events.BulletWallCollisionEventData;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.ExplosionEventData;
import com.seldatec.engine.events.IEventData;
import com.seldatec.engine.events.ParticleEffectEventData;
import com.seldatec.engine.events.ShotEventData;
import com.seldatec.engine.process.ParticleProcess;
import com.seldatec.engine.process.PhysicEntityParticleProcess;
import com.seldatec.engine.process.ProcessManager;
import com.seldatec.engine.screenManager.ScreenManager;
import com.seldatec.engine.utils.VerletRope;
import com.seldatec.engine.weapons.BulletType;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class GameMapRenderer extends BaseMapRenderer {
	/**
	 * Size of the process manager, and the count that handleEvent checks before adding effects for
	 * particle, collision and explosion events.
	 */
	protected static final int MAXDRAWINGPROCESSES = 16;

	protected final ProcessManager drawProcesses;
	protected final Box2DDebugRenderer box2DDebugRenderer;
	protected final Player player;
	/**
	 * Ropes built from the map's joints; each one is also inserted into the map's quad tree.
	 */
	protected List<VerletRope> ropes;


	public GameMapRenderer(Map map, Player player){
		super(map);

		this.drawProcesses = new ProcessManager(MAXDRAWINGPROCESSES);
		this.box2DDebugRenderer = new Box2DDebugRenderer();
		this.player = player;

		ropes = new LinkedList<VerletRope>();
		// The map is set by the superclass constructor, so ropes can be built here; createRopes
		// does nothing if the map is null.
		createRopes();

		// removeEvents, called from dispose, unregisters the same five event types.
		addEvents();

		// With a null player, initCamera is not called here.
		if (player != null)
			initCamera(player.attachCameraEntity());
	}
	
	protected void disposeRopes(){
		for (VerletRope r: ropes)
			r.dispose();
	}
	
	/**
	 * Only distance and rope joints become ropes; every other joint type is skipped.
	 */
	protected void createRopes(){
		if (map != null){
			Array<Joint> joints = new Array<Joint>();
			map.getWorld().getJoints(joints);
			Iterator<Joint> i = joints.iterator();
			while ((i.hasNext())) {
				Joint j = i.next();		
				if (j.getType() == JointDef.JointType.DistanceJoint ||
					j.getType() == JointDef.JointType.RopeJoint){
					VerletRope rope = createRope(j);
					ropes.add(rope);
					map.insertEntityIntoQuadTree(rope);
				}
			}
		}
	}
	
	protected void updateRopes(float deltaTime){
		for (VerletRope r: ropes)
			r.update(deltaTime);
	}
	
	/**
	 * Subclasses can override this to build a different VerletRope subclass for each joint.
	 */
	protected VerletRope createRope(Joint j){
		return new VerletRope(j);
	}
	
	@Override
	public void draw(float deltaTime){
		// Ropes and camera are updated before the projection matrix is set, so this frame is drawn
		// from this frame's camera position.
		updateRopes(deltaTime);
		updateCamera();

		batch.setProjectionMatrix(currentCamera.combined);
		
		batch.begin();
		drawQuadTreeSprites(deltaTime);
		drawTemporaryEntities(deltaTime);
		// Processes update between begin and end because each particle process was built with this
		// same batch.
		drawProcesses.updateProcesses(deltaTime);
		batch.end();
	}

	/**
	 * Uses the shared batch, so the caller must have begun it.
	 */
	protected void drawPlayers(float deltaTime){
		for (Player p: map.players.values())
			p.draw(batch, deltaTime);
	}

	/**
	 * Draws the frame rate at (15, 15) on the screen manager's batch, which this method begins and
	 * ends itself.
	 */
	protected void drawDebugInfo(){
		StringBuilder str = new StringBuilder();
		str.append("FPS: ").append(Gdx.graphics.getFramesPerSecond());
		ScreenManager.getBatch().begin();
		Assets.defaultFont.draw(ScreenManager.getBatch(), str.toString(), 15, 15);
		ScreenManager.getBatch().end();
	}

	@Override
	public boolean handleEvent(IEventData data){
		// The superclass sees every event first; this method returns false whatever the event is.
		super.handleEvent(data);

		switch (data.getType()){
		case particleEffect:
			ParticleEffectEventData pef = (ParticleEffectEventData) data;
			// When sixteen processes are already running, the effect is dropped, not queued.
			if (drawProcesses.getNumberOfProcesses() < MAXDRAWINGPROCESSES){
				ParticleProcess particles = new ParticleProcess(pef.particlePool, pef.position.x, pef.position.y, batch);
				drawProcesses.attach(particles);
			}

			break;
		case collisionBulletPlayer:
			if(drawProcesses.getNumberOfProcesses() < MAXDRAWINGPROCESSES){
				BulletPlayerCollisionEventData c = (BulletPlayerCollisionEventData) data;
				// The pool is chosen by bullet type: snowball or reflective snowball gives a snow
				// hit, big snowball a snow explosion, and any other type blood.
				if (c.bullet == BulletType.Snowball || c.bullet == BulletType.ReflectiveSnowball){
					ParticleProcess particles = new ParticleProcess(Assets.particlesSnowballHitsPlayerPool, c.position.x, c.position.y, batch);
					drawProcesses.attach(particles);
				} else if (c.bullet == BulletType.BigSnowball) {
					ParticleProcess particles = new ParticleProcess(Assets.particlesSnowExplosionPool, c.position.x, c.position.y, batch);
					drawProcesses.attach(particles);
				} else {
					ParticleProcess particles = new ParticleProcess(Assets.particlesBloodPool, c.position.x, c.position.y, batch);
					drawProcesses.attach(particles);
				}
			}
			break;
		case collisionBulletWall:
			if(drawProcesses.getNumberOfProcesses() < MAXDRAWINGPROCESSES){
				BulletWallCollisionEventData c = (BulletWallCollisionEventData) data;
				// Only plain bullets and the two snowball types get a wall effect; other bullet
				// types produce nothing.
				if (c.type == BulletType.Bullet){
					ParticleProcess particles = new ParticleProcess(Assets.particlesWallHitPool, c.position.x, c.position.y, batch);
					drawProcesses.attach(particles);
				} else if (c.type == BulletType.Snowball || c.type == BulletType.ReflectiveSnowball){
					ParticleProcess particles = new ParticleProcess(Assets.particlesSnowballHitsWallPool, c.position.x, c.position.y, batch);
					drawProcesses.attach(particles);
				}
			}
			break;
		case explosion:
			ExplosionEventData e = (ExplosionEventData) data;
			if (drawProcesses.getNumberOfProcesses() < MAXDRAWINGPROCESSES){
				ParticleProcess particles = new ParticleProcess(Assets.particlesExplosionPool, e.position.x, e.position.y, batch);
				drawProcesses.attach(particles);
			}
			break;
		case shot:
			ShotEventData d = (ShotEventData)data;
			// A rocket gets a smoke trail and a snowball a snow tail; the process follows the
			// bullet entity, and only for bullets that are still active.
			if (d.bullet.getBulletType() == BulletType.Rocket && d.bullet.isActive()){
				PhysicEntityParticleProcess particles = new PhysicEntityParticleProcess(Assets.particlesSmokePool, d.bullet, batch);
				drawProcesses.attach(particles);
			}
			if ((d.bullet.getBulletType() == BulletType.Snowball || d.bullet.getBulletType() == BulletType.ReflectiveSnowball) && d.bullet.isActive()){
				PhysicEntityParticleProcess particles = new PhysicEntityParticleProcess(Assets.particlesSnowballtailPool, d.bullet, batch);
				drawProcesses.attach(particles);
			}
			break;
		default:
			break;
		}

		return false;
	}

	@Override
	public void dispose(){
		super.dispose();
		// Clears the shared asset cache before freeing the ropes and the debug renderer and
		// removing the listeners.
		Assets.cache.clear();
		disposeRopes();
		box2DDebugRenderer.dispose();
		removeEvents();
	}

	private void addEvents(){
		EventManager.addListener(this, EventType.collisionBulletPlayer);
		EventManager.addListener(this, EventType.collisionBulletWall);
		EventManager.addListener(this, EventType.explosion);
		EventManager.addListener(this, EventType.particleEffect);
		EventManager.addListener(this, EventType.shot);
	}

	private void removeEvents(){
		EventManager.removeListener(this, EventType.collisionBulletPlayer);
		EventManager.removeListener(this, EventType.collisionBulletWall);
		EventManager.removeListener(this, EventType.explosion);
		EventManager.removeListener(this, EventType.particleEffect);
		EventManager.removeListener(this, EventType.shot);
	}

	
	/**
	 * Pausing stops only the draw processes; ropes and camera still update in draw.
	 */
	public void Pause() {
		drawProcesses.pause();
	}
	
	public void Resume() {
		drawProcesses.resume();
	}
}
