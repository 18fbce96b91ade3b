/*
 * Stores the keyframes of one named animation, grouped by attribute: a single ordered set of
 * position keys, plus an ordered set of float keys and of discrete keys for each attribute. Each
 * key carries an integer frame, and calculateTimes turns frames into seconds using timePerFrame,
 * which setFrequency derives from frames per second. The package-private add and remove methods
 * keep at most one key per frame in each set. getAnimationStateMap exposes all keys together under
 * their common base type. The preview frame count and the loop flag are only stored here and are
 * read by the playback code in AnimationModule.
 */
package com.seldatec.engine.animation;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class Animation
{
	/**
	 * Default preview length: updateAnimation treats previewFrames - 1 as the last frame, so
	 * frames 0 to 54 are played.
	 */
	private static final int defaultPreviewKeyFrames = 55;
	private static float defaultFrequency = 24;
	
	private String name;

	String positionAttributeName;
	/**
	 * Position keys for every attribute share this one set, and positionAttributeName holds only
	 * the most recently given name.
	 */
	TreeSet<Vector2AnimationState> positionAnimationStateSet;
	HashMap<String, TreeSet<FloatAnimationState>> linearAnimationStateMap;
	HashMap<String, TreeSet<DiscreteAnimationState>> discreteAnimationStateMap;
	
	/**
	 * Seconds per frame, 1/24 ≈ 0.0417 by default, so a key on frame 12 gets time 0.5.
	 */
	float timePerFrame = 1/defaultFrequency;
	int previewFrames;
	boolean loop;

	
	public Animation(String name)
	{
		this.name = name;
		previewFrames = defaultPreviewKeyFrames;
		positionAnimationStateSet = new TreeSet<Vector2AnimationState>();
		linearAnimationStateMap = new HashMap<String, TreeSet<FloatAnimationState>>();
		discreteAnimationStateMap = new HashMap<String, TreeSet<DiscreteAnimationState>>();
	}

	/**
	 * Dont use this method to modify, use addAnimationState and removeAnimationState to modify instead, call calculateTimes after that
	 */
	public TreeSet<Vector2AnimationState> getPositionAnimationStateMap()
	{
		return positionAnimationStateSet;
	}
	
	public void setPreviewFrames(int number)
	{
		previewFrames = number;
	}
	
	public int getPreviewFrames()
	{
		return previewFrames;
	}
	
	public boolean isLoop()
	{
		return loop;
	}

	public void setLoop(boolean loop)
	{
		this.loop = loop;
	}

	public void setFrequency(float frequency)
	{
		// A frequency of 0 gives an infinite timePerFrame under float division rather than an
		// exception, and getFrequency then returns 0.
		this.timePerFrame = 1/frequency;
		// Times are recomputed at once so that existing keys match the new rate.
		calculateTimes();
	}
	
	public float getFrequency()
	{
		return 1/timePerFrame;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Builds new sets typed to the base class, since a TreeSet of a subtype cannot be returned as
	 * one; the key objects in them are the ones stored here. The position set is always included,
	 * even when empty and even under a null name. Groups are added position, then float, then
	 * discrete, so a later group with the same attribute name replaces an earlier one.
	 */
	public HashMap<String, TreeSet<AbstractAnimationState>> getAnimationStateMap()
	{
	    HashMap<String, TreeSet<AbstractAnimationState>> value = new HashMap<String, TreeSet<AbstractAnimationState>>();
	    
	    TreeSet<AbstractAnimationState> posSet = new TreeSet<AbstractAnimationState>();
	    for(Vector2AnimationState state : positionAnimationStateSet)
	    {
	        posSet.add(state);
	    }
	    value.put(positionAttributeName,  posSet);
	    
	    for(Map.Entry<String, TreeSet<FloatAnimationState>> entry : linearAnimationStateMap.entrySet())
	    {
	        TreeSet<AbstractAnimationState> currentSet = new TreeSet<AbstractAnimationState>();
	        for(FloatAnimationState state : entry.getValue())
	        {
	            currentSet.add(state);
	        }
	        value.put(entry.getKey(), currentSet);
	    }
	    
	    for(Map.Entry<String, TreeSet<DiscreteAnimationState>> entry : discreteAnimationStateMap.entrySet())
        {
            TreeSet<AbstractAnimationState> currentSet = new TreeSet<AbstractAnimationState>();
            for(DiscreteAnimationState state : entry.getValue())
            {
                currentSet.add(state);
            }
            value.put(entry.getKey(), currentSet);
        }
	    
	    return value;
	}

    void addAnimationState(String attribute, Vector2AnimationState state)
	{
		// Overwritten on every call, so all position keys are reported under the last attribute
		// name given.
		positionAttributeName = attribute;
		// Keys compare equal by frame alone, so add would keep an existing key on this frame;
		// removing it first lets the new key replace it.
		positionAnimationStateSet.remove(state);
		positionAnimationStateSet.add(state);
		
	}

	void addAnimationState(String attribute, FloatAnimationState state)
	{
		// The set for an attribute is created the first time a key is added to it.
		if(!linearAnimationStateMap.containsKey(attribute))
			linearAnimationStateMap.put(attribute, new TreeSet<FloatAnimationState>());
		
		TreeSet<FloatAnimationState> states = linearAnimationStateMap.get(attribute);
		
		states.remove(state);
		states.add(state);
	}
	
	void addAnimationState(String attribute, DiscreteAnimationState state)
	{
		if(!discreteAnimationStateMap.containsKey(attribute))
			discreteAnimationStateMap.put(attribute, new TreeSet<DiscreteAnimationState>());

		TreeSet<DiscreteAnimationState> states = discreteAnimationStateMap.get(attribute);
		
		states.remove(state);
		states.add(state);
	}

	/**
	 * Checks position, then float, then discrete keys, and stops at the first group that owns the
	 * attribute name. The linear scan keeps the last key found on the frame. Returns false when
	 * the attribute is unknown or has no key on that frame.
	 */
	boolean removeState(String attribute, int frame)
	{
		if (attribute.equals(positionAttributeName))
        {
            Vector2AnimationState stateToRemove = null;
            for (Vector2AnimationState state : positionAnimationStateSet)
            {
                if (state.frame == frame)
                    stateToRemove = state;
            }
            if (stateToRemove != null)
            {
                positionAnimationStateSet.remove(stateToRemove);
                return true;
            }
        } else if (linearAnimationStateMap.containsKey(attribute))
        {
		    FloatAnimationState stateToRemove = null;
		    for (FloatAnimationState state : linearAnimationStateMap.get(attribute))
            {
                if (state.frame == frame)
                    stateToRemove = state;
            }
            if (stateToRemove != null)
            {
                linearAnimationStateMap.get(attribute).remove(stateToRemove);

                // An emptied float set is dropped so the attribute disappears from the map; the
                // position set stays even when empty.
                if (linearAnimationStateMap.get(attribute).isEmpty())
                    linearAnimationStateMap.remove(attribute);

                return true;
            }
        } 
        else if(discreteAnimationStateMap.containsKey(attribute))
        {
            DiscreteAnimationState stateToRemove = null;
            for (DiscreteAnimationState state : discreteAnimationStateMap.get(attribute))
            {
                if (state.frame == frame)
                    stateToRemove = state;
            }
            if(stateToRemove != null)
            {
                discreteAnimationStateMap.get(attribute).remove(stateToRemove);

                if (discreteAnimationStateMap.get(attribute).isEmpty())
                    discreteAnimationStateMap.remove(attribute);

                return true;
            }
        }

		return false;
	}

	/**
	 * Recalculates times from frames
	 * @return time per frame
	 */
	public float calculateTimes()
	{
		// Every key in every group gets time = frame × timePerFrame. Keys added later need another
		// call before their time matches their frame.
		for (Vector2AnimationState state : positionAnimationStateSet)
	    {
	    	state.time = state.frame * timePerFrame;
	    }
		
		for (TreeSet<FloatAnimationState> stateSets : linearAnimationStateMap.values())
		{
			for (FloatAnimationState state : stateSets)
			{
				state.time = state.frame * timePerFrame;
			}
		}
		
		for (TreeSet<DiscreteAnimationState> stateSets : discreteAnimationStateMap.values())
		{
			for (DiscreteAnimationState state : stateSets)
			{
				state.time = state.frame * timePerFrame;
			}
		}
		
		return timePerFrame;
	}
}
