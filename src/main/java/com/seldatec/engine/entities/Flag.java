/*
 * Capture-the-flag flag backed by a static Box2D sensor box at its team's spawn point. Contacts
 * and calls from players only set flags for taken, returned or lost. The next update applies them:
 * it hides the body and hands the flag to the carrier, resets the flag to the spawn, or drops it
 * where it was lost, and queues events for flag updates. While carried by an active player, its
 * position is the carrier's.
 */
package com.seldatec.engine.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.editor.IEditorSelectable;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.PlayerTakesFlagEventData;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.utils.Box2dUserType;
import com.seldatec.engine.utils.IContactListener;

public final class Flag extends PhysicEntity implements IContactListener {

	// ***************
	// *** MEMBERS ***
	// ***************

	private final static float WIDTH = 1f;
	private final static float HEIGHT = 2f;

	private boolean takenByPlayer;
	private boolean lostByCarryingPlayer;
	public TextureRegion texture;

	private short team;
	private Player carryingPlayer;
	private boolean returnedByPlayer;
	private Vector2 lostPosition;
	private FlagSpawnPoint spawnPoint;

	/**Is not carried by a player and at original spawn position*/
	private boolean isAtSpawnPosition;

	public boolean isAtSpawnPosition(){
		return isAtSpawnPosition;
	}

	public boolean isCarried(){
		return carryingPlayer != null;
	}

	public Player getCarryingPlayer(){
		return carryingPlayer;
	}

	public short getTeam() {
		return team;
	}

	// *******************
	// *** CONSTRUCTOR ***
	// *******************

	public Flag(World world, FlagSpawnPoint spawnPoint) {

		// The body must exist before resetPosition, which activates it and moves it to the spawn
		// point.
		this.createBody(world, WIDTH, HEIGHT);
		team = spawnPoint.getTeam();
		this.spawnPoint = spawnPoint;
		resetPosition();

		if (spawnPoint.getTeam() == 0)
			texture = Assets.flagBlue;
		else
			texture = Assets.flagRed;
	}

	@Override
	public Flag copy(){
		Flag f = new Flag(body.getWorld(), spawnPoint);
		f.setPosition(getPosition());
		f.setLayer(layer);
		return f;
	}

	// ******************
	// *** CONTACT - ***
	// *****************

	@Override
	public void onContact(Contact contact, Box2dUserType fixtureUserData, Object object) {
		// take the flag if a player intersects the flag
		if (fixtureUserData == Box2dUserType.me && ((Player) object).isHost()) {
			takenByPlayer((Player) object);
		}
	}

	public void lostByCarryingPlayer(Vector2 position){
		// Only the first loss before the next update is kept, and the position is copied, so later
		// changes to the caller's vector leave the drop point alone.
		if(!lostByCarryingPlayer){
			lostByCarryingPlayer = true;
			lostPosition = new Vector2(position);
		}
	}

	public void takenByPlayer(Player player) {
		if(!takenByPlayer && player.getTeam() != team && player.isActive()){
			isAtSpawnPosition = false;
			takenByPlayer = true;
			carryingPlayer = player;
		}
		//the player touched his own flag or is not active
		else if(!takenByPlayer){
			// Reached for an own-team or inactive player: a flag away from its spawn is marked to
			// be sent back on the next update.
			if(!isAtSpawnPosition){
				returnedByPlayer = true;
			}
			carryingPlayer = null;
		}
	}

	public final void resetPosition() {
		carryingPlayer = null;
		returnedByPlayer = false;
		takenByPlayer = false;
		lostByCarryingPlayer = false;
		isAtSpawnPosition = true;
		body.setActive(true);
		setPosition(spawnPoint.getPosition());
		EventManager.queueEvent(EventType.flagsNeedToBeUpdated);
	}

	@Override
	public void update(float deltaTime) {
		// Taking comes before returning and dropping in the same frame. Deactivating the body
		// stops sensor contacts and hides the flag from draw while it is carried.
		if (takenByPlayer && carryingPlayer != null) {
			takenByPlayer = false;
			body.setActive(false);
			carryingPlayer.setFlag(this);
			EventManager.queueEvent(new PlayerTakesFlagEventData(this));
			EventManager.queueEvent(EventType.flagsNeedToBeUpdated);
		}
		else if(returnedByPlayer){
			resetPosition();
		}
		else if(lostByCarryingPlayer){
			if(lostPosition != null)
				setPosition(lostPosition);
			body.setActive(true);
			carryingPlayer = null;
			lostByCarryingPlayer = false;
			EventManager.queueEvent(EventType.flagsNeedToBeUpdated);
		}
	}

	private void createBody(World world, float width, float height) {
		// **************************
		// *** CREATE BOX2D OBJECT***
		// **************************
		// BODY INITIALIZATION
		// **************************
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;

		// Create our body in the world using our body definition
		body = world.createBody(bodyDef);
		body.setUserData(this);

		// ******************************
		// FIXTURE INITIALIZATION AREA *-
		// ******************************
		PolygonShape shape = new PolygonShape();

		// setAsBox takes half sizes, so this gives a 1 by 2 box.
		shape.setAsBox(width / 2, height / 2);

		Fixture fixture = body.createFixture(shape, 1f);
		fixture.setUserData(Box2dUserType.flag);

		Filter filter = new Filter();
		filter.groupIndex = 5;
		fixture.setFilterData(filter);
		// As a sensor, the fixture reports contacts without pushing players.
		fixture.setSensor(true);
		// Box2D copies the shape into the fixture, so the shape can be freed here.
		shape.dispose(); // Delete shapes, since it isn't needed anymore
	}

	@Override
	public Vector2 getPosition() {
		if (carryingPlayer != null && carryingPlayer.isActive()) {
			return carryingPlayer.getPosition();
		} else {
			return body.getPosition();
		}
	}

	@Override
	public void draw(SpriteBatch batch, float deltaTime) {
		if(body.isActive()){
			batch.draw(texture, getPosition().x - WIDTH / 2, getPosition().y - HEIGHT / 2, 1f, 2f);
		}
	}

	public void Draw(SpriteBatch batch, float xPos, float yPos, boolean flip) {
		// With flip the x offset is +0.5 and the width -1, so at xPos 3 the mirrored image spans
		// 3.5 back to 2.5; without flip it spans 2.5 to 3.5.
		batch.draw(texture, xPos + (flip ? 1f : -WIDTH) / 2, yPos - HEIGHT / 2,
				flip ? -WIDTH : WIDTH, HEIGHT);
	}

	public void setActive(boolean b) {
		body.setActive(b);
	}

	@Override
	public void addToMap(Map map) {

	}

	@Override
	public void removeFromMap(Map map) {

	}

	@Override
	public IEditorSelectable getEditorSelectable() {
		return null;
	}
}
