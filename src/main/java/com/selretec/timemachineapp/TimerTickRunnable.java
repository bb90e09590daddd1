/*
 * Runs each tick of VremeStatusBarService: recomputes the elapsed time from the service's
 * startMillis, writes it as HH:MM:SS into the notification, broadcasts the raw milliseconds, and
 * posts itself again after tickInterval. All state lives in the service's fields, so startMillis,
 * the builder, the manager and the broadcast intent must be set before the first run.
 */
package com.selretec.timemachineapp;

final class TimerTickRunnable implements Runnable {
		
		final VremeStatusBarService service;
		
		TimerTickRunnable(VremeStatusBarService service ) {
			this.service = service;
		}
			
		@Override
		public final void run() {
			service.elapsedMillis = System.currentTimeMillis() - service.startMillis;
			service.elapsedSeconds = (service.elapsedMillis / 1000);
			service.elapsedMinutes = (service.elapsedMillis / (1000 * 60));
			// Hours are not wrapped, while minutes and seconds are taken modulo 60 below:
			// 3,725,000 ms gives 1 h, 2 min, 5 s, shown as "01:02:05".
			service.elapsedHours = (service.elapsedMillis / (1000 * 60 * 60));
			service.elapsedSeconds = service.elapsedSeconds % 60;
			service.elapsedMinutes = service.elapsedMinutes % 60;
			
			if(service.elapsedSeconds<10){
				service.secondsText = "0"+String.valueOf(service.elapsedSeconds);
			}
			else {
				service.secondsText = String.valueOf(service.elapsedSeconds);
			}
			
			if(service.elapsedMinutes<10){
				service.minutesText = "0"+String.valueOf(service.elapsedMinutes);
			}
			else {
				service.minutesText = String.valueOf(service.elapsedMinutes);
			}
			
			// The padding only covers one digit; 100 hours or more prints three digits.
			if(service.elapsedHours<10){
				service.hoursText = "0"+String.valueOf(service.elapsedHours);
			}
			else {
				service.hoursText = String.valueOf(service.elapsedHours);
			}
			
						
			service.notificationBuilder.setContentText("Tracking time: "+service.hoursText+":"+service.minutesText+":"+service.secondsText);
			service.notification = service.notificationBuilder.build();
			service.notificationManager.notify(1, service.notification);			
	        
			service.broadcastIntent.putExtra("vremeservice", service.elapsedMillis);
	        
	        service.sendBroadcast(service.broadcastIntent);
			// Re-posts itself until onDestroy or the next start command removes it.
			service.handler.postDelayed(this, service.tickInterval);

		}
}
