/*
 * Holds one playable level: a Box2D world with downward gravity, its wall segments, and its
 * persistent and temporary entities, plus typed side collections (players, power-ups, spawn
 * points, zones, bullets). Many members of these collections are also in the main entity list.
 * update advances physics in fixed 1/60 s steps and updates temporary entities and then entities
 * after each step. Entities that are visible when added also go into a quad tree, which is an
 * editor variant in editor mode. beginGame merges touching walls into chain bodies and
 * resetAfterGame undoes the game's changes. Events from EventManager reach handleEvent only after
 * onSucessfullyLoaded registers the map as a listener, and dispose unregisters it.
 */
package com.seldatec.engine.map;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.seldatec.engine.ai.PathGraph;
import com.seldatec.engine.editor.EditorBoundingRect;
import com.seldatec.engine.editor.EditorQuadTree;
import com.seldatec.engine.editor.EditorWall;
import com.seldatec.engine.entities.CameraEntity;
import com.seldatec.engine.entities.Effector;
import com.seldatec.engine.entities.EmitterEntity;
import com.seldatec.engine.entities.EnemySpawnPoint;
import com.seldatec.engine.entities.Entity;
import com.seldatec.engine.entities.EventEntity;
import com.seldatec.engine.entities.GradientEntity;
import com.seldatec.engine.entities.GroundSwitchEntity;
import com.seldatec.engine.entities.PhysicSpriteEntity;
import com.seldatec.engine.entities.Player;
import com.seldatec.engine.entities.PlayerSpawnPoint;
import com.seldatec.engine.entities.PowerUp;
import com.seldatec.engine.entities.SpawnPoint;
import com.seldatec.engine.entities.SpriteEntity;
import com.seldatec.engine.entities.TextEntity;
import com.seldatec.engine.entities.Zone;
import com.seldatec.engine.events.AddEntityEventData;
import com.seldatec.engine.events.BasicEventData;
import com.seldatec.engine.events.CustomEventCaller;
import com.seldatec.engine.events.DeleteBulletEventData;
import com.seldatec.engine.events.DeleteTempEntityEventData;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.ExplosionEventData;
import com.seldatec.engine.events.FreezePhysicEntityEventData;
import com.seldatec.engine.events.ICustomEventCaller;
import com.seldatec.engine.events.ICustomEventReceiver;
import com.seldatec.engine.events.IEventData;
import com.seldatec.engine.events.IEventListener;
import com.seldatec.engine.utils.Box2dUserType;
import com.seldatec.engine.utils.IDisposable;
import com.seldatec.engine.utils.ISprite;
import com.seldatec.engine.utils.IUpdatable;
import com.seldatec.engine.utils.QuadTree;
import com.seldatec.engine.weapons.Bullet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Map implements IUpdatable, IEventListener, IDisposable, ICustomEventCaller{

	/**
	 * Gravity of the physics world
	 * */
	public final static float gravity = -25f;
	public static final Vector2 tmp = new Vector2(); // shared scratch vector (was libGDX's Vector2.tmp)

	/**
	 * Game time not yet simulated, carried between update calls. update uses it up in whole
	 * worldTimeStep steps, so it is below one step after the loop.
	 */
	private float worldSimulationAccumulator;
	/**
	 * Fixed physics step. An update with 0.04 s runs two steps (0.04 * 60 = 2.4) and carries about
	 * 0.0067 s into the next call.
	 */
	private static float worldTimeStep = 1f/60f;


	/**
	 * Last bullet id handed out. addNewBullet wraps it back to 0 after Short.MAX_VALUE-1, while
	 * the addEntity event path increments it directly.
	 */
	private short idCounter;
	/**
	 * Spatial index of entities by layer and bounding box. The constructor picks the editor
	 * variant in editor mode.
	 */
	QuadTree<Entity> quadTree;
	/**
	 * Short-lived entities such as bullets. They are updated every physics step before entities,
	 * and removeTemporaryEntities disposes all of them.
	 */
	final ArrayList<Entity> temporaryEntities;
	/**
	 * Bullets by id. Every add path also puts the bullet into temporaryEntities, so removal has to
	 * touch both, as removeBullet does.
	 */
	HashMap<Short, Bullet> bullets;
	HashMap<Byte, Player> players;
	final ArrayList<Wall> walls;
	final ArrayList<Entity> entities;

	final HashMap<Byte, PowerUp> powerUps;
	final ArrayList<SpawnPoint> spawnPoints;
	final ArrayList<Zone> zones;
	/**
	 * Entities added during play through a temporary, non-bullet addEntity event. They sit in
	 * entities too, and removeDynamicEntities takes them out when resetAfterGame runs.
	 */
	private LinkedList<Entity> dynamicGameEntities;

	/**
	 * Null until createNetworkPhysicSpriteEntites builds it.
	 */
	HashMap<Byte, PhysicSpriteEntity> networkPhysicSpriteEntites;



	/**
	 * Exposes the MapEvents names as custom events; beginGame fires the beginGame one.
	 */
	private CustomEventCaller caller;


	final World world;
	/**
	 * Source that renewSprites uses to look up surfaces by id.
	 */
	SurfaceSet surfaces;
	private final String path;
	private final Files.FileType fileType;
	private boolean editorMode;


	PathGraph pathGraph;
	/**
	 * Snapshot taken by savePhysicSprites, which beginGame calls only in editor mode.
	 * loadPhysicSprites applies it and then sets this to null.
	 */
	private List<PhysicSpriteEntity.PhysicSpriteEntityBackup> savedPhysicSpriteEntities;

	/**
	 * Name of the map
	 */
	String name;

	/**
	 * time for two stars
	 */
	private float twoStarsTime;

	/**
	 * time for three stars
	 */
	private float threeStarsTime;

	public void setTwoStarsTime(float twoStarsTime) {
		this.twoStarsTime = twoStarsTime;
	}
	public float getTwoStarsTime() {
		return twoStarsTime;
	}
	public void setThreeStarsTime(float threeStarsTime) {
		this.threeStarsTime = threeStarsTime;
	}
	public float getThreeStarsTime() {
		return threeStarsTime;
	}

	/**
	 * @param pathGraph the pathGraph to set
	 */
	void setPathGraph(PathGraph pathGraph) {
		this.pathGraph = pathGraph;
	}

	public String getPath(){
		return path;
	}

	public Files.FileType getFileType() {
		return fileType;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	public SurfaceSet getSurfaceSet(){
		return surfaces;
	}

	public List<Entity> getTemporaryEntities(){
		return temporaryEntities;
	}

	public HashMap<Short, Bullet> getBullets() {
		return bullets;
	}

	public HashMap<Byte, Player> getPlayers() {
		return players;
	}

	public List<Wall> getWalls() {
		return walls;
	}

	public List<Entity> getEntities() {
		return entities;
	}

	/**
	 * This getter and the typed getters below each scan entities with instanceof and return a new
	 * list. An object shows up in every list whose type it extends, and adding to a returned list
	 * does not change the map.
	 */
	public List<EventEntity> getEventEntities(){
		List<EventEntity> list = new LinkedList<>();
		for (Entity e : entities) {
			if(e instanceof EventEntity){
				list.add((EventEntity)e);
			}
		}

		return list;
	}

	public List<SpriteEntity> getSpriteEntities(){
		List<SpriteEntity> list = new LinkedList<>();
		for (Entity e : entities) {
			if(e instanceof SpriteEntity){
				list.add((SpriteEntity)e);
			}
		}

		return list;
	}

	public List<PhysicSpriteEntity> getPhysicSpriteEntities(){
		List<PhysicSpriteEntity> list = new LinkedList<>();
		for (Entity e : entities) {
			if(e instanceof PhysicSpriteEntity){
				list.add((PhysicSpriteEntity)e);
			}
		}

		return list;
	}

	public List<GroundSwitchEntity> getSwitchEntities(){
		List<GroundSwitchEntity> list = new LinkedList<>();
		for (Entity e : entities) {
			if(e instanceof GroundSwitchEntity){
				list.add((GroundSwitchEntity)e);
			}
		}

		return list;
	}

	public List<EmitterEntity> getEmitterEntities(){
		List<EmitterEntity> list = new LinkedList<>();
		for (Entity e : entities) {
			if(e instanceof EmitterEntity){
				list.add((EmitterEntity)e);
			}
		}

		return list;
	}
	
	public List<CameraEntity> getCameraEntities(){
		List<CameraEntity> list = new LinkedList<>();
		for (Entity e : entities) {
			if(e instanceof CameraEntity){
				list.add((CameraEntity)e);
			}
		}

		return list;
	}

	public List<GradientEntity> getGradientEntities() {
		List<GradientEntity> list = new LinkedList<>();
		for (Entity e : entities) {
			if(e instanceof GradientEntity){
				list.add((GradientEntity)e);
			}
		}
		return list;
	}

	public List<TextEntity> getTextEntities() {
		List<TextEntity> list = new LinkedList<>();
		for (Entity e : entities) {
			if(e instanceof TextEntity){
				list.add((TextEntity)e);
			}
		}
		return list;
	}

	public ArrayList<SpawnPoint> getSpawnPoints() {
		return spawnPoints;
	}

	public ArrayList<PlayerSpawnPoint> getPlayerSpawnPoints() {
		ArrayList<PlayerSpawnPoint> playerSps = new ArrayList<PlayerSpawnPoint>();
		for (SpawnPoint sp : spawnPoints) {
			if(sp instanceof PlayerSpawnPoint){
				playerSps.add((PlayerSpawnPoint)sp);
			}
		}

		return playerSps;
	}

	public ArrayList<EnemySpawnPoint> getEnemySpawnPoints() {
		ArrayList<EnemySpawnPoint> enemySpawnPoints = new ArrayList<EnemySpawnPoint>();
		for (SpawnPoint sp : spawnPoints) {
			if(sp instanceof EnemySpawnPoint){
				enemySpawnPoints.add((EnemySpawnPoint)sp);
			}
		}
		return enemySpawnPoints;
	}

	public ArrayList<Effector> getEffectors() {
		ArrayList<Effector> effectors = new ArrayList<Effector>();
		for (Entity sp : entities) {
			if(sp instanceof Effector){
				effectors.add((Effector)sp);
			}
		}
		return effectors;
	}
	
	/**
	 * An entity that both calls and receives custom events is added once.
	 */
	public List<Entity> getCustomEventCallerAndReceiver(){
		List<Entity> caller = new LinkedList<>();
		
		for (Entity e : entities) {
			if(e instanceof ICustomEventCaller || e instanceof ICustomEventReceiver){
				caller.add(e);
			}
		}
		return caller;
	}
	
	/**
	 * The map itself is listed first, so its own MapEvents are offered next to those of the
	 * entities.
	 */
	public List<ICustomEventCaller> getCustomEventCaller(){
		List<ICustomEventCaller> caller = new LinkedList<>();
		caller.add(this);
		for (Entity e : entities) {
			if(e instanceof ICustomEventCaller){
				caller.add((ICustomEventCaller)e);
			}
		}
		return caller;
	}

	public List<ICustomEventReceiver> getCustomEventReceiver(){
		List<ICustomEventReceiver> receiver = new LinkedList<>();
		for (Entity e : entities) {
			if(e instanceof ICustomEventReceiver){
				receiver.add((ICustomEventReceiver)e);
			}
		}
		return receiver;
	}
	
	public List<Zone> getZones() {
		return zones;
	}

	public QuadTree<Entity> getQuadTree(){
		return quadTree;
	}

	/**
	 * First PlayerSpawnPoint in the current list order, or null. getRandomPlayerSpawnPoint
	 * reorders spawnPoints, so which point this returns can change between calls.
	 */
	public SpawnPoint getSinglePlayerSpawnPoint() {
		SpawnPoint value = null;
		for (SpawnPoint sp : spawnPoints) {
			if(sp instanceof PlayerSpawnPoint){
				value = sp;
				break;
			}
		}
		return value;
	}
	/**
	 * Keeps drawing from the shuffle until the drawn point's team equals team. Each rejected draw
	 * still uses up a slot of the current round.
	 */
	public SpawnPoint getRandomPlayerSpawnPoint(short team) {
		PlayerSpawnPoint sp = getRandomPlayerSpawnPoint();
		while(sp.getTeam() != team){
			sp = getRandomPlayerSpawnPoint();
		}
		return sp;
	}

	
	/**
	 * upper index of the not yet shuffled part of the spawn point list
	 */
	private int spawnPointShuffleValue;
	/**
	 * Draws spawn points by a partial shuffle of spawnPoints itself, so the list order changes
	 * with every call. spawnPointShuffleValue is the top of the not yet drawn part. Each call
	 * swaps slot i with a random lower slot and returns what lands in slot i. With four points, i
	 * runs 3, 2, 1; when the value reaches 0, the next call starts again from size-1. With one
	 * point, i is 0 and that point is returned every time. Points that are not PlayerSpawnPoints
	 * are skipped by drawing again. A list without a PlayerSpawnPoint yields a new point at the
	 * origin with team 0.
	 */
	public PlayerSpawnPoint getRandomPlayerSpawnPoint() {
		PlayerSpawnPoint point;
		if(getSinglePlayerSpawnPoint() != null){
			int i;
			// A value of 0 means the round is used up, or beginGame has reset it, so a new round
			// starts from the last index.
			if(spawnPointShuffleValue>0){
				i = spawnPointShuffleValue;
			}else {
				i = spawnPoints.size() - 1;
				spawnPointShuffleValue = i;
			}

			// rand is in 0..i-1, so slot i swaps with a lower slot. With i = 3, rand is 0, 1 or 2;
			// with i = 0, rand is 0 and the swap changes nothing.
			int rand = (int) (Math.random() * i);

			SpawnPoint temp = spawnPoints.get(i);

			spawnPoints.set(i, spawnPoints.get(rand));


			spawnPoints.set(rand, temp);
			spawnPointShuffleValue--;
			SpawnPoint sp = spawnPoints.get(i);
			// A point that is not a player spawn point causes another draw. The outer check has
			// already found at least one PlayerSpawnPoint in the list.
			point = sp instanceof PlayerSpawnPoint ? (PlayerSpawnPoint)sp : getRandomPlayerSpawnPoint();
		}else{
			point = new PlayerSpawnPoint(new Vector2(), (short) 0);
		}
		return point;
	};

	public HashMap<Byte, PowerUp> getPowerUps() {
		return powerUps;
	}

	public World getWorld(){
		return world;
	}

	public PathGraph getPathGraph(){
		return pathGraph;
	}

	public HashMap<Byte, PhysicSpriteEntity> getNetworkPhysicSpriteEntites(){
		return networkPhysicSpriteEntites;
	}

	public void resetAfterGame(){
		/** a completed game
		 * - remove temporary entities
		 * - load physicSprite backup
		 * */
		removeTemporaryEntities();
		// Undoes beginGame. Dynamic entities leave entities, the physic sprite snapshot is
		// restored, the chain bodies are destroyed and the EditorWall bodies come back, zone
		// bodies are deactivated, and every entity is reset. loadPhysicSprites needs the snapshot
		// that beginGame only takes in editor mode.
		removeDynamicEntities();
		loadPhysicSprites();
		removeChainedWallEntities();
		deactivateZones();
		resetEntities();
	}

	/**
	 * Walls are merged into chain bodies. In editor mode the originals are kept but deactivated,
	 * and a physic sprite snapshot is saved for resetAfterGame. Outside editor mode the originals
	 * are disposed. Contacts and forces are cleared so nothing from before reaches the first step.
	 * The shuffle round restarts, and the custom beginGame event fires.
	 */
	public void beginGame(){
		resetEntities();
		createChainedWallEntities(editorMode);
		clearContacts();
		if(editorMode){
			savePhysicSprites();
		}
		spawnPointShuffleValue = 0;
		caller.fireEvent(MapEvents.beginGame);
	}
	private void resetEntities(){
		for(Entity e : entities){
			e.reset();
		}
	}

	/**
	 * Empties the world's contact list and the forces it has built up.
	 */
	private void clearContacts() {
		world.getContactList().clear();
		world.clearForces();
	}
	
	public void resetSpawnPoints(){
		for(SpawnPoint z : spawnPoints){
			z.reset();
		}
	}


	/**
	 * Passes the world to each zone. resetAfterGame calls deactivateZones to undo this.
	 */
	public void activateZones(){
		for(Zone z : zones){
			z.activate(world);
		}
	}

	public void deactivateZones(){
		for(Zone z : zones){
			z.deactivateBody();
		}
	}	

	/**
	 * Package-private. Gravity is -25 on the y axis, and the true second World argument lets
	 * resting bodies sleep. The static PowerUp.idCounter is reset to 0 for each new map.
	 */
	Map(String path, Files.FileType type, boolean editorMode){
		this.path = path;
		this.fileType = type;
		this.editorMode = editorMode;
		if(!editorMode){
			quadTree = new QuadTree<>();
		}else{
			quadTree = new EditorQuadTree<>(new EditorBoundingRect(0,0,0,0), 8);
		}
		temporaryEntities = new ArrayList<Entity>();
		bullets = new HashMap<Short, Bullet>();
		players = new HashMap<Byte, Player>();
		walls = new ArrayList<Wall>();
		entities= new ArrayList<Entity>();
		powerUps = new HashMap<Byte, PowerUp>();
		spawnPoints = new ArrayList<SpawnPoint>();
		zones = new ArrayList<Zone>();

		dynamicGameEntities = new LinkedList<>();

		world = new World(new Vector2(0f, gravity), true);
		surfaces = new SurfaceSet();
		pathGraph = new PathGraph();

		PowerUp.idCounter = 0;
		Gdx.app.getType();

		initCustomEvents();
	}

	/**
	 * Maps each MapEvents name to itself, so getEventCalls starts with entries such as beginGame
	 * -> beginGame.
	 */
	private void initCustomEvents() {
		caller = new CustomEventCaller();
		String[] events = caller.toStrArray(MapEvents.values());
		for (int i = 0; i < events.length; i++) {
			caller.getEventCalls().put(events[i], events[i]);
		}
	}

	/**
	 * Queues a constructMap event and starts listening. handleEvent and the contact listener take
	 * effect only from this call on.
	 */
	void onSucessfullyLoaded(){
		EventManager.queueEvent(new BasicEventData(EventType.constructMap));
		addEvents();
	};

	/**
	 * Entities are updated once per physics step with worldTimeStep, not with gameTime, so a slow
	 * frame runs several steps and several updates. Sizes are read before each loop, so an entity
	 * added during an update waits until the next step.
	 */
	public void update(float gameTime){
		worldSimulationAccumulator += gameTime;
		while(worldSimulationAccumulator >= worldTimeStep) {
			world.clearForces();
			// Box2D runs 6 velocity iterations and 2 position iterations per step.
			world.step(worldTimeStep, 6, 2);
			worldSimulationAccumulator -= worldTimeStep;
			int size = temporaryEntities.size();
			for(int i = 0; i < size; i++){
				temporaryEntities.get(i).update(worldTimeStep);
			}
			size = entities.size();
			for(int i = 0; i < size; i++){
				entities.get(i).update(worldTimeStep);
			}
		}
	}

	/**
	 * Stops listening first, then disposes entities and temporary entities (bullets included)
	 * while the world still exists. Player.resetPlayerCount resets a static counter.
	 */
	public void dispose(){
		EventManager.queueEvent(new BasicEventData(EventType.destructMap));
		removeEvents();
		for(Entity entity: entities){
			entity.dispose();
		}
		for(Entity entity: temporaryEntities){
			entity.dispose();
		}
		world.dispose();
		Player.resetPlayerCount();
	};

	public void addTemporaryEntity(Entity entity){
		temporaryEntities.add(entity);
	}


	/**
	 * Ids go 1, 2, ... up to Short.MAX_VALUE-1 (32766) and then wrap to 0. A reused id overwrites
	 * any bullet still stored under it in bullets.
	 */
	public void addNewBullet(Bullet entity){
		if(idCounter < Short.MAX_VALUE-1){
			idCounter++;
		}else{
			idCounter=0;
		}
		entity.id = idCounter; 
		temporaryEntities.add(entity);
		bullets.put(idCounter, entity);
	}

	/**
	 * Uses the given id as is and leaves idCounter unchanged.
	 */
	public void addBullet(Short id, Bullet entity){
		temporaryEntities.add(entity);
		entity.id=id;
		bullets.put(id, entity);
	}

	public void addWall(Wall entity){
		walls.add(entity);
	}

	/**
	 * Unlike addEntity, this never inserts into the quad tree.
	 */
	public void addEventEntity(EventEntity eventEntiy){
		entities.add(eventEntiy);
	}

	public void addWalls(List<Wall> walls){
		this.walls.addAll(walls);
	}

	/**
	 * minimum distance to assume 2 walls as one
	 */
	public static final float wallMeltDistanceThreshold = .35f;

	/**
	 * The comparison is strict: endpoints exactly 0.35 apart are not joined, while endpoints 0.3
	 * apart are.
	 */
	private boolean isNear(Vector2 vec, Vector2 vec2, final float maxDistance) {
		return vec.dst(vec2) < maxDistance;
	}

	/**
	 * Builds a new map each time. The first PhysicSpriteEntity in entities gets id 0, the next 1,
	 * and so on.
	 */
	public void createNetworkPhysicSpriteEntites(){
		Byte id = 0;
		networkPhysicSpriteEntites = new HashMap<Byte, PhysicSpriteEntity>();
		for(Entity entity: entities){
			if(entity instanceof PhysicSpriteEntity){
				networkPhysicSpriteEntites.put(id++, (PhysicSpriteEntity)entity);
			}
		}
	}

	/**
	 * Null before the first createChainedWallEntities. It holds bodies only when that call kept
	 * the original walls.
	 */
	ArrayList<Body> chainedWallBodies;
	/**
	 * Destroys the recorded chain bodies, then reactivates the EditorWall bodies.
	 */
	public void removeChainedWallEntities(){
		if(chainedWallBodies != null){
			for(Body body : chainedWallBodies){
				world.destroyBody(body);
			}
		}
		activateWallEntites();
	}

	/**
	 * Starting from each wall not yet used, grows a polyline forward from edge B and backward from
	 * edge A, joining walls whose endpoints are nearer than wallMeltDistanceThreshold. Each
	 * polyline becomes one static body. With keepOriginalWalls, the originals stay but lose their
	 * bodies and the new bodies are recorded; otherwise the originals are disposed and removed
	 * from walls.
	 */
	public void createChainedWallEntities(boolean keepOriginalWalls){
		ArrayList<Wall> chainedWalls = new ArrayList<Wall>();
		chainedWallBodies = new ArrayList<Body>(walls.size());

		for(Wall wall : walls){
			// chainedWalls marks walls already placed in a chain, so each wall ends up in exactly
			// one body.
			if(!chainedWalls.contains(wall)){
				LinkedList<Vector2> chain = new LinkedList<Vector2>();
				chain.add(new Vector2(wall.GetEdgeA()));
				chain.add(new Vector2(wall.GetEdgeB()));
				findNextChainNode(wall, wall.GetEdgeB(), chain, chainedWalls);
				findPreviousChainNode(wall, wall.GetEdgeA(), chain, chainedWalls);
				chainedWalls.add(wall);

				ChainShape shape = null; 

				// move the chain so that the last node is at 0,0
				Vector2 diff = new Vector2(chain.getLast());
				for(Vector2 v : chain){
					v.sub(diff);
				}


				// A closed outline comes back to its start wall, so its first two points appear
				// again at the end. For walls P0-P1, P1-P2 and P2-P0 the chain is P0,P1,P2,P0,P1.
				// The first node matches the second-to-last one, so the two repeats are dropped
				// and P0,P1,P2 is built as a loop.
				if(chain.size() > 2 && isNear(chain.getFirst(), chain.get(chain.size()-2), wallMeltDistanceThreshold)){

					// remove the last two nodes, the chain becomes a loop
					chain.removeLast();
					chain.removeLast();

					shape = new ChainShape();
					Vector2[] chainArray = chain.toArray(new Vector2[0]);
					shape.createLoop(chainArray);

				}else if(chain.size() >= 2){
					shape = new ChainShape();
					Vector2[] chainArray = chain.toArray(new Vector2[0]);
					shape.createChain(chainArray);
				}

				if(shape!=null){
					BodyDef def = new BodyDef();
					def.type = BodyDef.BodyType.StaticBody;
					Body body = world.createBody(def);
					body.setUserData(Box2dUserType.wall);
					Fixture fixture = body.createFixture(shape, 0);
					fixture.setUserData(Box2dUserType.wall);
					// The chain takes the collision filter of the start wall's first fixture.
					// Filters of the other merged walls are not used.
					Filter filter = wall.body.getFixtureList().get(0).getFilterData();
					fixture.setFilterData(filter);
					fixture.setFriction(1f);
					// libGDX copies the shape into the fixture, so the shape can be freed once the
					// fixture exists.
					shape.dispose();
					// Puts the body at the offset that was subtracted, so the shape sits at its
					// original world position.
					body.setTransform(diff, 0);
					// removeChainedWallEntities destroys only the recorded bodies. Without
					// keepOriginalWalls, the chain bodies stay in the world.
					if(keepOriginalWalls){
						chainedWallBodies.add(body);
					}
				}
			}
		}

		if(keepOriginalWalls){
			deactivateWallEntities();
		}else {
			removeWallEntites(walls);
		}
	}

	/**
	 * Finds the first unused wall with either endpoint near lastEdge, puts that wall's far
	 * endpoint at the front of the chain, and continues from there. The near endpoint is skipped
	 * because it duplicates the chain's current first point. It stops when no wall matches, and
	 * the recursion goes one level deeper for each joined wall.
	 */
	private void findPreviousChainNode(Wall lastWall, Vector2 lastEdge, LinkedList<Vector2> chain, ArrayList<Wall> chainedWalls){
		for(Wall next : walls){
			if(lastWall != next && !chainedWalls.contains(next)){
				if(isNear(lastEdge, next.GetEdgeA(), wallMeltDistanceThreshold)){
					chainedWalls.add(next);
					chain.addFirst(new Vector2(next.GetEdgeB()));
					findPreviousChainNode(next, next.GetEdgeB(), chain, chainedWalls);
					break;
				}else if(isNear(lastEdge, next.GetEdgeB(), wallMeltDistanceThreshold)){
					chainedWalls.add(next);
					chain.addFirst(new Vector2(next.GetEdgeA()));
					findPreviousChainNode(next, next.GetEdgeA(), chain, chainedWalls);
					break;
				}
			}
		}
	}

	/**
	 * Same as findPreviousChainNode but appends at the end. Either end of a wall can match, so
	 * walls do not need to be drawn head to tail.
	 */
	private void findNextChainNode(Wall lastWall, Vector2 lastEdge, List<Vector2> chain, List<Wall> chainedWalls) {
		for(Wall next : walls){
			if(lastWall != next && !chainedWalls.contains(next)){
				if(isNear(lastEdge, next.GetEdgeA(), wallMeltDistanceThreshold)){
					chainedWalls.add(next);
					chain.add(new Vector2(next.GetEdgeB()));
					findNextChainNode(next, next.GetEdgeB(), chain, chainedWalls);
					break;
				}else if(isNear(lastEdge, next.GetEdgeB(), wallMeltDistanceThreshold)){
					chainedWalls.add(next);
					chain.add(new Vector2(next.GetEdgeA()));
					findNextChainNode(next, next.GetEdgeA(), chain, chainedWalls);
					break;
				}
			}
		}
	}

	/**
	 * Only EditorWall instances have their bodies switched off or back on; other walls are left as
	 * they are.
	 */
	private void deactivateWallEntities() {
		for (Wall wall : walls) {
			if(wall instanceof EditorWall){
				((EditorWall)wall).deactivateBody();
			}
		}
	}
	private void activateWallEntites(){
		for (Wall wall : walls) {
			if(wall instanceof EditorWall){
				((EditorWall)wall).activateBody(world);
			}
		}
	}

	/**
	 * In editor mode the box is wrapped in an EditorBoundingRect. The handler returned by insert
	 * is stored on the entity, and removeDynamicEntities later calls its onDestroy.
	 */
	public void insertEntityIntoQuadTree(Entity entity){
		if(!editorMode){
			entity.setOnMoveHandler(quadTree.insert(entity, entity.getLayer(), entity.getBoundingBox()));
		}else{
			entity.setOnMoveHandler(quadTree.insert(entity, entity.getLayer(), new EditorBoundingRect(entity.getBoundingBox(), true)));
		}
	}

	/**
	 * An invisible entity is kept only in entities and stays out of the quad tree.
	 */
	public void addEntity(Entity entity){
		entities.add(entity);
		if(entity.isVisible()){
			insertEntityIntoQuadTree(entity);	
		}
	}

	public void addEntities(Collection<? extends Entity> entitiesToAdd){
		for(Entity entity: entitiesToAdd) {
			// Each element is cast to SpriteEntity, so every element must be one or a
			// ClassCastException is thrown.
			entities.add((SpriteEntity) entity);
			if (entity.isVisible()) {
				insertEntityIntoQuadTree(entity);
			}
		}

	}

	public void addSpriteEntity(SpriteEntity entity){
		addEntity(entity);
	}

	public void addSpriteEntities(Collection<? extends SpriteEntity> newEntites) {
		addEntities(newEntites);
	}

	public void addPhysicSpriteEntities(List<? extends PhysicSpriteEntity> newEntites) {
		addEntities(newEntites);
	}

	public void addPhysicSpriteEntity(PhysicSpriteEntity entity) {
		addEntity(entity);
	}

	public void addSwitchEntity(GroundSwitchEntity e) {
		addEntity(e);
	}

	/**
	 * Add player entity to map and insert into quad tree list
	 */
	public Player addPlayer(Player player){
		players.put(player.getId(), player);
		addEntity(player);
		return player;
	};

	/**
	 * Spawn points enter the quad tree only in editor mode, whatever their visibility.
	 */
	public void addSpawnPoint(SpawnPoint spawnPoint){
		spawnPoints.add(spawnPoint);
		entities.add(spawnPoint);
		if(editorMode){
			insertEntityIntoQuadTree(spawnPoint);	
		}

	}

	public void addPowerUp(PowerUp pwup) {
		powerUps.put(pwup.getId(), pwup);
		addEntity(pwup);
	}

	/**
	 * Zones are never put into the quad tree.
	 */
	public void addZone(Zone zone) {
		zones.add(zone);
		entities.add(zone);
	}
	/**
	 * Only entities is changed here. Callers that also keep a side collection, such as
	 * removePowerUp, clear it themselves.
	 */
	public void removeEntites(List<? extends Entity> selection) {
		for(Entity entity: selection){
			entity.dispose();
		}
		entities.removeAll(selection);

	}
	public void removeEntity(Entity e) {
		e.dispose();
		entities.remove(e);
	}
	/**
	 * The map entry is removed by id even when bullet is null; disposal is skipped in that case.
	 */
	public void removeBullet(Short id, Bullet bullet) {
		bullets.remove(id);
		temporaryEntities.remove(bullet);
		if(bullet != null){
			bullet.dispose();
		}
	}
	/**
	 * An unknown id does nothing.
	 */
	public void removeBullet(Short id) {
		Bullet b = bullets.remove(id);
		if(b != null){
			temporaryEntities.remove(b);
			b.dispose();
		}
	}

	public void removeSpriteEntites(List<? extends SpriteEntity> selection) {
		removeEntites(selection);
	}

	public void removeSpriteEntity(SpriteEntity spriteEntity) {
		removeEntity(spriteEntity);
	}
	
	public void removeWallEntites(List<? extends Wall> selection) {
		for(Wall entity: selection){
			entity.dispose();
		}
		walls.removeAll(selection);
	}

	public void removePhysicSpriteEntities(List<? extends PhysicSpriteEntity> selection) {
		removeEntites(selection);
	}

	public void removeEventEntity(EventEntity eventEntiy) {
		removeEntity(eventEntiy);
	}

	public void removeSwitchEntity(GroundSwitchEntity e) {
		removeEntity(e);
	}

	/**
	 * Each entity is disposed and removed, then its quad-tree move handler is told it was
	 * destroyed.
	 */
	public void removeDynamicEntities() {
		for(Entity e : dynamicGameEntities){
			removeEntity(e);
			e.getOnMoveHandler().onDestroy();
		}
		dynamicGameEntities.clear();
	}

	public void removeTemporaryEntities(){
		for(Entity entity: temporaryEntities){
			entity.dispose();
		}
		temporaryEntities.clear();
	}

	public void removeTemporaryEntity(Entity e){
		e.dispose();
		temporaryEntities.remove(e);
	}

	public void removePhysicSpriteEntity(PhysicSpriteEntity physicSpriteEntity) {
		physicSpriteEntity.dispose();
		entities.remove(physicSpriteEntity);
	}

	public void removePlayer(Byte id, Player p){
		p.dispose();
		players.remove(id);
		entities.remove(p);
	}

	/**
	 * removeAll must run before clear, because it reads players.values().
	 */
	public void removePlayers(){
		for(Player player: players.values()){
			player.dispose();
		}
		entities.removeAll(players.values());
		players.clear();
	}

	public void removeSpawnPoint(SpawnPoint spawnPoint){
		spawnPoint.dispose();
		spawnPoints.remove(spawnPoint);
		entities.remove(spawnPoint);
	}

	/**
	 * Unlike removeSpawnPoint, this does not dispose the points.
	 */
	public void removeSpawnPoints(List<? extends SpawnPoint> selection){
		spawnPoints.removeAll(selection);
		entities.removeAll(selection);
	}

	public void removePowerUp(PowerUp selection) {
		powerUps.remove(selection.getId());
		removeEntity(selection);
	}

	/**
	 * Removes every powerUps entry whose value is in selection, working through the values view.
	 */
	public void removePowerUps(List<? extends PowerUp> selection) {
		powerUps.values().removeAll(selection);
		removeEntites(selection);
	}

	/**
	 * The zone is not disposed here.
	 */
	public void removeZone(Zone zone) {
		zones.remove(zone);
		entities.remove(zone);
	}

	public void removeZones(List<? extends Zone> selection){
		zones.removeAll(selection);
		entities.removeAll(selection);
	}


	/**
	 * Looks up each sprite's surface again by id. The previous width and height are put back, and
	 * x moves by half the gap between the old unscaled width and the new surface width. Example:
	 * width 64 at scale 2 on a new surface 24 wide gives (32 - 24) / 2 = 4.
	 */
	public void renewSprites() {
		for(Entity ea : entities){
			if(ea instanceof SpriteEntity){
				SpriteEntity e = (SpriteEntity)ea;
				float height = e.getHeight();
				float width = e.getWidth();
				e.setSurface(surfaces.getSurfaceById(e.getSurface().id));
				Vector2 position = e.getPosition();
				position.x += (width/e.getScaleX()-e.getSurface().getWidth())/2f;
				position.y += (height/e.getScaleY()-e.getSurface().getHeight())/2f;
				e.setWidth(width);
				e.setHeight(height);
			}
			if(ea instanceof PhysicSpriteEntity){
			PhysicSpriteEntity e = (PhysicSpriteEntity)ea;
			e.setSurface(surfaces.getSurfaceById(e.getSurface().id));
			}
		}
	}

	/**
	 * The result is a set, so ten sprites on surface 3 give a single 3.
	 */
	public Set<Integer> getNeededSurfaceIDs(){
		Set<Integer> set = new HashSet<>();
		for (Entity e : entities) {
			if(e instanceof ISprite)
				set.add(((ISprite) e).getSurface().id);
		}

		return set;
	}

	public boolean isSurfaceIDUsed(int id){
		for (Entity e : entities) {
			if(e instanceof ISprite)
			if(((ISprite) e).getSurface().id == id){
				return true;
			}
		}
		return false;
	}

	/**
	 * Replaces any earlier snapshot with one backup for each PhysicSpriteEntity in entities.
	 */
	public void savePhysicSprites(){
		savedPhysicSpriteEntities = new LinkedList<>();
		for(Entity entity : entities){
			if(entity instanceof PhysicSpriteEntity){
				savedPhysicSpriteEntities.add(((PhysicSpriteEntity)entity).getBackup());
			}
		}
	}

	/**
	 * Needs an earlier savePhysicSprites. The snapshot is applied once and then dropped, so a
	 * second call without a new save finds null.
	 */
	public void loadPhysicSprites(){
		for(PhysicSpriteEntity.PhysicSpriteEntityBackup backup : savedPhysicSpriteEntities){
			backup.setValues();
		}
		savedPhysicSpriteEntities.clear();
		savedPhysicSpriteEntities = null;
	}


	/**
	 * Casts the data to the class that matches its type. A temporary bullet gets the next
	 * idCounter value and joins temporaryEntities and bullets. Other temporary entities go into
	 * entities and dynamicGameEntities, so resetAfterGame removes them. Non-temporary entities are
	 * added for good.
	 */
	@Override
	public boolean handleEvent(IEventData data) {
		boolean handled;
		switch(data.getType()){
		case addEntity:
			AddEntityEventData addED = (AddEntityEventData) data;
			if(addED.temporary){
				if(addED.isBullet){
					addTemporaryEntity(addED.entity);
					++idCounter;
					((Bullet)addED.entity).id = idCounter;
					bullets.put(idCounter, (Bullet)addED.entity);
				}else {
					addEntity(addED.entity);
					dynamicGameEntities.add(addED.entity);
				}
			}else{
				addEntity(addED.entity);
			}
			handled = true;
			break;
		case deleteBullet:
			DeleteBulletEventData delBullet = (DeleteBulletEventData) data;
			removeBullet(delBullet.bullet.id, delBullet.bullet);
			handled = true;
			break;
		case deleteEntity:
			DeleteTempEntityEventData delEntity = (DeleteTempEntityEventData) data;
			if(delEntity.entity != null){
				removeTemporaryEntity(delEntity.entity);
			}
			handled = true;
			break;
		case freezePhysicEntity:
			FreezePhysicEntityEventData frEntity = (FreezePhysicEntityEventData) data;
			// A static body no longer moves under forces or impulses.
			frEntity.entity.body.setType(BodyDef.BodyType.StaticBody);
			handled = true;
			break;
		case renewSprites:
			renewSprites();
			handled = true;
			break;
		case explosion:
			ExplosionEventData expdata = (ExplosionEventData) data;
			expdata.applyImpulses(world);
			for(Player pl : players.values()){
				expdata.damagePlayerIfHeIsInRange(pl);
			}
		default:
			handled = false;
			break;
		}
		return handled;
	}

	/**
	 * Sets the world's contact listener and subscribes to seven event types.
	 */
	public void addEvents() {
		world.setContactListener(new MapContactListener());
		EventManager.addListener(this, EventType.deleteBullet);
		EventManager.addListener(this, EventType.deleteEntity);
		EventManager.addListener(this, EventType.addEntity);
		EventManager.addListener(this, EventType.moveEntity);
		EventManager.addListener(this, EventType.freezePhysicEntity);
		EventManager.addListener(this, EventType.renewSprites);
		EventManager.addListener(this, EventType.explosion);
	}

	/**
	 * Unsubscribes from the same seven types that addEvents subscribes to.
	 */
	public void removeEvents() {

		EventManager.removeListener(this, EventType.deleteBullet);
		EventManager.removeListener(this, EventType.deleteEntity);
		EventManager.removeListener(this, EventType.addEntity);
		EventManager.removeListener(this, EventType.moveEntity);
		EventManager.removeListener(this, EventType.freezePhysicEntity);
		EventManager.removeListener(this, EventType.renewSprites);
		EventManager.removeListener(this, EventType.explosion);
	}

	@Override
	public HashMap<String, String> getEventCalls() {
		return caller.getEventCalls();
	}

	/**
	 * Builds a new array from MapEvents on each call.
	 */
	@Override
	public String[] getPossibleEvents() {
		return caller.toStrArray(MapEvents.values());
	}

	/**
	 * Custom events the map offers. Of these, only beginGame is fired in this class.
	 */
	private enum MapEvents{

		beginGame,
		pauseGame,
		endGame
	}
}
