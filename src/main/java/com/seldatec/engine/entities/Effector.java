/*
 * Pushes or pulls dynamic Box2D bodies that lie inside a circular or rectangular area around a map
 * position. getBoundingBox caches that area in rect, and reset refreshes the cache and sets active
 * from preActivated. While active, update queries the world with rect, filters bodies by the real
 * shape, and hands each one to applyEffect with its distance from the centre. The custom events
 * start and end switch active on and off at runtime. Explosion and implosion clear active after
 * firing, so each one fires once per activation.
 */
package com.seldatec.engine.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.seldatec.engine.editor.BasicEditorSelectableContinuouslyMesh;
import com.seldatec.engine.editor.IEditorAttributesUICreator;
import com.seldatec.engine.editor.IEditorSelectable;
import com.seldatec.engine.editor.meshes.EffectorSelectionMesh;
import com.seldatec.engine.events.CustomEventAction;
import com.seldatec.engine.events.CustomEventReceiver;
import com.seldatec.engine.events.ICustomEventReceiver;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.utils.AttributeListener;
import com.seldatec.engine.utils.BooleanAttributeListener;
import com.seldatec.engine.utils.BoundingRect;
import com.seldatec.engine.utils.FloatAttributeListener;
import com.seldatec.engine.utils.IRotatable;
import com.seldatec.engine.utils.IScalable;

import java.util.HashMap;
import java.util.List;

public class Effector extends Entity implements ICustomEventReceiver, IRotatable, IScalable{
	/**
	 * Filled only by getBoundingBox; update reads it as is, so a change of position, size or shape
	 * reaches the physics query only after getBoundingBox or reset runs.
	 */
	protected BoundingRect rect = new BoundingRect();
	private static final float defaultSize = 5f;
	protected World world;
	protected Vector2 position;
	protected float direction;
	protected float width,height;
	protected float radius;
	protected float strength;
	
	protected Effect effect;
	protected EffectorShape shape;
	protected EffectorDecrease decrease;
	
	protected CustomEventReceiver receiver;
	/**
	 * Gates update; preActivated is the value reset restores it to.
	 */
	protected boolean active;
	protected boolean preActivated;
	
	public static enum EffectorShape{
		circle, rectangle
	}
	
	public static enum EffectorDecrease{
		cubic,linear,constantStrength
	}
	
	public static enum Effect{
		explosion,implosion,attraction,distraction,wind
	}
	
	public Effector(World world){
		this.world = world;
		position = new Vector2();
		receiver = new CustomEventReceiver(this);
		width = defaultSize;
		height = defaultSize;
		// Half the default size, so a default circle spans the same 5 units as a default
		// rectangle.
		radius = defaultSize/2;
		strength = defaultSize;
		effect = Effect.explosion;
		shape = EffectorShape.circle;
		decrease = EffectorDecrease.cubic;
	}
	
	@Override
	public float getRotation() {
		return direction;
	}

	@Override
	public void setRotation(float rotation) {
		this.direction = rotation;
	}
	
	public void setStrength(float strength){
		this.strength = strength;
	}
	
	public float getStrength(){
		return strength;
	}
	
	public void setPreActivated(boolean value){
		preActivated = value;
	}
	
	public boolean isPreActivated(){
		return preActivated;
	}
	
	public void setRadius(float radius){
		this.radius = radius;
	}
	
	public float getRadius(){
		return radius;
	}
	
	public void setHeight(float height){
		this.height = height;
	}
	
	public float getHeight(){
		return height;
	}
	
	public void setWidth(float width){
		this.width = width;
	}
	
	public float getWidth(){
		return width;
	}
	
	public void setEffect(Effect effect){
		this.effect = effect;
	}
	
	public Effect getEffect(){
		return effect;
	}
	
	public void setShape(EffectorShape shape){
		this.shape = shape;
	}
	
	public EffectorShape getShape(){
		return shape;
	}
	
	public void setDecrease(EffectorDecrease decrease){
		this.decrease = decrease;
	}
	
	public EffectorDecrease getDecrease(){
		return decrease;
	}

	@Override
	public void setScale(Vector2 scale) {
		switch(shape){
		case circle:
			setRadius(scale.x);
			break;
		case rectangle:
			setWidth(scale.x);
			setHeight(scale.y);
		}
	}

	@Override
	public Vector2 getScale() {
		Vector2 vec;
		switch(shape){
		case circle:
			vec = new Vector2(radius,radius);
			break;
		default:
			vec = new Vector2(width,height);
			break;
		}
		return vec;
	}
	
	@Override
	public void reset() {
		// Called for its side effect of recomputing rect before the next update.
		getBoundingBox();
		if(isPreActivated()){
			active = true;
		}else{
			active = false;
		}
	}
	
