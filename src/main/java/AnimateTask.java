/*
 * Drives per-run animation of a GameScreen: it blinks the level numbers, advances whatever the
 * current phase needs, each on its own throttle, then repaints. Each throttle compares against its
 * own timestamp field on the screen and resets that field when it fires. Exceptions are caught and
 * printed, because an uncaught one would end the java.util.Timer thread and stop all later runs.
 */
import java.util.TimerTask;

public final class AnimateTask extends TimerTask implements GameTables {
    private GameScreen canvas = null;
    public long lastRunTime = 0;

    public AnimateTask(GameScreen c) {
        this.canvas = c;
    }

    public final void run() {
        this.lastRunTime = System.currentTimeMillis();
        try {
        	// Every 500 ms showNumbers flips, but blinkCount rises only on the off-to-on flip, so
        	// the numbers appear six times; after that they stay hidden and levelStartTime is held
        	// at 0.
        	if(this.canvas.blinkCount < 6){
        		if(System.currentTimeMillis() - this.canvas.levelStartTime > 500){
        			if(this.canvas.showNumbers == false){
        				this.canvas.blinkCount++;
        				this.canvas.showNumbers = true;
        			} else {
        				this.canvas.showNumbers = false;
        			}
        			this.canvas.levelStartTime = System.currentTimeMillis();
        		}
        	} else {
        		this.canvas.levelStartTime = 0;
        		this.canvas.showNumbers = false;
        		
        	}
        	// gameState.phase picks the update here. Any other value only repaints.
        	switch (this.canvas.gameState.phase) {
            case 0:
                if (!this.canvas.gameState.lost && this.lastRunTime - this.canvas.startTime > 100) {
                	this.canvas.advanceShine();
                	this.canvas.stepCursor();
                    this.canvas.startTime = this.lastRunTime;
                }
                // level is used 1-based as the speedTable row, and column 1 is the minimum gap in
                // ms between mole steps: with 800 there, stepMole runs on the first pass at least
                // 800 ms after the previous step.
                if (this.lastRunTime - this.canvas.lastTime > speedTable[this.canvas.level - 1][1]) {
                	this.canvas.stepMole();
                    this.canvas.lastTime = this.lastRunTime;
                }
                break;
            case 1:
            case 2:
                if (this.lastRunTime - this.canvas.levelEndTime > 100) {
                	this.canvas.gameState.transitionStep++;
                	this.canvas.levelEndTime = this.lastRunTime;
                }
                break;
            case 3:
                if (this.lastRunTime - this.canvas.lastTime > speedTable[this.canvas.level - 1][1]) {
                	this.canvas.stepMole();
                    this.canvas.lastTime = this.lastRunTime;
                }
                if (this.canvas.gameState.lost 
                && this.lastRunTime - this.canvas.levelDoneTime > 100) {
                	this.canvas.gameState.transitionStep++;
                	this.canvas.levelDoneTime = this.lastRunTime;
                }
                break;
            case 5:
                if (this.canvas.cutscene.animating && 
                		this.lastRunTime - this.canvas.hitTime > 200) {
                	this.canvas.cutscene.update();
                	this.canvas.hitTime = this.lastRunTime;
                }
                break;
           
        }
        this.canvas.repaint();
        } catch(Exception e) {
        	System.out.println("===============>>>>>Exception In Run Method of AnimateTimerTask class = "+e);
        }
    }

}
