package com.selretec.timemachineapp;

final class StopwatchTickRunnable implements Runnable {
	
	final Brojac stopwatch;

	

	StopwatchTickRunnable(Brojac stopwatch) {
		this.stopwatch = stopwatch;
	}
			
	public final void run(){
			
			// The offset is measured from startTime on every tick, and the runnable re-posts every
			// tickInterval.
			stopwatch.offset = System.currentTimeMillis() - stopwatch.startTime;
					
			Brojac.updateElapsedTime(stopwatch, stopwatch.offset);
					
			stopwatch.handler.postDelayed(this,stopwatch.tickInterval);
				
	}
}