	@Override
	public void draw(SpriteBatch batch, float delta) {}
	

	public void setPosition(Vector2 position){
		super.setPosition(position);
		// The coordinates are copied into this entity's own vector, so later changes to the
		// argument do not move the effector.
		this.position.set(position);
	}
	
	public Vector2 getPosition(){
		return position;
	}

	@Override
	public void update(float delta) {
		if(active){
			QueryCallback callback;
			// QueryAABB reports every fixture whose box overlaps rect; each callback then narrows
			// this to the true shape, and returning true keeps the query going.
			switch(shape){
			case circle:
				callback = new QueryCallback(){
					@Override
					public boolean reportFixture(Fixture fixture) {
						Body body = fixture.getBody();
						if(body.getType()==BodyDef.BodyType.DynamicBody){
							float dst = position.dst(body.getPosition());
							// Only the body's origin is tested, so a large body whose edge enters
							// the circle but whose origin lies outside is not affected.
							if(dst<=radius){
								applyEffect(body,dst);
							}
						}
						return true;
					}
				};
				world.QueryAABB(callback, rect.x,rect.y,rect.x+rect.width,rect.y+rect.height);
				break;
			case rectangle:
				callback = new QueryCallback(){

					@Override
					public boolean reportFixture(Fixture fixture) {
						Body body = fixture.getBody();
						if(body.getType()==BodyDef.BodyType.DynamicBody){
							Vector2 bodyPos = body.getPosition();
							// Uses the body origin against rect, so the distance passed on is
							// still measured from the centre and not from the rectangle edge.
							if(rect.intersects(bodyPos)){
								applyEffect(body,position.dst(body.getPosition()));
							}
						}
						return true;
					}
					
				};
				world.QueryAABB(callback, rect.x,rect.y,rect.x+rect.width,rect.y+rect.height);
				break;
			}
			
		}
	}
	
	/**
	 * Scales the effect by the decrease mode. For example, dst 4 gives 1/16 for cubic, 1/4 for
	 * linear and 1 for constantStrength. A body exactly at position gives dst 0, which makes the
	 * cubic and linear factors infinite.
	 */
	protected void applyEffect(Body body, float dst){
		float decreaseValue = 1;
		switch(decrease){
		case cubic:
			decreaseValue = 1/(dst*dst);
			break;
		case linear:
			decreaseValue = 1/dst;
			break;
		case constantStrength:
			decreaseValue = 1;
			break;
		}
		// Explosion and implosion apply a single impulse, while attraction, distraction and wind
		// apply a force on every update for as long as active stays true.
		switch(getEffect()){
		case explosion:
			// The offset vector already has length dst, so with cubic the impulse falls off as
			// 1/dst. For example, dst 2 with strength 5 gives 2 * 0.25 * 5 = 2.5. Map.tmp is
			// shared scratch, so it is consumed right away.
			Map.tmp.set(body.getPosition()).sub(position).scl(decreaseValue).scl(strength);
			body.applyLinearImpulse(Map.tmp,body.getWorldCenter(), true);
			// Clearing active does not stop the query that is running, so every body reported in
			// this same update still gets the impulse; later updates skip until start or reset
			// turns the effector on again.
			active = false;
			break;
		case implosion:
			// Reversed offset, pointing from the body to the centre.
			Map.tmp.set(position).sub(body.getPosition()).scl(decreaseValue).scl(strength);
			body.applyLinearImpulse(Map.tmp,body.getWorldCenter(), true);
			active = false;
			break;
		case attraction:
			Map.tmp.set(position).sub(body.getPosition()).scl(decreaseValue).scl(strength);
			body.applyForceToCenter(Map.tmp, true);
			break;
		case distraction:
			Map.tmp.set(body.getPosition()).sub(position).scl(decreaseValue).scl(strength);
			body.applyForceToCenter(Map.tmp, true);
			break;
		case wind:
			// The direction ignores where the body is. A vector of length strength is rotated by
			// direction in degrees and scaled by strength again, so with constantStrength and
			// strength 5 the force is 25.
			Map.tmp.set(strength,0).rotate(direction).scl(decreaseValue).scl(strength);
			body.applyForceToCenter(Map.tmp, true);
			break;
		}
	}
	
	@Override
	public void dispose() {
		
	}

	@Override
	public BoundingRect getBoundingBox() {
		// The box is centred on position. For example, a circle of radius 2.5 at (10, 4) gives x
		// 7.5, y 1.5 and a size of 5 by 5.
		float rw,rh,rx,ry;
		if(getShape() == EffectorShape.rectangle){
			rw = getWidth();
			rh = getHeight();
			rx = (position.x-rw/2);
			ry = (position.y-rh/2);
		}else{
			rw = radius*2;
			rh = radius*2;
			rx = (position.x-rw/2);
			ry = (position.y-rh/2);
		}
		rect.setValues(rx,ry,rw,rh);
		return rect;
	}

	

