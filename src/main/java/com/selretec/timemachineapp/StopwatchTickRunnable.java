package com.selretec.timemachineapp;

final class StopwatchTickRunnable implements Runnable {
	
	final Brojac stopwatch;

	

	StopwatchTickRunnable(Brojac stopwatch) {
		this.stopwatch = stopwatch;
	}
			
	public final void run(){
			
			// The offset is measured from startTime on every tick, and the runnable re-posts every
			// updateInterval.
			stopwatch.offset = System.currentTimeMillis() - stopwatch.startTime;
					
			stopwatch.display(stopwatch.offset);
					
			stopwatch.handler.postDelayed(this,stopwatch.updateInterval);
				
	}
}
