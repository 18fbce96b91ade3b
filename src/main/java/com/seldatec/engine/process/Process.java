/*
 * Base class for a unit of work that ProcessManager drives once per frame while the process is
 * active and unpaused. The first onUpdate runs onInitialize. Subclasses therefore override
 * onUpdate, call super first, and end themselves with kill. The manager then removes a dead
 * process and attaches its next one.
 */
package com.seldatec.engine.process;

public abstract class Process {
    // Member variables
    protected boolean initialUpdate = true;
    protected boolean active = true;
    protected boolean kill = false;
    protected boolean paused = false;
    protected ProcessType type;
    /**
     * The manager queues this successor in the same update in which it removes this process, so
     * processes can be chained, for example a WaitProcess followed by an action.
     */
    protected Process next;
    private boolean isAttached = false;

    // Constructors
    public Process() {
        this(ProcessType.undefined);
    }

    public Process(ProcessType t) {
        this.type = t;
    }

    public boolean isDead() {
        return kill;
    }

    /**
     * Marks this process as dead
     */
    public final void kill() {
        kill = true;
    }

    public final ProcessType GetType() {
        return type;
    }

    public final void SetType(ProcessType t) {
        this.type = t;
    }

    public final boolean isActive() {
        return active;
    }

    public final void setActive(boolean b) {
        active = b;
    }

    public final boolean isAttached() {
        return isAttached;
    }

    public final boolean isPaused() {
        return paused;
    }

    public final void setAttached(boolean wantAttached) {
        isAttached = wantAttached;
    }

    public final void setPause(boolean pause) {
        paused = pause;
    }

    public final boolean isInitialized() {
        return !initialUpdate;
    }

    public final Process getNext() {
        return next;
    }

    public final void setNext(Process next) {
        this.next = next;
    }

    public void onUpdate(float deltaTime) {
        if (initialUpdate) {
            onInitialize();
            // initialUpdate is cleared only after onInitialize returns, so isInitialized stays
            // false while initialization is running.
            initialUpdate = false;
        }
    }

    public abstract void onInitialize();
}
