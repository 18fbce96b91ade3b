/*
 * Defines a polygon-shaped sensor area on the map that reacts when a chosen kind of physics object
 * enters it. activate turns the vertex list into a static Box2D body with a looped chain sensor.
 * Box2D contacts then reach onContact, which passes matching fixtures on to a trigger method. The
 * triggered flag latches, so a zone fires once until unTrigger, an incoming unTrigger custom event
 * or deactivateBody clears it. Goal and save zones also queue events through EventManager, and
 * each accepted trigger fires onTrigger to linked receivers.
 */
package com.seldatec.engine.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.seldatec.engine.editor.EditorZoneSelectable;
import com.seldatec.engine.editor.IEditorAttributesUICreator;
import com.seldatec.engine.enemies.Enemy;
import com.seldatec.engine.events.CustomEventAction;
import com.seldatec.engine.events.CustomEventCallerAndReceiver;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.EventType;
import com.seldatec.engine.events.ICustomEventCaller;
import com.seldatec.engine.events.ICustomEventReceiver;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.utils.AttributeListener;
import com.seldatec.engine.utils.BoundingRect;
import com.seldatec.engine.utils.Box2dUserType;
import com.seldatec.engine.utils.IContactListener;
import com.seldatec.engine.utils.IVertices;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class Zone extends PhysicEntity
		implements IVertices, ICustomEventCaller, ICustomEventReceiver, IContactListener {
	
	/**
	 * Only deathZone, goalZone and saveZone have handling in the trigger methods; damageZone and
	 * none just latch and fire onTrigger.
	 */
	public enum ZoneType {
		deathZone, goalZone, none, saveZone, damageZone
	}

	public enum ZoneEventType {
		onTrigger
	}

	public enum ZoneAction {
		unTrigger
	}

	/**
	 * onContact uses this to pick the one Box2dUserType fixture tag that counts as a hit.
	 */
	public enum ZoneTriggerType {
		player, enemy, physicSprite, bullet
	}
	
	/**
	 * These are world coordinates; the first vertex is both the zone's position and the origin of
	 * its body.
	 */
	protected LinkedList<Vector2> vertices;
	
	protected ZoneType type;
	
	protected ZoneTriggerType triggerType;
	
	public void setType(ZoneType type) {
		this.type = type;
	}
	
	public ZoneType getType() {
		return type;
	}
	
	public void setTriggerType(ZoneTriggerType type) {
		this.triggerType = type;
	}
	
	public ZoneTriggerType getTriggerType() {
		return triggerType;
	}
	
	/**
	 * Latch that keeps a zone from firing again on every later contact while something stays
	 * inside it.
	 */
	protected boolean triggered;
	
	private CustomEventCallerAndReceiver callerReceiver;
	
	public Zone() {
		this(new LinkedList<Vector2>(), ZoneType.none);
	}
	
	public Zone(LinkedList<Vector2> vertices, ZoneType type) {
		this.vertices = vertices;
		this.type = type;
		triggerType = ZoneTriggerType.player;
		triggered = false;
		callerReceiver = new CustomEventCallerAndReceiver(this);
	}

	@Override
	public Zone copy() {
		Zone cpy = new Zone();

		cpy.setType(type);
		cpy.setTriggerType(triggerType);
		cpy.setLayer(layer);
		
		for(Vector2 vertex : vertices){
			// Each vertex is copied into a new Vector2, so editing the copy's shape leaves this
			// zone unchanged.
			cpy.vertices.add(new Vector2(vertex));
		}
		
		if(cpy.body != null){
			cpy.setPosition(getPosition());
		}
		
		return cpy;
	}
	
	public void deactivateBody(){
		if(body != null){
			body.getWorld().destroyBody(body);
			body = null;
			// The latch is cleared here so the zone can fire again after a later activate.
			triggered = false;
		}
	}
	
	public void onContact(Contact contact, Box2dUserType fixtureUserData, Object o){
		switch(triggerType){
			case player: if (fixtureUserData==Box2dUserType.me) {trigger((Player)o);} break;
			case enemy: if (fixtureUserData==Box2dUserType.otherPlayer) {trigger((Enemy)o);} break;
			case physicSprite: if(fixtureUserData==Box2dUserType.physicSprite){trigger();} break;
			case bullet: if(fixtureUserData==Box2dUserType.bullet){trigger();} break;
		}
		
	}
	
	/**
	 * Handles non-player contacts, so a deathZone has no effect on bullets or physic sprites.
	 */
	private void trigger(){
		if(!triggered){
			triggered = true;
			switch(type){
				case goalZone:EventManager.queueEvent(EventType.singlePlayerGoalTriggered);break;
				case saveZone:EventManager.queueEvent(EventType.singlePlayerSaveZoneTriggered);break;
			}
			this.callerReceiver.fireEvent(ZoneEventType.onTrigger);
		}
	}

	public void trigger(Player player) {
		if (!triggered) {
			triggered = true;
			switch (type) {
			case deathZone:
				player.kill((byte)-1);
				// The latch is released at once, so a death zone kills on every contact.
				triggered = false;
				break;
			case saveZone:
				// Only player id 0 counts; other players release the latch, but onTrigger below
				// still fires for them.
				if (player.getId() == 0) {
					EventManager.queueEvent(EventType.singlePlayerSaveZoneTriggered);
				} else {
					triggered = false;
				}
				break;
			case goalZone:
				if (player.getId() == 0) {
					EventManager.queueEvent(EventType.singlePlayerGoalTriggered);
				} else {
					triggered = false;
				}
				break;
			}
			this.callerReceiver.fireEvent(ZoneEventType.onTrigger);
		}
	}

	public void unTrigger() {
		triggered = false;
	}

	public void reset() {
	}

	public void activate(World world) {
		// A looped chain needs at least three vertices, and a non-null body means the zone is
		// already active.
		if(body != null || vertices.size() < 3) return;
		
		Vector2[] verticeThatWillBeLooped = new Vector2[vertices.size()];
		Vector2 firstVertex = vertices.get(0);
		int i = 0;
		
		for(Vector2 vertex : vertices){
			// Chain vertices are stored relative to the first vertex, and setTransform below moves
			// the body there. For example, (2,3), (4,3), (4,5) become (0,0), (2,0), (2,2) with the
			// body at (2,3).
			verticeThatWillBeLooped[i] = new Vector2(vertex).sub(firstVertex);
			i++;
		}
		
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.StaticBody;
		
		body = world.createBody(def);
		body.setUserData(this);

		ChainShape shape = new ChainShape();
		shape.createLoop(verticeThatWillBeLooped);
		Filter filter = new Filter();
		Fixture fixture = body.createFixture(shape, 0);
		fixture.setUserData(Box2dUserType.zone);
		fixture.setFilterData(filter);
		// As a sensor, the fixture reports overlaps without pushing the objects that touch it.
		fixture.setSensor(true);
		body.setTransform(firstVertex, 0);
		// The fixture keeps its own copy of the shape, so the native shape can be freed now.
		shape.dispose();
	}

	@Override
	public List<Vector2> getVertices() {
		return vertices;
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public void draw(SpriteBatch batch, float secondsPassed) {
	}

	@Override
	public void update(float secondsPassed) {

	}

	@Override
	public Vector2 getPosition() {
		// This returns the stored vertex itself, so changing the result moves the zone's anchor.
		return vertices.get(0);
	}

	@Override
	public boolean isTouched(Vector2 p) {
		// Tests against the axis-aligned bounding box rather than the polygon, with strict bounds.
		// For box (0,0)-(4,4), (2,2) hits but (0,2) does not, and empty corners of a concave zone
		// still count.
		boolean result = false;
		Vector2 firstVertex = vertices.get(0);
		float x1 = firstVertex.x,x2 = firstVertex.x,y1 = firstVertex.y,y2 = firstVertex.y;
		for(Vector2 vertex : vertices){
			if(vertex.x > x2){
				x2 = vertex.x;
			}
			if(vertex.x < x1){
				x1 = vertex.x;
			}
			if(vertex.y > y2){
				y2 = vertex.y;
			}
			if(vertex.y < y1){
				y1 = vertex.y;
			}
		}
		if(p.x > x1 && p.x < x2 && p.y > y1 && p.y < y2){
			result = true;
		}
		return result;
	}

	@Override
	public BoundingRect getBoundingBox() {
		// Returns null when the zone has no vertices.
		BoundingRect rect = null;
		
		for(Vector2 vertex : vertices){
			if(rect == null){
				rect = new BoundingRect(vertex.x, vertex.y, 0, 0);
			}else{
				rect.combine(vertex);
			}
		}
		
		return rect;
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	public void addToMap(Map map) {
		map.addZone(this);
	}
	
	@Override
	public void removeFromMap(Map map){
		map.removeZone(this);
	}

	@Override
	public EditorZoneSelectable getEditorSelectable() {
		return new EditorZoneSelectable(this);
	}
	
	@Override
	public void createAttributesUI(IEditorAttributesUICreator ui){
		ui.setEntity(this);
		ui.setTitle("Zone");
		super.createAttributesUI(ui);
		ui.addSelectBox("type", ZoneType.values(), new AttributeListener(){

			@Override
			public void setValue(String value) {
				// valueOf throws if the chosen string is not a ZoneType name.
				setType(ZoneType.valueOf(value));
			}

			@Override
			public String getValue() {
				return getType().toString();
			}
			
		});
		
		ui.addSelectBox("trigger", ZoneTriggerType.values(), new AttributeListener(){

			@Override
			public void setValue(String value) {
				setTriggerType(ZoneTriggerType.valueOf(value));
			}

			@Override
			public String getValue() {
				return getTriggerType().toString();
			}
			
		});
	}

	@Override
	public HashMap<String, String> getEventCalls() {
		return callerReceiver.getEventCalls();
	}

	@Override
	public String[] getPossibleEvents() {
		return callerReceiver.toStrArray(ZoneEventType.values());
	}

	@Override
	public HashMap<String, List<CustomEventAction>> getReceiveList() {
		return callerReceiver.getReceiveList();
	}

	@Override
	public String[] getActions() {
		return callerReceiver.toStrArray(ZoneAction.values());
	}

	@Override
	public CustomEventArgumentUI getArgumentUI(String action, Skin skin) {
		return null;
	}

	@Override
	public void customEventReceived(CustomEventAction action) {
		// The action name must match a ZoneAction constant, or valueOf throws
		// IllegalArgumentException.
		switch(ZoneAction.valueOf(action.name)){
			case unTrigger:unTrigger();break;
		}
	}
}
