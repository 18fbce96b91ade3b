/*
 * Places one pooled particle effect on the map, starts and stops it, and connects it to the
 * editor, the custom event system and the animation system. The effect is taken from
 * Assets.particlePools when the emitter is built and returned in dispose, so each emitter owns one
 * pooled effect for its lifetime. Whether it plays is held in the active flag: reset sets it from
 * preActivated, the start and stop actions change it, and draw advances and renders the effect
 * only while it is set. Every move goes through setPosition, so the effect, the move handler and
 * position animation all see the same position.
 */
package com.seldatec.engine.entities;

import com.badlogic.gdx.graphics.g2d.PatchedParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.seldatec.engine.animation.AbstractAnimationState;
import com.seldatec.engine.animation.AnimationModule;
import com.seldatec.engine.animation.IAnimatable;
import com.seldatec.engine.animation.Vector2AnimationState;
import com.seldatec.engine.common.Assets;
import com.seldatec.engine.editor.BasicEditorSelectableContinuouslyMesh;
import com.seldatec.engine.editor.IEditorAttributesUICreator;
import com.seldatec.engine.editor.IEditorSelectable;
import com.seldatec.engine.editor.meshes.CircleSelectionMesh;
import com.seldatec.engine.events.CustomEventAction;
import com.seldatec.engine.events.CustomEventCallerAndReceiver;
import com.seldatec.engine.events.CustomEventUICreator;
import com.seldatec.engine.events.ICustomEventCaller;
import com.seldatec.engine.events.ICustomEventReceiver;
import com.seldatec.engine.map.Map;
import com.seldatec.engine.utils.BooleanAttributeListener;
import com.seldatec.engine.utils.BoundingRect;
import com.seldatec.engine.utils.FloatAttributeListener;

import java.util.HashMap;
import java.util.List;

public class EmitterEntity extends Entity implements ICustomEventReceiver, ICustomEventCaller, IAnimatable {

    /**
     * The bounding box is 4 wide and 6 high, centred on position, and does not depend on the
     * editor touch radius below.
     */
    private static final float boundingHeight = 6f;
    private static final float boundingWidth = 4f;
    /**
     * Radius used both by isTouched and by the circular selection mesh in the editor, so picking
     * and highlighting match.
     */
    public static final float editorSize = 1f;
    /**
     * Set by reset and by the start and stop actions; cleared by draw when a non-looping effect
     * completes.
     */
    private boolean active;
    private AnimationModule animation;
    /**
     * Reused by getBoundingBox so the rectangle is allocated only once and then updated in place.
     */
    private BoundingRect cachedRect;
    private boolean loop;
    private boolean preActivated;
    private Vector2 position;
    private String poolName;
    private PatchedParticleEffectPool.PatchedPooledEffect effect;
    private CustomEventCallerAndReceiver callerReceiver;

    public EmitterEntity(Vector2 position, String poolName) {
        super();
        // Copied so later changes to the caller's vector do not move the emitter; setPosition then
        // updates this copy in place.
        this.position = new Vector2(position);
        this.poolName = poolName;
        // The effect is obtained here, so every constructed emitter, copies included, holds an
        // effect that goes back to the pool through dispose.
        this.effect = Assets.particlePools.get(poolName).obtain();
        this.effect.setPosition(position.x, position.y);
        callerReceiver = new CustomEventCallerAndReceiver(this);


    }

    public String getName() {
        return poolName;
    }

