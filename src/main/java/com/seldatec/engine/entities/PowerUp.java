/*
 * Base class for pickups on the map. Each one is a static Box2D sensor box that flips to triggered
 * when its own fixture is touched, then sleeps with its body inactive and counts respawnTime down
 * in update(float) until it reactivates. While the countdown runs, triggered, sleeping and
 * currentTime carry the state between updates. update(NetExchangePowerUp) overwrites that state
 * from a network snapshot. Map registration, editor selection and the respawnTime editor field are
 * hooked in through the Entity overrides.
 */
package com.seldatec.engine.entities;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.seldatec.engine.editor.BasicEditorSelectable;
import com.seldatec.engine.editor.IEditorAttributesUICreator;
import com.seldatec.engine.editor.IEditorSelectable;
import com.seldatec.engine.events.EventManager;
import com.seldatec.engine.events.PlayerHitsPowerUpEventData;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.network.NetExchangePowerUp;
import com.seldatec.engine.utils.BoundingRect;
import com.seldatec.engine.utils.Box2dUserType;
import com.seldatec.engine.utils.FloatAttributeListener;
import com.seldatec.engine.utils.IContactListener;

public abstract class PowerUp extends PhysicEntity implements IContactListener {
	/**
	 * Respawn delay, in the same units as the gameTime passed to update(float), that every new
	 * power-up starts with.
	 */
	protected static final float DEFAULT_RESPAWNTIME = 10f;
	protected static final int default_layer = 20;
    /**
     * Shared counter behind each power-up's id; being a byte, it wraps from 127 to -128, so ids
     * repeat after 256 constructions.
     */
    public static byte idCounter = 0;

	protected float currentTime;
	/**
	 * triggered is set by a contact; sleeping marks that update(float) has already deactivated the
	 * body for this trigger.
	 */
	protected boolean triggered=false, sleeping=false;
	
	protected float width;
	protected float height;
	/**
	 * A negative value disables automatic respawn, because update(float) only counts down when
	 * respawnTime >= 0.
	 */
	protected float respawnTime;

    protected final byte id;

	public PowerUp(World world, float width, float height, Vector2 position){
		// The body is built from the arguments before the fields are assigned, and setPosition
		// runs after it, once the body exists.
		createBody(world, width, height);
        this.width = width;
        this.height = height;
        setPosition(position);
        respawnTime = DEFAULT_RESPAWNTIME;
        id = idCounter++;
        layer = default_layer;
	}

    public byte getId(){
        return id;
    }
    public float getCurrentTime(){
        return currentTime;
    }
    public boolean isTriggered(){
        return triggered;
    }
    public boolean isSleeping(){
        return sleeping;
    }
	public void setRespawnTime(float time){
		respawnTime = time;
	}
	public float getRespawnTime() {return respawnTime;}

    /**
     * Applies a network snapshot; currentTime and respawnTime are assigned after setActive so the
     * snapshot's values win over the reset setActive performs.
     */
    public void update(NetExchangePowerUp netPowerUp){
        triggered       = netPowerUp.triggered;
        sleeping        = netPowerUp.sleeping;
        if(netPowerUp.active)
            setActive();
        else
            body.setActive(false);
        currentTime     = netPowerUp.currentTime;
        respawnTime     = netPowerUp.respawnTime;
    }

    public void onContact(Contact contact, Box2dUserType myUserType, Object otherObject) {
		// Only reacts when the touched fixture belongs to this power-up; otherObject is cast to
		// Player, so any other type throws ClassCastException.
		if(myUserType == Box2dUserType.me){
			trigger((Player)otherObject);
            // The event is queued after trigger so listeners see the power-up already marked
            // triggered.
            EventManager.queueEvent(new PlayerHitsPowerUpEventData(this));
        }
	}
	
	public void trigger(Player player) {
		triggered = true;
	}

    public void reset(){
        setActive();
    }

    /**
     * Restores the ready state: full timer, flags cleared and the body active again so contacts
     * can happen.
     */
    public void setActive(){
        currentTime = respawnTime;
        triggered   = false;
        sleeping    = false;
        body.setActive(true);
    }

	@Override
	public void update(float gameTime) {
		if(triggered){
			// First update after a trigger: the timer is reloaded and the body disabled so the
			// pickup cannot be hit again while sleeping.
			if(!sleeping){
				currentTime = respawnTime;
				body.setActive(false);
				sleeping = true;
			}
			if(respawnTime >= 0){
				// The check runs before the decrement. With respawnTime 10 and steps of 1, the
				// body comes back on the 11th update after the trigger. With respawnTime 0 it
				// comes back in the same update that put it to sleep.
				if(currentTime <= 0){
					setActive();
				}
				currentTime -= gameTime;
			}
		}
	}

	@Override
	public void addToMap(Map map) {
		map.addPowerUp(this);
	}

	@Override
	public void removeFromMap(Map map) {
		map.removePowerUp(this);
	}

	@Override
	public IEditorSelectable getEditorSelectable() {
		return new BasicEditorSelectable(this, width, height);
	}

    public void dispose(){
        // Removes the body from its world; the power-up must not be updated or drawn afterwards.
        body.getWorld().destroyBody(body);
    }

    public BoundingRect getBoundingBox(){
        float x1 = getPosition().x - width/2;
        float x2 = getPosition().x + width/2;
        float y1 = getPosition().y - height/2;
        float y2 = getPosition().y + height/2;
        // One rectangle is reused, so the object returned is overwritten by the next call; x2 - x1
        // is simply width.
        if(cachedRect == null){
            cachedRect = new BoundingRect(x1, y1, x2 - x1, y2 - y1);
        }else    {
            cachedRect.setValues(x1, y1, x2 - x1, y2 - y1);
        }
        return cachedRect;
    }

    protected final void createBody(World world, float width, float height){
		BodyDef def = new BodyDef();
		// Static, because power-ups never move under physics.
		def.type = BodyDef.BodyType.StaticBody;
		body = world.createBody(def);
		// Body user data points back to this entity, while the fixture is tagged with
		// Box2dUserType.powerup for contact dispatch.
		body.setUserData(this);
		PolygonShape poly = new PolygonShape();
        poly.setAsBox(width/2, height/2);
		Fixture fixture = body.createFixture(poly, 1);
		fixture.setUserData(Box2dUserType.powerup);
		// A sensor reports contacts but produces no collision response, so players pass through
		// it.
		fixture.setSensor(true);
		// The fixture keeps its own copy of the shape, so the native shape can be freed here.
		poly.dispose();
	}

    @Override
    public void createAttributesUI(IEditorAttributesUICreator ui) {
        super.createAttributesUI(ui);
        // Adds respawnTime below the fields contributed by the superclass.
        ui.addTextField("respawnTime", new FloatAttributeListener() {
            @Override
            public void setFloat(float value) {
                setRespawnTime(value);
            }

            @Override
            public float getFloat() {
                return getRespawnTime();
            }
        });
    }
}
