/*
 * Does nothing but add up elapsed time and die once that time exceeds the given limit, so the
 * manager can then start the next process.
 */
package com.seldatec.engine.process;

public class WaitProcess extends Process {
    
    // Member variables
    float timeStop;
    float timeStart = 0;
    
    public WaitProcess(float time) {
        this(time, null);
    }
    
    public WaitProcess(float time, Process next) {
         super(ProcessType.wait);
         
         timeStop = time;
         this.next = next;
    }
    
    @Override
    public void onUpdate(float deltaTime){
        super.onUpdate(deltaTime);
        
        if(active){
            timeStart += deltaTime;
            
            // The comparison is strictly greater: with a time of 1 and steps of 0.5, the process
            // dies on the third update, at 1.5.
            if(timeStart > timeStop){
                kill();
            }
        }
    }

    @Override
    public void onInitialize() {
    }
}