    /**
     * Changes only the stored name; the effect obtained in the constructor is not replaced.
     */
    public void setName(String name) {
        this.poolName = name;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setPreActivated(boolean preActivated) {
        this.preActivated = preActivated;
        // Calling reset applies the new flag at once: true starts the effect and fires onStart,
        // false leaves the emitter inactive.
        reset();
    }

    public boolean isPreActivated() {
        return preActivated;
    }

    @Override
    public void reset() {
        // Active always ends up equal to preActivated, so resetting a running emitter that is not
        // pre-activated stops it without firing onStop.
        if (preActivated) {
            this.active = true;
        } else {
            this.active = false;
        }

        if (this.active) {
            this.effect.start();
            this.callerReceiver.fireEvent(EmitterEvents.onStart);
        }
        // Animation is paused on every reset, so position animation resumes only through the
        // playAnimation action.
        if (animation != null)
            animation.pauseAnimation();

    }

    @Override
    public void draw(SpriteBatch batch, float deltaTime) {
        if (active) {
            // A running effect is updated before it is drawn, so each frame shows the state after
            // deltaTime has elapsed.
            if (!effect.isComplete()) {
                effect.update(deltaTime);
                effect.draw(batch);
            } else {
                // With loop set, a completed effect restarts in the same frame without drawing;
                // otherwise the emitter goes quiet until a start action or reset, and no onStop
                // event is fired.
                if (loop)
                    this.effect.start();
                else {
                    active = false;


                }
            }
        }

    }

    @Override
    public Vector2 getPosition() {
        return position;
    }

    @Override
    public void setPosition(Vector2 position) {
        // Setting in place keeps the Vector2 returned by getPosition valid, so holders of that
        // reference see the new value.
        this.position.set(position);
        this.effect.setPosition(position.x, position.y);
        // The inherited move handler gets the refreshed box, so spatial structures can re-index
        // the emitter.
        if (moveHandler != null)
            moveHandler.onMove(getBoundingBox());
    }

    @Override
    public void update(float deltaTime) {
        if (animation != null) {
            animation.updateAnimation(deltaTime);
        }
    }

    @Override
    public BoundingRect getBoundingBox() {
        // Example: position (10, 20) gives a box with corner (8, 17), width 4 and height 6.
        if (cachedRect == null) {
            cachedRect = new BoundingRect(position.x - boundingWidth / 2, position.y - boundingHeight / 2, boundingWidth,
                    boundingHeight);
        } else {
            cachedRect.setValues(position.x - boundingWidth / 2, position.y - boundingHeight / 2, boundingWidth,
                    boundingHeight);
        }
        return cachedRect;
    }

    @Override
    public boolean isTouched(Vector2 point) {
        // Inclusive: a point exactly 1 unit away still counts as touching.
        return (position.dst(point) <= editorSize);

    }

    @Override
    public Entity copy() {
        // The copy gets its own effect from the same pool; animations and event wiring are not
        // copied.
        EmitterEntity copy = new EmitterEntity(new Vector2(getPosition()), this.poolName);
        copy.setLayer(getLayer());
        copy.setLoop(this.isLoop());
        // setPreActivated calls reset, so a pre-activated copy starts its effect and fires onStart
        // at once.
        copy.setPreActivated(this.isPreActivated());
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


    private static enum EmitterEvents {
        onStart, onStop,
    }

    private static enum EmitterActions {
        start, stop, playAnimation, pauseAnimation, resetAnimation
    }

    @Override
    public void customEventReceived(CustomEventAction action) {

        // valueOf throws IllegalArgumentException for names outside EmitterActions, so action
        // names must match the enum constants exactly.
        switch (EmitterActions.valueOf(action.name)) {
            case start:
                // Repeated starts neither restart a running effect nor fire onStart again.
                if (!active) {
                    this.active = true;
                    this.effect.start();
                    this.callerReceiver.fireEvent(EmitterEvents.onStart);
                }
                break;
            case stop:
                if (active) {
                    // Stop only clears the flag: the effect is no longer updated or drawn, and the
                    // next start calls effect.start again.
                    this.active = false;
                    this.callerReceiver.fireEvent(EmitterEvents.onStop);
                }
                break;
            case playAnimation: {
                // The key "Animation" matches the select box label created in getArgumentUI.
                String animationName = action.arguments.get("Animation");
                animation.setAnimationToPlay(animationName);
                animation.resumeAnimation();

            }
            break;
            case pauseAnimation:
                animation.pauseAnimation();
                break;
            case resetAnimation:
                // Jumps to frame zero without changing whether the animation is paused.
                animation.setCurrentFrame(0);
                break;
        }
    }

    @Override
    public IEditorSelectable getEditorSelectable() {
        return new BasicEditorSelectableContinuouslyMesh(this, new CircleSelectionMesh(this.getPosition(),
                EmitterEntity.editorSize));
    }

    @Override
    public void createAttributesUI(IEditorAttributesUICreator ui) {
        ui.setEntity(this);
        ui.setTitle("EmitterEntity");

        ui.addTextField("position.x", new FloatAttributeListener() {
            @Override
            public void setFloat(float value) {
                setPosition(new Vector2(value, getPosition().y));
            }

            @Override
            public float getFloat() {
                return getPosition().x;
            }
        });

        ui.addTextField("position.y", new FloatAttributeListener() {
            @Override
            public void setFloat(float value) {
                setPosition(new Vector2(getPosition().x, value));
            }

            @Override
            public float getFloat() {
                return getPosition().y;
            }
        });


        super.createAttributesUI(ui);

        ui.addCheckBox("loop", new BooleanAttributeListener() {
            @Override
            public boolean getBoolean() {
                return isLoop();
            }

            @Override
            public void setBoolean(boolean value) {
                setLoop(value);
                // reset does not read loop; it restarts a pre-activated emitter and stops one that
                // is not.
                reset(); // to apply new value to emitter.
            }

        });

        ui.addCheckBox("preActivated", new BooleanAttributeListener() {
            @Override
            public boolean getBoolean() {
                return isPreActivated();
            }

            @Override
            public void setBoolean(boolean value) {
                // The field is set directly, and the following reset applies it as setPreActivated
                // would.
                preActivated = value;
                reset(); // to apply new value to emitter.

            }
        });


    }

    @Override
    public HashMap<String, String> getEventCalls() {

        return callerReceiver.getEventCalls();
    }

    @Override
    public String[] getPossibleEvents() {
        // The enum constant names are what the editor offers as events this emitter can fire.
        return callerReceiver.toStrArray(EmitterEvents.values());
    }

    @Override
    public HashMap<String, List<CustomEventAction>> getReceiveList() {

        return callerReceiver.getReceiveList();
    }

    @Override
    public String[] getActions() {

        return callerReceiver.toStrArray(EmitterActions.values());
    }

    @Override
    public CustomEventArgumentUI getArgumentUI(String action, Skin skin) {
        CustomEventArgumentUI customEventArgumentUI = null;
        // valueOf throws for unknown action names; every action except playAnimation returns null,
        // meaning it takes no arguments.
        switch (EmitterActions.valueOf(action)) {
            case playAnimation:
                CustomEventUICreator creator = new CustomEventUICreator(skin);
                // getAnimationModule creates the module if needed, so the select box lists the
                // animations defined so far, possibly none.
                String[] items = getAnimationModule().getAnimations().keySet().toArray(new String[0]);
                creator.addSelectBox("Animation", items);
                customEventArgumentUI = creator.getCustomEventArgumentUI();
                break;

        }
        return customEventArgumentUI;
    }

    @Override
    public void dispose() {
        // After this the effect belongs to the pool again and may be handed to another emitter.
        this.effect.free();

    }

    @Override
    public void updateAnimation(float deltaTime) {
        if (animation != null)
            animation.updateAnimation(deltaTime);

    }

    @Override
    public AnimationModule getAnimationModule() {
        // Created lazily; until then update, updateAnimation and reset skip animation work.
        if (this.animation == null)
            this.animation = new AnimationModule(this);
        return animation;

    }

    /**
     * Writes frames through setPosition, so animated positions also move the effect and notify the
     * move handler.
     */
    public class PositionAnimationState extends Vector2AnimationState {
        public PositionAnimationState(int frame) {
            super(frame);

        }

        @Override
        public void setEntityValue(Vector2 pos) {
            setPosition(pos);

        }

        @Override
        public Vector2 getEntityValue() {

            return getPosition();
        }

    }

    @Override
    public AbstractAnimationState getFrameState(String attribute, int frame) {
        // Only the attribute "position.x" yields a state, and that state carries the full Vector2
        // position; any other attribute returns null.
        if (attribute.equals("position.x"))
            return new PositionAnimationState(frame);

        return null;
	}


}
