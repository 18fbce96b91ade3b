/*
 * A floor pressure switch: a static Box2D body with a trapezoid platform and a sensor above it.
 * update counts touching contacts on that sensor, moves between four states, animates the button's
 * press depth and fires onActivation or onDeactivation through the shared event caller/receiver.
 * onContact and received actions can also start a press, and reset restores the start state set in
 * the editor. draw shrinks the button by the press depth that update leaves in buttonOffset.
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
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.editor.BasicEditorSelectable;
import com.seldatec.engine.editor.IEditorAttributesUICreator;
import com.seldatec.engine.editor.IEditorSelectable;
import com.seldatec.engine.events.CustomEventAction;
import com.seldatec.engine.events.CustomEventCallerAndReceiver;
import com.seldatec.engine.events.ICustomEventCaller;
import com.seldatec.engine.events.ICustomEventReceiver;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.utils.BooleanAttributeListener;
import com.seldatec.engine.utils.BoundingRect;
import com.seldatec.engine.utils.Box2dUserType;
import com.seldatec.engine.utils.IContactListener;
import com.seldatec.engine.utils.IRotatable;

import java.util.HashMap;
import java.util.List;

public class GroundSwitchEntity extends PhysicEntity implements IRotatable, ICustomEventCaller, ICustomEventReceiver, IContactListener{

	/**
	 * Press depth changes by this much per unit of gameTime, so a full 0.3 press takes 18 updates
	 * at gameTime 1/60.
	 */
	private static final float buttonSpeed = 1f;
	private static final float maxButtonOffset = 0.3f;
	
	private static final float buttonHeight = 0.55f, buttonWidth = 1.9666667f;
	private static final float platformHeight = 0.38333333f, platformWidth = 4.55f;
	
	private SwitchState state = SwitchState.off;
	private float buttonOffset;
	private boolean permanent;
	private boolean isPreActivated;
	/**
	 * forceNextStep suppresses the contact scan in update until the button settles at on or off.
	 * currentlyPermanent is the runtime copy of permanent, which reset copies and events can flip.
	 */
	private boolean forceNextStep, currentlyPermanent;
	/**
	 * Set when onActivation fires, so onDeactivation fires only after a press that completed.
	 */
	private boolean wasAlreadyActivated;
	private Fixture groundFixture;
	private CustomEventCallerAndReceiver callerReceiver;
	
	/**
	 * Shared negative Box2D group index: fixtures with it never collide with each other.
	 */
	private static final int groupIndex = -19;
	
	public int getLayer(){
		return 88;
	}
	
	public boolean isPermanent() {
		return permanent;
	}

	public void setPermanent(boolean permanent) {
		this.permanent = permanent;
	}

	public boolean isPreActivated() {
		return isPreActivated;
	}

	public void setPreActivated(boolean isPreActivated) {
		this.isPreActivated = isPreActivated;
	}
	
	public GroundSwitchEntity(World world, Vector2 position) {
		createPlatform(world);
		setPosition(position);
		callerReceiver = new CustomEventCallerAndReceiver(this);
	}

	@Override
	public void draw(SpriteBatch batch, float gameTime) {
		Vector2 pos = getPosition();
		
		TextureRegion tex = Assets.groundSwitchButton;
		float width = buttonWidth/2;
		float height = buttonHeight/2;
		// The button is centred on the body position and rotates about it. Pressing shortens its
		// drawn height by buttonOffset while its bottom stays at pos.y - 0.275, so a full press
		// draws it 0.25 tall.
		batch.draw(tex, pos.x - width, pos.y - height, width, height, width * 2, height * 2 - buttonOffset, 1, 1, body.getAngle() / (float)Math.PI * 180);
		
		tex = Assets.groundSwitch;
		width = platformWidth/2;
		height = platformHeight;
		// The platform hangs below the body position. Its origin (width, height) is its top
		// centre, the body position, so both sprites turn about the same point, with the body
		// angle converted from radians to degrees.
		batch.draw(tex, pos.x - width, pos.y - height, width, height, width * 2, height, 1, 1, body.getAngle() / (float)Math.PI * 180);
	}

	@Override
	public void setRotation(float angle) {
		// angle arrives in degrees and Box2D takes radians. The move handler, if set, gets the new
		// bounding box.
		body.setTransform(body.getPosition(), angle * (float)Math.PI / 180);
		if(moveHandler != null)
			moveHandler.onMove(getBoundingBox());
	}

	@Override
	public float getRotation() {
		return body.getAngle() / (float)Math.PI * 180;
	}
	
	public void update(float gameTime){
		int contacts = 0;
		// The scan is skipped while a forced step is pending and while a permanent switch is fully
		// on, which keeps it on after the object leaves.
		if(!forceNextStep && (!currentlyPermanent || (currentlyPermanent && state != SwitchState.on))){
			Array<Contact> contactList = body.getWorld().getContactList();
			for (int i = 0; i <contactList.size; i++){
				Contact contact = contactList.get(i);
				// Only touching contacts on the sensor count; contacts on the solid platform
				// fixture do not.
				if (contact.isTouching() && (contact.getFixtureA() == groundFixture || contact.getFixtureB() == groundFixture)){
					contacts++;
				}
			}
			// Any touching contact starts or continues a press, and none starts a release. Both
			// helpers ignore states where the change would be redundant.
			if(contacts == 0)
				deactivate();
			else
				activate();
		}
		
		switch(state){
		// Settled states pin the offset and clear forceNextStep, ending the suppression set by
		// reset or an activate action.
		case on:
			buttonOffset = maxButtonOffset;
			forceNextStep = false;
			break;
		case off:
			buttonOffset = 0;
			forceNextStep = false;
			break;
		case onTransition:
			if(buttonOffset < maxButtonOffset){
				buttonOffset += buttonSpeed * gameTime;
				if(buttonOffset >= maxButtonOffset){
					buttonOffset = maxButtonOffset;
					// onActivation fires only once the offset reaches max. A press released earlier
					// turns back without it.
					wasAlreadyActivated = true;
					callerReceiver.fireEvent(SwitchEvent.onActivation);
					state = SwitchState.on;
				}
			}
			break;
		case offTransition:
			if(buttonOffset > 0){
				buttonOffset -= buttonSpeed * gameTime;
				if(buttonOffset <= 0){
					buttonOffset = 0;
					// A release that began before the press reached full depth fires nothing,
					// since no onActivation was fired either.
					if(wasAlreadyActivated){
						callerReceiver.fireEvent(SwitchEvent.onDeactivation);
						wasAlreadyActivated = false;
					}
					state = SwitchState.off;
				}
			}
			break;
		}
	}

	@Override
	public void onContact(Contact contact, Box2dUserType fixtureUserData, Object bodyUserData) {
		// A touch of type me or physicSprite starts a press at once. If the sensor has no touching
		// contact at the next scan, update starts the release again.
		if((fixtureUserData == Box2dUserType.me || fixtureUserData == Box2dUserType.physicSprite) && (state == SwitchState.offTransition || state == SwitchState.off)){
			activate();
		}
	}

	/**
	 * Only a pressed or pressing switch starts releasing; off and offTransition are left as they
	 * are.
	 */
	private void deactivate(){
		if(state == SwitchState.onTransition || state == SwitchState.on)
			state = SwitchState.offTransition;
	}
	
	/**
	 * From offTransition the press resumes from the current offset rather than restarting at 0.
	 */
	private void activate(){
		if(state != SwitchState.on)
			state = SwitchState.onTransition;
	}

	/**
	 * Sets the state directly, so no event fires. The forced update(0) then snaps buttonOffset to
	 * 0 or 0.3 without a contact scan and clears forceNextStep.
	 */
	public void reset(){
		if(isPreActivated)
			state = SwitchState.on;
		else
			state = SwitchState.off;
		
		currentlyPermanent = permanent;
		forceNextStep = true;
		update(0);
	}
	
	public void createPlatform(World world){
		// ramp equals BOX_STEP/scale = 1, so the top edge is 1 unit shorter than the bottom.
		float BOX_STEP = 60;
		float scale = BOX_STEP;
		
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		body = world.createBody(bodyDef);
		body.setUserData(this);
		
		PolygonShape polygonShape = new PolygonShape();
		Vector2[] verts = new Vector2[4];
		float width = platformWidth;
		float height = platformHeight;
		float ramp = BOX_STEP/scale;
		// Counter-clockwise trapezoid. The bottom runs from x -2.275 to 2.275 at y -0.383 and the
		// top from -1.775 to 1.775 at y 0, so the body origin lies on the top surface.
		verts[3] = new Vector2((-width+ramp)/2, 0f);
		verts[2] = new Vector2((width-ramp)/2, 0f);
		verts[1] = new Vector2((width)/2, -height);
		verts[0] = new Vector2((-width)/2, -height);
		
		polygonShape.set(verts);
		Fixture fixture = body.createFixture(polygonShape, 1f);
		Filter f = new Filter();
		f.groupIndex = groupIndex;
		
		fixture.setUserData(Box2dUserType.groundSwitch);
		fixture.setFilterData(f);
		fixture.setFriction(1);
		polygonShape.dispose();
		
		// sensor above the platform that detects what stands on the button
		PolygonShape feet = new PolygonShape();
		// Half-size 0.983 by 0.183, centred at y 0.1, so the sensor spans y -0.083 to 0.283 across
		// the button's width.
		feet.setAsBox(buttonWidth/2, 0.18333334f, new Vector2(0, 0.1f), 0);
		// Kept in a field because update recognises the switch's contacts by comparing them with
		// this fixture.
		groundFixture = body.createFixture(feet, 1);
		groundFixture.setUserData(Box2dUserType.groundSwitch);
		groundFixture.setSensor(true);
		feet.dispose();
	}
	
	@Override
	public Entity copy() {
		//not yet implemented
		return null;
	}
	
	@Override
	public void addToMap(Map map) {
		map.addSwitchEntity(this);
	}

	@Override
	public void removeFromMap(Map map) {
		map.removeSwitchEntity(this);
	}
	
	@Override
	public IEditorSelectable getEditorSelectable() {
		BoundingRect rect = getBoundingBox();
		return new BasicEditorSelectable(this, rect.width, rect.height);
	}
	
	private enum SwitchEvent{
		onActivation,
		onDeactivation
	}
	
	private enum SwitchAction{
		activate,
		deactivate,
		makePermanent,
		makeNotPermanent
	}
	
	private enum SwitchState{
		on,
		off,
		onTransition,
		offTransition
	}

	@Override
	public HashMap<String, String> getEventCalls() {
		return callerReceiver.getEventCalls();
	}

	@Override
	public String[] getPossibleEvents() {
		return callerReceiver.toStrArray(SwitchEvent.values());
	}

	@Override
	public HashMap<String, List<CustomEventAction>> getReceiveList() {
		return callerReceiver.getReceiveList();
	}

	@Override
	public String[] getActions() {
		return callerReceiver.toStrArray(SwitchAction.values());
	}

	@Override
	public CustomEventArgumentUI getArgumentUI(String action, Skin skin) {
		return null;
	}

	@Override
	public void customEventReceived(CustomEventAction action) {
		// valueOf throws IllegalArgumentException for a name outside SwitchAction.
		switch(SwitchAction.valueOf(action.name)){
		case activate:
			// Forcing the next step stops the following scans from releasing an empty switch
			// before it reaches on.
			forceNextStep = true;
			activate();
			break;
		case deactivate:
			deactivate();
			break;
		case makePermanent:
			// Permanence changes only the scan in update; a switch that is already on then stays
			// on.
			currentlyPermanent = true;
			break;
		case makeNotPermanent:
			currentlyPermanent = false;
			break;
		}
	}
	
	@Override
	public void createAttributesUI(IEditorAttributesUICreator ui) {
		ui.setEntity(this);
		ui.setTitle("GroundSwitchEntity");
		super.createAttributesUI(ui);
		ui.addCheckBox("preActivated", new BooleanAttributeListener() {
			@Override
			public void setBoolean(boolean value) {
				setPreActivated(value);
				// reset applies the new start state at once. The permanent box takes effect only
				// at the next reset, which copies it into currentlyPermanent.
				reset();
			}
			@Override
			public boolean getBoolean() {
				return isPreActivated();
			}
		});
		ui.addCheckBox("permanent", new BooleanAttributeListener() {
			@Override
			public void setBoolean(boolean value) {
				setPermanent(value);
			}
			@Override
			public boolean getBoolean() {
				return isPermanent();
			}
		});
	}
}
