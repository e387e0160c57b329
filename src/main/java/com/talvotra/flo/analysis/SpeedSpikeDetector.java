package com.talvotra.flo.analysis;

import com.talvotra.flo.exceptions.MessageThrowable;

public class SpeedSpikeDetector {
	private CircularBuffer<Double> speedQueue;
	
	
	public SpeedSpikeDetector(int queueSize) {
		speedQueue = new CircularBuffer<Double>(queueSize, Double.class);
		Clear();
	}

	public void Clear() {
		speedQueue.clear();
	}

	public FeedResult FeedNumber(double speed) {
		FeedResult fr = new FeedResult();
		// calc max abs value
		int index = -1;
		// Any absolute value is larger than this start value, so index stays -1 only when the
		// buffer is empty. On ties the strict comparison keeps the earliest index.
		double maxSpeed = -99999;

		// Dropping the oldest value first keeps the window at its fixed size. A dequeue failure is
		// only printed, and the new value is still added.
		if (speedQueue.IsFull()) {
			try {
				speedQueue.Dequeue();
			} catch (MessageThrowable e) {
				e.printStackTrace();
			}
		}
		
		speedQueue.Enqueue(speed);
		
		Double[] data = speedQueue.PeekBuf();

		int winSize = data.length;

		for (int i = 0; i < winSize; i++) {
			if (Math.abs(data[i]) > maxSpeed) {
				maxSpeed = Math.abs(data[i]);
				index = i;
			}
		}

		// max value must be in the middle
		if (index > -1) {
			// Index 2 is the middle only when the buffer holds five values.
			if (index == 2) {
				// max value is in the middle
				// now check the values before it, they should be less than max
				// value and not contain big gap
				double Gapthres = (Math.abs(data[2]) / 100) * 15;

				// Example: if data[2] is 100, the gap threshold is 15. Then data[1] must be below
				// 100 and data[0] below data[1] + 15.
				if (Math.abs(data[1]) < Math.abs(data[2])
						&& Math.abs(data[0]) < (Math.abs(data[1]) + Gapthres)) {
					fr.found = true;
					fr.value = data[index];
				}
			}
		}

		return fr;
	}

	public class FeedResult {
		private boolean found;

		public boolean isFound() {
			return found;
		}

		private double value;

		public double getValue() {
			return value;
		}
	}
}