	@Override
	public boolean isTouched(Vector2 pos) {
		if(getShape() == EffectorShape.rectangle){
			return getBoundingBox().intersects(pos);
		}else{
			// Borrows the shared Map.tmp only for this one distance calculation.
			float dst = Map.tmp.set(position.x,position.y).dst(pos);
			return dst<=getRadius();
		}
	}


	@Override
	public Entity copy() {
		Effector copy = new Effector(world);
		copy.setLayer(layer);
		copy.setPosition(position);
		copy.setRotation(direction);
		copy.setWidth(width);
		copy.setHeight(height);
		copy.setRadius(radius);
		copy.setStrength(strength);
		copy.setEffect(effect);
		// setShape runs after the size setters, so the copy's width, height and radius match this
		// entity whatever the shape.
		copy.setShape(shape);
		copy.setDecrease(decrease);
		copy.setPreActivated(preActivated);
		return copy;
	}
	
	@Override
	public void addToMap(Map map) {
		map.addEntity(this);
	}
	
	@Override
	public void removeFromMap(Map map) {
		map.removeEntity(this);
	}
	
	@Override
	public IEditorSelectable getEditorSelectable() {
		return new BasicEditorSelectableContinuouslyMesh(this,new EffectorSelectionMesh(getPosition(),this));
	}
	
	@Override
	public void createAttributesUI(IEditorAttributesUICreator ui) {
		ui.setEntity(this);
		ui.setTitle("PhysicSpriteEntity");
		super.createAttributesUI(ui);
		ui.addTextField("direction",new FloatAttributeListener(){
			@Override
			public void setFloat(float value) {
				Effector.this.setRotation(value);
			}

			@Override
			public float getFloat() {
				return Effector.this.getRotation();
			}
		});
		ui.addTextField("width",new FloatAttributeListener(){
			@Override
			public void setFloat(float value) {
				Effector.this.setWidth(value);
			}

			@Override
			public float getFloat() {
				return Effector.this.getWidth();
			}
		});
		ui.addTextField("height",new FloatAttributeListener(){
			@Override
			public void setFloat(float value) {
				Effector.this.setHeight(value);
			}

			@Override
			public float getFloat() {
				return Effector.this.getHeight();
			}
		});
		
		ui.addSelectBox("effect",Effect.values(),new AttributeListener(){
			@Override
			public String getValue() {
				return Effector.this.getEffect().toString();
			}
			
			@Override
			public void setValue(String value) {
				Effector.this.setEffect(Effect.valueOf(value));
			}
		});
		
		ui.addTextField("strength",new FloatAttributeListener(){
			@Override
			public void setFloat(float value) {
				Effector.this.setStrength(value);
			}

			@Override
			public float getFloat() {
				return Effector.this.getStrength();
			}
		});
		
		ui.addSelectBox("decrease",EffectorDecrease.values(),new AttributeListener(){
			@Override
			public String getValue() {
				return Effector.this.getDecrease().toString();
			}
			
			@Override
			public void setValue(String value) {
				Effector.this.setDecrease(EffectorDecrease.valueOf(value));
			}
		});
		
		ui.addSelectBox("shape",EffectorShape.values(),new AttributeListener(){
			@Override
			public String getValue() {
				return Effector.this.getShape().toString();
			}
			
			@Override
			public void setValue(String value) {
				Effector.this.setShape(EffectorShape.valueOf(value));
			}
		});
		
		ui.addCheckBox("isPreActivated",new BooleanAttributeListener(){
			@Override
			public boolean getBoolean() {
				return Effector.this.isPreActivated();
			}
			@Override
			public void setBoolean(boolean value) {
				Effector.this.setPreActivated(value);
			}
		});
	}
	
	@Override
	public HashMap<String, List<CustomEventAction>> getReceiveList() {
		return receiver.getReceiveList();
	}
	
	public String[] getActions(){
		// Offers the names of EffectorAction, start and end, as the actions the event system may
		// send here.
		return receiver.toStrArray(EffectorAction.values());
	}
	
	@Override
	public CustomEventArgumentUI getArgumentUI(String action, Skin skin) {
		// Neither action takes an argument, so no argument UI is given.
		return null;
	}


	protected static enum EffectorEvents{}
	
	protected static enum EffectorAction{
		start,end
	}
	
	@Override
	public void customEventReceived(CustomEventAction action) {
		// The action name must match start or end exactly; valueOf throws IllegalArgumentException
		// for any other name.
		switch(EffectorAction.valueOf(action.name)){
		case start:
			active = true;
			break;
		case end:
			active = false;
			break;
		}
	}

}
