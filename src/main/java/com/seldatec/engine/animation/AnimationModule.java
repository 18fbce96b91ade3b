/*
 * Plays named keyframe animations on an IAnimatable and records new keyframes taken from it.
 * addAnimation registers an Animation by name, setAnimationToPlay selects one, and setCurrentFrame
 * builds one iterator per attribute at a given frame; resumeAnimation or
 * startAnimationFromBeginning then lets updateAnimation advance time on each tick. On each tick
 * the time gives a frame, and each iterator applies its value through its key state's
 * setEntityValue: positions along a cubic curve, floats linearly, and discrete values stepwise,
 * with velocities taken from a sample 1/60 s ahead. The scratch vectors and floats are shared by
 * all iterators, and setAnimationToPlay must come before seeking, updating or editing keys.
 */
package com.seldatec.engine.animation;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.seldatec.engine.events.CustomEventUICreator;
import com.seldatec.engine.events.ICustomEventReceiver;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class AnimationModule
{
    /**
     * Look-ahead step of 1/60 s, used to sample a second value from which finite-difference
     * velocities are computed.
     */
    private final static float deltaTimeToNextValue = 1f / 60;
    private IAnimatable animatable;

    /**
     * Animations keyed by name; rename and add keep each key equal to that animation's own name.
     */
    private Map<String, Animation> animationMap;

    private Animation currentAnimation;
    private int currentFrame;

    /**
     * Rebuilt on every setCurrentFrame, while the float and discrete iterators below are kept per
     * attribute until the next setAnimationToPlay.
     */
    private AnimationStateIterator<Vector2AnimationState> positionIterator;
    private HashMap<String, AnimationStateIterator<FloatAnimationState>> linearAnimationIteratorMap;
    private HashMap<String, AnimationStateIterator<DiscreteAnimationState>> discreteAnimationIteratorMap;

    private boolean playing;
    private float currentTime;

    /**
     * Scratch results shared by all iterators: each interpolation overwrites them just before they
     * are passed to setEntityValue.
     */
    private Vector2 currentPosition;
    private Vector2 nextPosition;
    private Vector2 velocity;
    private float currentValue;
    private float nextValue;

    public int getCurrentFrame()
    {
        return currentFrame;
    }

    public AnimationModule(IAnimatable animatable)
    {
        this.animatable = animatable;
        this.animationMap = new HashMap<String, Animation>();
        this.linearAnimationIteratorMap = new HashMap<String, AnimationStateIterator<FloatAnimationState>>();
        this.discreteAnimationIteratorMap = new HashMap<String, AnimationStateIterator<DiscreteAnimationState>>();
        this.playing = false;
        currentPosition = new Vector2();
        nextPosition = new Vector2();
        velocity = new Vector2();
    }

    public Animation getCurrentAnimation()
    {
        return currentAnimation;
    }

    public void setAnimationToPlay(Animation animation)
    {
        // The animation is looked up by its name, so it must have been registered with
        // addAnimation and not only constructed.
        setAnimationToPlay(animation.getName());
    }

    public void setAnimationToPlay(String name)
    {
        // Clearing drops iterators built over the previous animation's key sets, so that
        // setCurrentFrame creates fresh ones for the new animation.
        this.linearAnimationIteratorMap.clear();
        this.discreteAnimationIteratorMap.clear();

        // An unknown name throws, leaving the iterator maps already cleared and currentAnimation
        // null.
        this.currentAnimation = animationMap.get(name);
        if (currentAnimation == null)
            throw new IllegalArgumentException("Start animation first!");


        setCurrentFrame(0);
    }

    public void pauseAnimation()
    {
        this.playing = false;
    }

    public void resumeAnimation()
    {
        this.playing = true;
    }

    /**
     * Seeks without changing the playing flag.
     */
    public void setCurrentFrame(int frame)
    {
        if (currentAnimation == null)
            throw new IllegalArgumentException("Call setAnimationToPlay first!");

        // Key times are refreshed from frames first, so a frequency change or newly added keys
        // take effect. The returned timePerFrame converts the frame to seconds, e.g. frame 12 at
        // 24 fps gives 0.5.
        float timePerFrame = currentAnimation.calculateTimes();
        currentTime = frame * timePerFrame;
        this.currentFrame = frame;

        setPositionSetFrame(frame);
        setLinearSetsFrame(frame);
        setDiscreteSetsFrame(frame);
    }

    /**
     * Position keys always get a new iterator. Between two keys the position is
     * cubic-interpolated, before the first or after the last key the iterator's current key value
     * is applied unchanged, and with no keys nothing is set.
     */
    private void setPositionSetFrame(int frame)
    {
        Set<Vector2AnimationState> posFrameStates = ((Set<Vector2AnimationState>) currentAnimation.positionAnimationStateSet);

        positionIterator = new AnimationStateIterator<Vector2AnimationState>("position", posFrameStates);

        positionIterator.setCurrentFrame(frame);

        if (positionIterator.state == AnimationStateIterator.PlayingState.betweenKeys)
        {
            interpolateCubicVector2(positionIterator);
            positionIterator.currentState.setEntityValue(currentPosition);
        } else if (positionIterator.state == AnimationStateIterator.PlayingState.beforeKeys || positionIterator.state == AnimationStateIterator.PlayingState.afterKeys)
        {
            positionIterator.currentState.setEntityValue(positionIterator.currentState.getValue());
        }
    }

    private void setLinearSetsFrame(int frame)
    {
        for (Map.Entry<String, TreeSet<FloatAnimationState>> entry : currentAnimation.linearAnimationStateMap.entrySet())
        {
            String attributeName = entry.getKey();
            Set<FloatAnimationState> frameStates = entry.getValue();

            // Reuses the cached iterator for this attribute if there is one, otherwise creates one
            // and caches it.
            AnimationStateIterator<FloatAnimationState> iterator = getFloatIterator(attributeName, frameStates);

            iterator.setCurrentFrame(frame);

            // Attributes without keys are skipped, and every other case goes through linear
            // interpolation.
            if (iterator.state == AnimationStateIterator.PlayingState.noKeys)
                continue;

            interpolateLinearFloat(iterator);
            iterator.currentState.setEntityValue(currentValue);
        }
    }

    private AnimationStateIterator<FloatAnimationState> getFloatIterator(String attribute, Set<FloatAnimationState> frameStates)
    {
        AnimationStateIterator<FloatAnimationState> iterator;
        AnimationStateIterator<FloatAnimationState> iteratorFromMap = linearAnimationIteratorMap.get(attribute);
        if (iteratorFromMap != null)
        {
            iterator = iteratorFromMap;
        } else
        {
            iterator = new AnimationStateIterator<FloatAnimationState>(attribute, frameStates);
            linearAnimationIteratorMap.put(attribute, iterator);
        }
        return iterator;
    }

    private void setDiscreteSetsFrame(int frame)
    {
        for (Map.Entry<String, TreeSet<DiscreteAnimationState>> entry : currentAnimation.discreteAnimationStateMap.entrySet())
        {
            String attributeName = entry.getKey();
            Set<DiscreteAnimationState> frameStates = entry.getValue();

            AnimationStateIterator<DiscreteAnimationState> iterator = getDiscreteIterator(attributeName, frameStates);

            iterator.setCurrentFrame(frame);

            if (iterator.state == AnimationStateIterator.PlayingState.noKeys)
                continue;

            // Discrete values are stepped: the current key's value is applied without blending.
            iterator.currentState.setEntityValue(iterator.currentState.getValue());
        }
    }

    private AnimationStateIterator<DiscreteAnimationState> getDiscreteIterator(String attribute, Set<DiscreteAnimationState> frameStates)
    {
        AnimationStateIterator<DiscreteAnimationState> iterator;
        AnimationStateIterator<DiscreteAnimationState> iteratorFromMap = discreteAnimationIteratorMap.get(attribute);
        if (iteratorFromMap != null)
        {
            iterator = iteratorFromMap;
        } else
        {
            iterator = new AnimationStateIterator<DiscreteAnimationState>(attribute, frameStates);
            discreteAnimationIteratorMap.put(attribute, iterator);
        }
        return iterator;
    }

    public void startAnimationFromBeginning()
    {
        setCurrentFrame(0);
        resumeAnimation();
    }

    /**
     * Computes value = current + (next − current) × deltaFramesInv × (currentTime − current key
     * time) and leaves the result in the shared currentValue field.
     */
    private void interpolateLinearFloat(AnimationStateIterator<FloatAnimationState> it)
    {
        currentValue = it.nextState.getValue() - it.currentState.getValue();

        currentValue *= it.deltaFramesInv;

        currentValue *= (currentTime - it.currentState.time);

        currentValue += it.currentState.getValue();
    }

    /**
     * The same formula evaluated deltaTimeToNextValue later, used only to derive a velocity.
     */
    private void interpolateLinearFloatForNextValue(AnimationStateIterator<FloatAnimationState> it)
    {
        nextValue = it.nextState.getValue() - it.currentState.getValue();

        nextValue *= it.deltaFramesInv;

        nextValue *= (currentTime + deltaTimeToNextValue - it.currentState.time);

        nextValue += it.currentState.getValue();
    }

    /**
     * Cubic Bernstein (Bézier) polynomial with control values y0..y3: it returns y0 at mu = 0 and
     * y3 at mu = 1. Example with y = 0, 0, 1, 1 and mu = 0.5: a0 = -2, a1 = 3, a2 = 0, a3 = 0,
     * giving -0.25 + 0.75 = 0.5.
     */
    private float interpolateCubic(float y0, float y1, float y2, float y3, float mu)
    {
        float mu2 = mu * mu;
        float a0, a1, a2, a3;

        a0 = -y0 + 3 * y1 - 3 * y2 + y3;
        a1 = 3 * y0 - 6 * y1 + 3 * y2;
        a2 = -3 * y0 + 3 * y1;
        a3 = y0;

        return a0 * mu * mu2 + a1 * mu2 + a2 * mu + a3;
    }

    /**
     * The current key's getTangent2 and the next key's getTangent1 serve as the inner control
     * points. mu runs from 1 at the current key to 0 at the next, and the control points are
     * passed in reverse order, so the curve starts at p1 and ends at p2. Example: keys at 0 s and
     * 1 s with currentTime 0.25 give mu = 0.75, a quarter of the way along the curve.
     */
    private void interpolateCubicVector2(AnimationStateIterator<Vector2AnimationState> it)
    {
        Vector2 p1 = it.currentState.getValue();
        Vector2 t1 = it.currentState.getTangent2();
        Vector2 p2 = it.nextState.getValue();
        Vector2 t2 = it.nextState.getTangent1();

        float mu = it.nextState.time - currentTime;

        mu /= (it.nextState.time - it.currentState.time);

        float x = interpolateCubic(p2.x, t2.x, t1.x, p1.x, mu);
        float y = interpolateCubic(p2.y, t2.y, t1.y, p1.y, mu);

        currentPosition.set(x, y);
    }

    private void interpolateCubicVector2ForNextPosition(AnimationStateIterator<Vector2AnimationState> it)
    {
        Vector2 p1 = it.currentState.getValue();
        Vector2 t1 = it.currentState.getTangent2();
        Vector2 p2 = it.nextState.getValue();
        Vector2 t2 = it.nextState.getTangent1();

        // Subtracting the look-ahead step moves mu toward 0, that is, toward the next key.
        float mu = it.nextState.time - currentTime - deltaTimeToNextValue;

        mu /= (it.nextState.time - it.currentState.time);

        float x = interpolateCubic(p2.x, t2.x, t1.x, p1.x, mu);
        float y = interpolateCubic(p2.y, t2.y, t1.y, p1.y, mu);

        nextPosition.set(x, y);
    }

    /**
     * @return Current frame number to which animation updated or -1 if animation state not changed
     */
    public int updateAnimation(float deltaTime)
    {
        // While paused it returns -1 and leaves the time unchanged.
        if (!playing)
            return -1;

        currentTime += deltaTime;
        // The frame is truncated: at 24 fps both currentTime 0.5 and 0.54 give frame 12.
        currentFrame = (int) (currentTime / currentAnimation.timePerFrame);

        // With the default 55 preview frames the last frame is 54.
        int lastFrameNumber = currentAnimation.previewFrames - 1;

        // Each iterator applies values for the current time and then advances its keys to
        // currentFrame.
        if (currentFrame < lastFrameNumber)
        {
            updatePosIterator(positionIterator, deltaTime);

            for (AnimationStateIterator<FloatAnimationState> iterator : linearAnimationIteratorMap.values())
                updateLinearIterator(iterator);

            for (AnimationStateIterator<DiscreteAnimationState> iterator : discreteAnimationIteratorMap.values())
                updateDiscreteIterator(iterator);

            return currentFrame;
        }

        // Reaching the last preview frame without looping snaps each attribute to its iterator's
        // next key value, zeroes velocities, stops playback and reports the last frame.
        if (!currentAnimation.loop)
        {
            resetVelocityAndPos(positionIterator);

            for (AnimationStateIterator<FloatAnimationState> iterator : linearAnimationIteratorMap.values())
                resetVelocityAndValue(iterator);

            for (AnimationStateIterator<DiscreteAnimationState> iterator : discreteAnimationIteratorMap.values())
                iterator.currentState.setEntityValue(iterator.nextState.getValue());

            playing = false;
            return lastFrameNumber;
        } else
        {
            // Looping restarts at frame 0 with time 0, so time past the last frame is discarded
            // and 0 is returned.
            setCurrentFrame(0);
        }

        return currentFrame;
    }

    /**
     * Holds the entity at the next key's value with zero velocity.
     */
    private void resetVelocityAndPos(AnimationStateIterator<Vector2AnimationState> iterator)
    {
        velocity.set(0,0);
        currentPosition.set(iterator.nextState.getValue());
        iterator.currentState.setEntityValue(currentPosition, velocity);
    }

    private void resetVelocityAndValue(AnimationStateIterator<FloatAnimationState> iterator)
    {
        currentValue = iterator.nextState.getValue();
        iterator.currentState.setEntityValue(currentValue, 0);
    }

    /**
     * Applies position and velocity for the current time, then moves the iterator to currentFrame
     * so the next tick sees the right pair of keys. Before or after all keys the position is
     * pinned with zero velocity.
     */
    private void updatePosIterator(AnimationStateIterator<Vector2AnimationState> iterator, float deltaTime)
    {
        switch (iterator.state)
        {
            case noKeys:
                break;

            case beforeKeys:
                resetVelocityAndPos(iterator);
                break;

            case betweenKeys:
                interpolateCubicVector2(iterator);
                interpolateCubicVector2ForNextPosition(iterator);
                // Finite difference over the 1/60 s step: a move of (0.5, 0) between the two
                // samples gives a velocity of (30, 0).
                velocity.set(nextPosition).sub(currentPosition).scl(1/ deltaTimeToNextValue);

                positionIterator.currentState.setEntityValue(currentPosition, velocity);
                break;

            case afterKeys:
                resetVelocityAndPos(iterator);
                break;
        }

        iterator.updateStates(currentFrame);
    }

    /**
     * Outside the keys the pinned value is applied both with a zero velocity and on its own;
     * between keys the velocity is the finite difference of the two linear samples.
     */
    private void updateLinearIterator(AnimationStateIterator<FloatAnimationState> iterator)
    {
        float velocity = 0;

        switch (iterator.state)
        {
            case noKeys:
                break;

            case beforeKeys:
                currentValue = iterator.currentState.getValue();
                iterator.currentState.setEntityValue(currentValue, velocity);
                iterator.currentState.setEntityValue(currentValue);
                break;

            case betweenKeys:
                interpolateLinearFloat(iterator);
                interpolateLinearFloatForNextValue(iterator);
                // Example: samples of 2.0 and 2.5 give 0.5 / (1/60) = 30.
                velocity = (nextValue - currentValue) / deltaTimeToNextValue;
                iterator.currentState.setEntityValue(currentValue, velocity);
                break;

            case afterKeys:
                currentValue = iterator.nextState.getValue();
                iterator.currentState.setEntityValue(currentValue, velocity);
                iterator.currentState.setEntityValue(currentValue);
                break;
        }

        iterator.updateStates(currentFrame);
    }

    /**
     * A discrete attribute holds the current key's value up to the next key, and after the last
     * key the next key's value is applied.
     */
    private void updateDiscreteIterator(AnimationStateIterator<DiscreteAnimationState> iterator)
    {
        switch (iterator.state)
        {
            case noKeys:
                break;

            case beforeKeys:
                iterator.currentState.setEntityValue(iterator.currentState.getValue());
                break;

            case betweenKeys:
                iterator.currentState.setEntityValue(iterator.currentState.getValue());
                break;

            case afterKeys:
                iterator.currentState.setEntityValue(iterator.nextState.getValue());
                break;
        }

        iterator.updateStates(currentFrame);
    }

    public Animation getAnimation(String name)
    {
        return animationMap.get(name);
    }

    public Map<String,Animation> getAnimations()
    {
        // The view is read-only, so callers cannot add or remove entries through it, but it still
        // reflects later changes to the map.
        return Collections.unmodifiableMap(animationMap);
    }

    public void renameAnimation(String oldName, String newName)
    {
        // Both names are checked before anything changes, so a failed rename leaves the map as it
        // was; the same animation object is then stored under the new key.
        if(!animationMap.containsKey(oldName))
            throw new IllegalArgumentException("Animation with name: " + oldName + " does not exist!");
        if(animationMap.containsKey(newName))
            throw new IllegalArgumentException("Animation with name: " + newName + " already exists!");

        Animation anim = animationMap.get(oldName);
        animationMap.remove(oldName);
        anim.setName(newName);
        animationMap.put(newName, anim);
    }

    /**
     * Throws IllegalArgumentException when an animation with this name already exists.
     */
    public void addAnimation(String name)
    {
        // Names must be unique, and an existing entry is never overwritten.
        if(!animationMap.containsKey(name))
            animationMap.put(name, new Animation(name));
        else
            throw new IllegalArgumentException("Animation with name: " + name + " already exists!");
    }

    public void addAnimation(Animation animation)
    {
        if(!animationMap.containsKey(animation.getName()))
            animationMap.put(animation.getName(), animation);
        else
            throw new IllegalArgumentException("Animation with name: " + animation.getName() + " already exists!");
    }

    /**
     * Stores the animatable's own state for the attribute at currentFrame as a key in the current
     * animation, replacing any key on that frame. The state's runtime type picks the group, and a
     * null or other type is ignored.
     */
    public void addAnimationState(String attribute)
    {
        if(playing)
        {
        }

        AbstractAnimationState abstractState = animatable.getFrameState(attribute, currentFrame);

        if (abstractState instanceof Vector2AnimationState)
        {
            currentAnimation.addAnimationState(attribute, (Vector2AnimationState) abstractState);
        } else if (abstractState instanceof FloatAnimationState)
        {
            currentAnimation.addAnimationState(attribute, (FloatAnimationState) abstractState);
        } else if (abstractState instanceof DiscreteAnimationState)
        {
            currentAnimation.addAnimationState(attribute, (DiscreteAnimationState) abstractState);
        }

    }

    /**
     * Asks the animatable for a state at the given frame, overwrites its value and stores it.
     * Discrete states take the value cast to int, which truncates toward zero, so 2.9 becomes 2
     * and -1.7 becomes -1. This overload ignores position states.
     */
    public void addAnimationState(String attribute, int frame, float value)
    {
        AbstractAnimationState abstractState = animatable.getFrameState(attribute, frame);

        if (abstractState instanceof FloatAnimationState)
        {
            FloatAnimationState state = (FloatAnimationState) abstractState;

            state.setValue(value);
            currentAnimation.addAnimationState(attribute, state);

        } else if (abstractState instanceof DiscreteAnimationState)
        {
            DiscreteAnimationState state = (DiscreteAnimationState) abstractState;

            state.setValue((int)value);
            currentAnimation.addAnimationState(attribute, state);
        }
    }

    /**
     * The point and both tangent control points are set on the state before it is stored, and
     * other state types are ignored.
     */
    public void addAnimationState(String attribute, int frame, Vector2 position, Vector2 t1, Vector2 t2)
    {
        AbstractAnimationState abstractState = animatable.getFrameState(attribute, frame);

        if (abstractState instanceof Vector2AnimationState)
        {
            Vector2AnimationState state = (Vector2AnimationState) abstractState;

            state.setValue(position);
            state.setTangent1(t1);
            state.setTangent2(t2);
            currentAnimation.addAnimationState(attribute, state);
        }
    }

    public void removeAnimationState(String attribute)
    {
        // Removes the key on the current frame without reporting whether one existed.
        currentAnimation.removeState(attribute, currentFrame);
    }

    public void removeAnimation(String name)
    {
        // currentAnimation is left as it is, so a removed animation that is playing keeps playing.
        animationMap.remove(name);
    }

    public void setPreviewFrames(int previewFrames)
    {
        // Ignored until an animation has been selected.
        if(currentAnimation != null)
            currentAnimation.setPreviewFrames(previewFrames);
    }

    public ICustomEventReceiver.CustomEventArgumentUI getArgumentUI(Skin skin)
    {
        CustomEventUICreator creator = new CustomEventUICreator(skin);
        // Names come in the map's iteration order, which is not sorted.
        String[] items = getAnimations().keySet().toArray(new String[]{});

        creator.addSelectBox("Animation", items);

        return creator.getCustomEventArgumentUI();
    }
}
