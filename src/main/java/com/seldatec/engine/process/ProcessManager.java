/*
 * Runs a list of processes each frame and keeps that list unchanged while the loop runs. attach
 * and detach only queue changes, and updateProcesses applies them after every process has had its
 * turn. A process that kills itself is removed on the next update, when its next process is
 * queued. The successor therefore first runs one update after that.
 */
package com.seldatec.engine.process;

import java.util.ArrayList;
import java.util.List;

public class ProcessManager {
    
    // Member variables
    List<Process> processes;
    List<Process> attachList;
    List<Process> detachList;
    
    public ProcessManager(int initialCapacity){
         processes = new ArrayList<Process>(initialCapacity);
         attachList = new ArrayList<Process>();
         detachList = new ArrayList<Process>();
    }
    
    public void attach(Process p){
        if(p != null){
            attachList.add(p);
            p.setAttached(true);
        }        
    }
    
    public void detach(Process p){
        if(p != null){
            detachList.add(p);
            p.setAttached(false);
        }
    }
    
    public boolean hasProcesses(){
        return (!processes.isEmpty() || !attachList.isEmpty());
    }
    
    public int getNumberOfProcesses(){
        return processes.size() + attachList.size();
    }
    
    public void updateProcesses(float deltaTime){
        int size = processes.size();
        
        for(int i = 0; i < size; i++){
            Process p = processes.get(i);
            
            if(p.isDead()){
                if(p.getNext() != null){
                    attach(p.getNext());
                }
                detach(p);
            }
            else if(p.isActive() && !p.isPaused()){
                    p.onUpdate(deltaTime);
            }
        }
        detachAndAttachAll();
    }

    private void detachAndAttachAll() {
        // Removal runs before addition, so a process that was both detached and attached in the
        // same update ends up in the list.
        processes.removeAll(detachList);
        processes.addAll(attachList);
        detachList.clear();
        attachList.clear();
    }

    /**
     * Only processes that are already running get paused; processes still waiting in attachList do
     * not.
     */
    public void pause() {
        for(Process process : processes) {
            process.setPause(true);
        }
    }

    public void resume() {
        for(Process process : processes) {
            process.setPause(false);
        }
    }

    public int size() {
        return processes.size();
    }

    /**
     * Empties only the running list; queued attachments and detachments remain and are applied on
     * the next update.
     */
    public void clear() {
        processes.clear();
    }
}
