/*
 * Base keyframe state holding a frame number and a time in seconds derived from it, ordered by
 * frame alone.
 */
package com.seldatec.engine.animation;

public abstract class AbstractAnimationState implements Comparable<AbstractAnimationState>
{
    public int frame;
    public float time;
    
    public AbstractAnimationState(int frame){this.frame = frame;}
    
    /**
     * States on the same frame compare equal, so a sorted set keeps only one key per frame.
     */
    public int compareTo(AbstractAnimationState animationState)
    {
        if(frame>animationState.frame)
            return 1;
        else if(frame<animationState.frame)
            return -1;
        else 
            return 0;
    }
}
